/*
 * Coordinates a provider's Service, Chooser or Saver for the current activity and turns their
 * callbacks into State, FolderItems and file-name updates on the caller's androidx Observers.
 * choose and save only record the session and fetch provider instances from process-wide
 * factories; the work begins when the lifecycle observer sees ON_CREATE and runs startChooser or
 * startSaver. If the service is not initialized yet, init starts and the load or save waits in a
 * pending flag until serviceObserver.onInit. Callbacks reach the observers only while isActive and
 * are also cached in maps keyed by serviceId. ON_DESTROY disposes, keeping provider work and
 * caches across a configuration change.
 */
package com.alratia.filemanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.FolderItems;
import com.alratia.filemanager.chooser_data.State;
import com.alratia.filemanager.dropbox.DropboxChooser;
import com.alratia.filemanager.dropbox.DropboxSaver;
import com.alratia.filemanager.dropbox.DropboxService;
import com.alratia.filemanager.googledrive.GoogleDriveChooser;
import com.alratia.filemanager.googledrive.GoogleDriveSaver;
import com.alratia.filemanager.googledrive.GoogleDriveService;
import com.alratia.filemanager.local.LocalChooser;
import com.alratia.filemanager.local.LocalSaver;
import com.alratia.filemanager.onedrive.OneDriveChooser;
import com.alratia.filemanager.onedrive.OneDriveSaver;
import com.alratia.filemanager.onedrive.OneDriveService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one chooser or saver session at a time for a provider id (a ServiceType), tied to the
 * given activity's lifecycle. Results that arrive while no activity is active are cached per id.
 * They are replayed when the session restarts after a configuration change.
 */
public class FileManager {

    public static final String TAG = FileManager.class.getSimpleName();

    /**
     * Non-null only from choose or save until dispose; isActive requires it.
     */
    private AppCompatActivity activity;
    private Context context;
    private Contract.Service currentService;
    private Contract.Chooser currentChooser;
    private Contract.Saver currentSaver;
    private FileManagerConfig config;
    private File saveFile;
    /**
     * Key into every per-id map. dispose does not clear it, so callbacks that arrive after a
     * session ends are still cached under the last id.
     */
    private Integer serviceId;
    private List<String> formats;
    /**
     * Set per session by choose or save and nulled by dispose; save sets only stateObserver.
     */
    private Observer<FolderItems> itemsObserver;
    private Observer<State> stateObserver;
    private Observer<String> fileObserver;
    /**
     * Set by dispose from the activity being destroyed and read by the next startChooser or
     * startSaver, which then replays cached data instead of loading or saving again.
     */
    private boolean isActivityChangingConfigurations;

    /**
     * Only ids present here are accepted by choose and save; the value is passed to the service
     * factory.
     */
    private Map<Integer, ServiceConfig> serviceConfigsMap;
    /**
     * These caches outlive dispose; only the auto-save name and the chooser state are reset when
     * the activity really finishes.
     */
    private Map<Integer, State> chooserStatesMap;
    private Map<Integer, FolderItems> itemsMap;
    private Map<Integer, String> filesMap;
    private Map<Integer, State> saverStatesMap;

    private Contract.ServiceObserver serviceObserver = new Contract.ServiceObserver() {
        @Override
        public void onInit() {
            if (isActive()) dispatchInitState();
            // Only one session exists at a time, so at most one of these flags is set when init
            // completes.
            if (chooserJobPending) {
                currentChooser.load();
                chooserJobPending = false;
            } else if (saverJobPending) {
                currentSaver.save(saveFile);
                saverJobPending = false;
                saveFile = null;
            }
        }
        @Override
        public void onLogout() {
            if (isActive()) dispatchLogoutState();
        }
        @Override
        public void onCancel(String error) {
            if (isActive()) dispatchCancelState(error);
        }
        @Override
        public void onError(String message) {
            if (isActive()) dispatchErrorState(message);
        }
        @Override
        public void onLogoutStart() {
            // Logout progress reuses the LOADING and PENDING states.
            if (isActive()) dispatchLoadingState();
        }
        @Override
        public void onLogoutFinish() {
            if (isActive()) dispatchPendingState();
        }
    };

    /**
     * Forwards chooser events while active and caches them by serviceId for replay. Items, LOADING
     * and PENDING are always cached; an error or auto-save name only while inactive, so a replay
     * does not repeat one already shown.
     */
    private Contract.ChooserObserver chooserObserver = new Contract.ChooserObserver() {
        @Override
        public void onItems(List<CloudItem> items) {
            // The folder name comes from the chooser's handler. The list is cached even when it is
            // shown, so it can be replayed. The chooser is looked up by id, as a load can finish
            // after dispose() has let go of it.
            FolderItems folderItems = new FolderItems(ChooserFactory.choosersMap.get(serviceId).getHandler().getCurrentItem().getName(), items);
            if (isActive()) {
                itemsObserver.onChanged(folderItems);
            }
            itemsMap.put(serviceId, folderItems);
        }

        @Override
        public void onFile(String autoSaveName) {
            if (isActive()) {
                fileObserver.onChanged(autoSaveName);
            } else {
                // Cached only while inactive; the replay clears it after delivery, so the name is
                // delivered once.
                filesMap.put(serviceId, autoSaveName);
            }
        }

        @Override
        public void onRootParent() {
            if (isActive()) dispatchRootParentAttemptState();
            // Only PENDING is cached here, so a replay shows pending rather than repeating the
            // root or cancel notice.
            chooserStatesMap.put(serviceId, new State(State.PENDING));
        }

        @Override
        public void onCancel() {
            if (isActive()) dispatchCancelState();
            chooserStatesMap.put(serviceId, new State(State.PENDING));
        }

        @Override
        public void onLoadStart() {
            if (isActive()) dispatchLoadingState();
            // Cached whether shown or not, so a replay restores the last load state.
            chooserStatesMap.put(serviceId, new State(State.LOADING));
        }

        @Override
        public void onLoadFinish() {
            if (isActive()) dispatchPendingState();
            chooserStatesMap.put(serviceId, new State(State.PENDING));
        }

        @Override
        public void onError(String message) {
            if (isActive()) {
                dispatchErrorState(message);
            } else {
                // An error shown live is not cached, so it is not replayed after a configuration
                // change.
                chooserStatesMap.put(serviceId, new State(State.ERROR, message));
            }
        }
    };

    /**
     * Same scheme as chooserObserver over saverStatesMap: LOADING and PENDING are always cached,
     * ERROR and SUCCESS only while inactive.
     */
    private Contract.SaverObserver saverObserver = new Contract.SaverObserver() {
        @Override
        public void onLoadStart() {
            if (isActive()) dispatchLoadingState();
            saverStatesMap.put(serviceId, new State(State.LOADING));
        }

        @Override
        public void onLoadFinish() {
            if (isActive()) dispatchPendingState();
            saverStatesMap.put(serviceId, new State(State.PENDING));
        }

        @Override
        public void onError(String message) {
            if (isActive()) {
                dispatchErrorState(message);
            } else {
                saverStatesMap.put(serviceId, new State(State.ERROR, message));
            }
        }

        @Override
        public void onSuccess(String name) {
            if (isActive()) {
                dispatchSuccessState(name);
            } else {
                saverStatesMap.put(serviceId, new State(State.SUCCESS, name));
            }
        }
    };

    /**
     * Adding an observer to a lifecycle replays events up to its current state, so ON_CREATE still
     * fires when choose or save is called on an activity that is already created. ON_DESTROY ends
     * the session.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        private void activityCreate() {
            if (currentChooser != null) {
                startChooser();
            }
            if (currentSaver != null) {
                startSaver();
            }
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void activityDestroy() {
            dispose();
        }
    };

    private CompositeDisposable compositeDisposable;
    /**
     * Set while a chooser load or a save waits for service init; serviceObserver.onInit runs the
     * job and clears the flag.
     */
    private boolean chooserJobPending;
    private boolean saverJobPending;

    public FileManager(Context context, FileManagerConfig config, Map<Integer, ServiceConfig> serviceConfigsMap, List<String> formats) {
        this.context = context;
        this.config = config;
        this.formats = formats;
        this.serviceConfigsMap = serviceConfigsMap;
        this.chooserStatesMap = new HashMap<>();
        this.itemsMap = new HashMap<>();
        this.filesMap = new HashMap<>();
        this.saverStatesMap = new HashMap<>();
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * Starts a chooser session. An unsupported id only reports ERROR and leaves any running
     * session untouched; otherwise the previous session is disposed, the observers are stored, and
     * work begins on ON_CREATE.
     */
    public void choose(@NonNull AppCompatActivity activity, @NonNull Integer serviceId, @NonNull Observer<FolderItems> itemsObserver,
                       @NonNull Observer<State> stateObserver, @NonNull Observer<String> fileObserver) {
        if (!serviceConfigsMap.containsKey(serviceId)) {
            stateObserver.onChanged(new State(State.ERROR, activity.getString(R.string.service_not_supported) + serviceId));
            return;
        }
        if (this.activity != null) {
            dispose();
        }
        this.activity = activity;
        this.serviceId = serviceId;
        this.itemsObserver = itemsObserver;
        this.stateObserver = stateObserver;
        this.fileObserver = fileObserver;

        // Factories keep one instance per id for the whole process. A cached instance keeps the
        // observer it was first built with. The service is null for the local storage.
        currentService = ServiceFactory.getInstance(context, serviceId, serviceObserver, serviceConfigsMap.get(serviceId));
        currentChooser = ChooserFactory.getInstance(context, serviceId, chooserObserver, currentService);
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Runs on ON_CREATE. If the service is not yet initialized, it starts init and defers the load
     * to serviceObserver.onInit, which always loads and never replays.
     */
    private void startChooser() {
        if (currentChooser == null) {
            // A null chooser means the factory had no case for this id; routing through
            // chooserObserver caches the error when inactive.
            chooserObserver.onError(activity.getString(R.string.chooser_error));
            return;
        }
        currentChooser.setFormats(formats);
        currentChooser.setActivity(activity);
        if (currentService != null) {
            if (currentService.isInit()) {
                // An initialized service still reports INIT before the load or replay.
                dispatchInitState();
            } else {
                chooserJobPending = true;
                currentService.init(activity);
                return;
            }
        }
        if (isActivityChangingConfigurations) {
            provideChooserObserversWithLastData();
        } else {
            currentChooser.load();
        }
    }

    // Chooser
    public void select(CloudItem item) {
        // select and back only forward to a running chooser, which answers through
        // chooserObserver.
        if (currentChooser != null) {
            currentChooser.select(item);
        }
    }
    public void back() {
        if (currentChooser != null) {
            currentChooser.parent();
        }
    }

    // Saver
    public void save(@NonNull AppCompatActivity activity, @NonNull Integer serviceId, @NonNull File saveFile,
                     @NonNull Observer<State> stateObserver) {
        // Same flow as choose, for saving saveFile; the file is held until startSaver or the
        // deferred onInit uses it.
        if (!serviceConfigsMap.containsKey(serviceId)) {
            stateObserver.onChanged(new State(State.ERROR, activity.getString(R.string.saver_service_not_supported)));
            return;
        }
        if (this.activity != null) {
            dispose();
        }
        this.activity = activity;
        this.serviceId = serviceId;
        this.saveFile = saveFile;
        this.stateObserver = stateObserver;

        currentService = ServiceFactory.getInstance(context, serviceId, serviceObserver, serviceConfigsMap.get(serviceId));
        currentSaver = SaverFactory.getInstance(context, serviceId, saverObserver, currentService);
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    private void startSaver() {
        if (currentSaver == null) {
            // Sent straight to stateObserver, so unlike the chooser case it is not cached for
            // replay.
            stateObserver.onChanged(new State(State.ERROR, activity.getString(R.string.saver_error)));
            return;
        }
        currentSaver.setSaveFolder(config.getSaveFolder());
        currentSaver.setActivity(activity);
        if (currentService != null) {
            if (currentService.isInit()) {
                dispatchInitState();
            } else {
                saverJobPending = true;
                currentService.init(activity);
                return;
            }
        }
        if (isActivityChangingConfigurations) {
            provideSaverObserversWithLastData();
        } else {
            currentSaver.save(saveFile);
        }
    }

    // Service
    public void logout() {
        // With local storage there is no service, so nothing happens; progress and result come
        // back through serviceObserver.
        if (currentService != null) {
            currentService.logout(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result to the current service; with local storage there is none and the
        // call is ignored.
        if (currentService != null) {
            currentService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replays after a configuration change: first the items, then the cached state, then any
     * pending auto-save name, which is cleared so it fires once. Nothing is replayed unless items
     * were cached for this id. For example, an error cached while inactive before the first list
     * arrived is not replayed.
     */
    private void provideChooserObserversWithLastData() {
        if (!isActive()) return;
        if (!itemsMap.containsKey(serviceId)) return;
        FolderItems items = itemsMap.get(serviceId);
        if (items != null) {
            itemsObserver.onChanged(items);
        }
        State state = chooserStatesMap.get(serviceId);
        if (state != null) {
            stateObserver.onChanged(state);
        }
        String autoSaveName = filesMap.get(serviceId);
        if (autoSaveName != null) {
            fileObserver.onChanged(autoSaveName);
            filesMap.put(serviceId, null);
        }
    }

    /**
     * Replays the last cached saver state for this id, if any.
     */
    private void provideSaverObserversWithLastData() {
        if (!isActive()) return;
        State state = saverStatesMap.get(serviceId);
        if (state != null) {
            stateObserver.onChanged(state);
        }
    }

    /**
     * The dispatch helpers assume stateObserver is set, which holds from choose or save until
     * dispose.
     */
    private void dispatchInitState() {
        stateObserver.onChanged(new State(State.INIT));
    }

    private void dispatchLogoutState() {
        stateObserver.onChanged(new State(State.LOGOUT));
    }

    private void dispatchLoadingState() {
        stateObserver.onChanged(new State(State.LOADING));
    }

    private void dispatchPendingState() {
        stateObserver.onChanged(new State(State.PENDING));
    }

    private void dispatchRootParentAttemptState() {
        stateObserver.onChanged(new State(State.ROOT_PARENT_ATTEMPT));
    }

    private void dispatchCancelState() {
        stateObserver.onChanged(new State(State.CANCEL));
    }

    private void dispatchCancelState(String username) {
        stateObserver.onChanged(new State(State.CANCEL, username));
    }

    private void dispatchErrorState(String message) {
        stateObserver.onChanged(new State(State.ERROR, message));
    }

    private void dispatchSuccessState(String name) {
        stateObserver.onChanged(new State(State.SUCCESS, name));
    }

    /**
     * A destroyed activity's lifecycle state is DESTROYED, which is below CREATED, so this is
     * false after destruction as well as after dispose.
     */
    private boolean isActive() {
        return activity != null &&
                !activity.isFinishing() &&
                activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    /**
     * Ends the session. On a configuration change only the activity is released, so providers keep
     * working and the caches stay for replay. Otherwise the auto-save name is dropped, the chooser
     * state resets to PENDING, and each provider's clearProcess runs. Either way the activity,
     * observers, pending jobs and save file are released.
     */
    private void dispose() {
        // Example: on rotation ON_DESTROY runs this with isChangingConfigurations true. When
        // choose is called with the new activity, activity is already null, so choose skips
        // dispose and the flag survives to startChooser.
        isActivityChangingConfigurations = activity != null && activity.isChangingConfigurations();
        if (!isActivityChangingConfigurations) {
            filesMap.put(serviceId, null);
            chooserStatesMap.put(serviceId, new State(State.PENDING));
        }
        if (currentService != null) {
            currentService.clearActivity();
            if (!isActivityChangingConfigurations) {
                currentService.clearProcess();
            }
            // Dropping the reference leaves the instance in its factory map, so the next choose or
            // save for this id gets the same object back.
            currentService = null;
        }
        if (currentChooser != null) {
            currentChooser.clearActivity();
            if (!isActivityChangingConfigurations) {
                currentChooser.clearProcess();
            }
            currentChooser = null;
        }
        if (currentSaver != null) {
            currentSaver.clearActivity();
            if (!isActivityChangingConfigurations) {
                currentSaver.clearProcess();
            }
            currentSaver = null;
        }
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity = null;
        }
        itemsObserver = null;
        stateObserver = null;
        fileObserver = null;
        chooserJobPending = false;
        saverJobPending = false;
        saveFile = null;
        // A disposed CompositeDisposable disposes anything added later, so a fresh one is made for
        // the next session.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * choosersMap is static, so instances outlive this FileManager and are shared by every
     * FileManager in the process. An id with no case stores null, and startChooser then reports
     * chooser_error.
     */
    private static class ChooserFactory {
        private static Map<Integer, Contract.Chooser> choosersMap = new HashMap<>();

        public static Contract.Chooser getInstance(Context context, int id, Contract.ChooserObserver observer, Contract.Service service) {
            Contract.Chooser chooser = choosersMap.get(id);
            if (chooser != null) return chooser;
            switch (id) {
                case ServiceType.LOCAL:
                    chooser = new LocalChooser(context, observer);
                    break;
                case ServiceType.GOOGLE_DRIVE:
                    chooser = new GoogleDriveChooser(context, observer, service);
                    break;
                case ServiceType.DROPBOX:
                    chooser = new DropboxChooser(context, observer, service);
                    break;
                case ServiceType.ONE_DRIVE:
                    chooser = new OneDriveChooser(context, observer, service);
                    break;
            }
            choosersMap.put(id, chooser);
            return chooser;
        }
    }

    /**
     * Same caching as ChooserFactory; a null saver makes startSaver report saver_error.
     */
    private static class SaverFactory {
        private static Map<Integer, Contract.Saver> saversMap = new HashMap<>();

        public static Contract.Saver getInstance(Context context, int id, Contract.SaverObserver observer, Contract.Service service) {
            Contract.Saver saver = saversMap.get(id);
            if (saver != null) return saver;
            switch (id) {
                case ServiceType.LOCAL:
                    saver = new LocalSaver(context, observer);
                    break;
                case ServiceType.GOOGLE_DRIVE:
                    saver = new GoogleDriveSaver(context, observer, service);
                    break;
                case ServiceType.DROPBOX:
                    saver = new DropboxSaver(context, observer, service);
                    break;
                case ServiceType.ONE_DRIVE:
                    saver = new OneDriveSaver(context, observer, service);
                    break;
            }
            saversMap.put(id, saver);
            return saver;
        }
    }

    private static class ServiceFactory {
        private static Map<Integer, Contract.Service> servicesMap = new HashMap<>();

        public static Contract.Service getInstance(Context context, Integer id, Contract.ServiceObserver observer, ServiceConfig config) {
            // The local storage needs no service
            if (id == ServiceType.LOCAL) return null;
            Contract.Service service = servicesMap.get(id);
            if (service != null) return service;
            // An id with no case yields null, which callers treat like local storage: no init, the
            // load or save runs directly.
            switch (id) {
                case ServiceType.GOOGLE_DRIVE:
                    service = new GoogleDriveService(context, observer);
                    break;
                case ServiceType.DROPBOX:
                    // Only this provider reads its ServiceConfig, for the app key.
                    service = new DropboxService(context, observer, config.getAppKey());
                    break;
                case ServiceType.ONE_DRIVE:
                    service = new OneDriveService(context, observer);
                    break;
            }
            servicesMap.put(id, service);
            return service;
        }
    }
}
