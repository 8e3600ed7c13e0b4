/*
 * Runs the file-chooser screen. `start` records whether images are being added, then calls
 * `fileManager.choose`, which takes three callbacks: one posts folder listings, one reacts to
 * chooser states, and one receives the chosen file path. A chosen path is either added to the
 * converter model's image list or set as the model's source file; for a source file,
 * `SourceSetObserverImpl` reports start, password requests, completion and errors. The screen
 * observes the LiveData fields, which are only ever posted to. The flag `isSettingSource` is
 * shared by the state callback, the password-dialog handler and the observer. `onCleared` releases
 * the observer and the model's source-set work.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.data.MimeTypes;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.image2pdf_converter.activity.Image2PDFImagesActivity;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.R;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.FolderItems;
import com.alratia.filemanager.chooser_data.State;

import java.io.File;

import javax.inject.Inject;

public class ExplorerViewModel extends AbstractViewModel {

    public static final String TAG = "ExplorerViewModel";
    /**
     * 25 * 1048576 = 26,214,400 bytes. `onItemSelect` rejects only sizes strictly greater than
     * this, so a file of exactly 26,214,400 bytes is still accepted.
     */
    public static final int FILE_SIZE_LIMIT = 25 * 1048576;

    /**
     * These three fields are filled by `BaseApp`'s component at the start of the constructor, so
     * they are set before anything else in this class runs.
     */
    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    FileManager fileManager;

    /**
     * Receives each folder listing the chooser delivers, unchanged.
     */
    private MutableLiveData<FolderItems> items;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> serviceInit;
    /**
     * `sourceSet` is posted true only from the observer's `onFinish`, and `imageSet` only after an
     * image has been added to the model.
     */
    private MutableLiveData<Boolean> sourceSet; // for choose file;
    private MutableLiveData<Boolean> imageSet;  // for choose image;
    /**
     * Written by `handleChooserError` and read when the error dialog reports back: true closes the
     * screen, false leaves the user in the explorer.
     */
    private boolean finishWithDialog;

    /**
     * Replaced with a new instance for every chosen non-image file. Keeping it lets `start` point
     * it at a new activity and lets `onCleared` release it.
     */
    private SourceSetObserverImpl sourceSetObserver;
    /**
     * While isSettingSource is true, a chooser PENDING state does not hide the loading indicator.
     */
    private boolean isSettingSource, isAddImage;

    public ExplorerViewModel() {
        // Injection must come first, because `choose`, `onItemSelect` and `onCleared` all use the
        // injected fields.
        BaseApp.getComponent().inject(this);

        // Each LiveData starts without a value, so observers get no callback until the first post.
        items = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        serviceInit = new MutableLiveData<>();
        sourceSet = new MutableLiveData<>();
        imageSet = new MutableLiveData<>();
    }

    /**
     * Runs the base handling first, then reacts to two tags. After the choose-error dialog it
     * finishes the screen only if `finishWithDialog` is set. From the password dialog, PASSWORD
     * starts decryption with the typed text, and CANCEL clears the setting flag and hides the
     * indicator. Any other tag or action is ignored here. `tag` must be non-null because `equals`
     * is called on it.
     */
    @Override
    protected void onDialogEvent(AppCompatActivity activity,
                                 DialogInteractor.Action action,
                                 String tag,
                                 Object data) {
        super.onDialogEvent(activity, action, tag, data);

        if (tag.equals(DialogFactory.TAG_CHOOSE_ERROR)) {
            if (finishWithDialog)
                activity.finish();
        } else if (tag.equals(DialogFactory.TAG_PROVIDE_PASSWORD)) {
            if (action == DialogInteractor.Action.PASSWORD) {
                // Marked before decryption starts, so a chooser PENDING state arriving meanwhile
                // does not hide the indicator.
                isSettingSource = true;
                loading.postValue(true);

                // For PASSWORD, `data` must be non-null. Its string form is turned into bytes with
                // the platform default charset before being handed to the model.
                String password = data.toString();
                converterModel.saveDecryptedAsSource(password.getBytes());
            } else if (action == DialogInteractor.Action.CANCEL) {
                isSettingSource = false;
                loading.postValue(false);

                BaseApp.log(0, TAG, "choose > filePath setSource: onCancel");
            }
        }
    }

    /**
     * `isAddImage` is stored before `choose` because the file callback reads it later. An existing
     * observer is rebound to this activity so its dialogs appear on the current screen.
     */
    public void start(AppCompatActivity activity, int serviceId, boolean isAddImage) {
        this.isAddImage = isAddImage;
        if (sourceSetObserver != null)
            sourceSetObserver.setActivity(activity);

        choose(activity, serviceId);
    }

    private void choose(AppCompatActivity activity, int serviceId) {
        BaseApp.log(0, TAG, "choose > service: " + serviceId);
        // The model gets the service id before the chooser starts, for the service whose files
        // will be picked.
        converterModel.setServiceId(serviceId);
        fileManager.choose(activity, serviceId, folderItems -> {
            items.postValue(folderItems);
        }, state -> {
            // Only the listed states are handled and any other value is ignored.
            // ROOT_PARENT_ATTEMPT, CANCEL and LOGOUT finish the screen, and LOGOUT also reports the
            // service as not initialized.
            switch (state.getState()) {
                case State.ERROR: {
                    handleChooserError(activity, state.getMessage());
                    break;
                }
                case State.ROOT_PARENT_ATTEMPT:
                case State.CANCEL:
                    activity.finish();
                    BaseApp.log(0, TAG, "choose > service: " + serviceId + " cancel");
                    break;
                case State.LOADING:
                    loading.postValue(true);
                    break;
                case State.PENDING:
                    if (!isSettingSource) {
                        loading.postValue(false);
                    }
                    break;
                case State.LOGOUT:
                    serviceInit.postValue(false);
                    activity.finish();
                    BaseApp.log(0, TAG, "choose > service: " + serviceId + " logout");
                    break;
                case State.INIT:
                    serviceInit.postValue(true);
                    BaseApp.log(0, TAG, "choose > service: " + serviceId + " initialized");
                    break;
            }
        }, filePath -> {
            // The path becomes a `File` without any check here. The application's `isFromImages`
            // flag decides between the image list and the source file.
            File file = new File(filePath);
            BaseApp.log(TAG, "choose > filePath: " + filePath, file);
            if (((BaseApp) activity.getApplication()).isFromImages()) {
                // When not adding images, the list is cleared first, so the chosen file becomes
                // its only entry; when adding, it is appended.
                if (!isAddImage) {
                    converterModel.clearImagesList();
                }
                converterModel.addImage(file);
                imageSet.postValue(true);
            } else {
                // A new observer bound to this activity is created for each source file and
                // replaces the previous reference.
                sourceSetObserver = new SourceSetObserverImpl(activity);
                converterModel.setSourceFile(file, sourceSetObserver);
            }
        });
    }

    /**
     * Chooses dialog text by comparing `message`, which must be non-null, with known cases,
     * checked in order. Example: a message equal to the restricted-content string shows that text,
     * does not finish and is not logged. A message containing "416 Requested range not
     * satisfiable" shows the empty-file text and does not finish. The local-memory string shows
     * its text and finishes. Anything else shows the generic failure text, finishes, and is logged
     * as a `RuntimeException`.
     */
    private void handleChooserError(AppCompatActivity activity, String message) {
        int text = com.alratia.common_uses.R.string.error_chooser_fail;
        boolean internalError = true;
        boolean restrictedContent = message.equals(activity.getString(R.string.error_restricted_content));
        boolean localMemoryError = message.equals(activity.getString(com.alratia.common_uses.R.string.local_memory_error_chooser_fail));
        boolean emptyContent = message.contains("416 Requested range not satisfiable");

        // Only restricted and empty content keep the screen open. The local-memory and
        // unrecognised errors close it once the dialog reports back.
        finishWithDialog = !(restrictedContent || emptyContent);

        if (restrictedContent) {
            text = R.string.error_restricted_content;
            internalError = false;
        } else if (localMemoryError) {
            text = com.alratia.common_uses.R.string.local_memory_error_chooser_fail;
            internalError = false;
        } else if (emptyContent) {
            text = com.alratia.common_uses.R.string.error_file_empty;
            internalError = false;
        }

        DialogFactory.showErrorDialog(activity, com.alratia.converter_base.R.id.contentLayout,
                com.alratia.converter_base.R.string.error_title,
                text, android.R.string.ok, DialogFactory.TAG_CHOOSE_ERROR);
        // Recognised messages are expected conditions, so only unrecognised ones are sent to the
        // throwable log.
        if (internalError) {
            BaseApp.logThrowable(TAG, new RuntimeException(message));
        }
    }

    /**
     * When adding images, returns RESULT_OK to the caller; otherwise it opens
     * `Image2PDFImagesActivity`. Either way this screen finishes.
     */
    public void startNextScreen(AppCompatActivity activity) {
        if (isAddImage) {
            activity.setResult(AppCompatActivity.RESULT_OK);
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, Image2PDFImagesActivity.class));
            activity.finish();
        }
    }

    /**
     * Directories always go to the file manager. Files are checked for type first, then size.
     * Example: a supported file of 31,457,280 bytes (30 × 1048576) exceeds 26,214,400, so the size
     * dialog is shown and nothing is selected.
     */
    public void onItemSelect(AppCompatActivity activity, CloudItem item) {
        if (item.isDir()) {
            fileManager.select(item);
        } else if (!MimeTypes.isSupported(item.getType())) {
            DialogFactory.showErrorDialog(activity, com.alratia.converter_base.R.id.contentLayout,
                    com.alratia.converter_base.R.string.error_title,
                    com.alratia.converter_base.R.string.format_currently_not_supported, android.R.string.ok);
        } else if (item.getSize() > FILE_SIZE_LIMIT) {
            DialogFactory.showErrorDialog(activity, com.alratia.converter_base.R.id.contentLayout,
                    com.alratia.converter_base.R.string.error_title,
                    com.alratia.converter_base.R.string.file_size_limit, android.R.string.ok);
        } else {
            fileManager.select(item);
        }
    }

    public void onBack() {
        fileManager.back();
    }

    public void onLogout() {
        fileManager.logout();
    }

    /**
     * Activity results are passed to the file manager unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        fileManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every callback sets `isSettingSource` and `loading` together: `onStart` turns both on, and
     * the other three turn both off. It keeps the activity only to show dialogs on it.
     */
    private class SourceSetObserverImpl implements SourceSetObserver {

        private AppCompatActivity activity;

        public SourceSetObserverImpl(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            isSettingSource = true;
            loading.postValue(true);
        }

        /**
         * The indicator is hidden while the password dialog is open. The answer arrives in
         * `onDialogEvent`, which turns the flag and indicator back on before decrypting.
         */
        @Override
        public void onPasswordRequest(int message) {
            isSettingSource = false;
            loading.postValue(false);

            DialogFactory.showProvidePasswordDialog(activity, com.alratia.converter_base.R.id.contentLayout,
                    com.alratia.converter_base.R.string.error_title, message, android.R.string.ok);
        }

        @Override
        public void onFinish() {
            isSettingSource = false;
            loading.postValue(false);

            // Posted after the indicator is turned off, telling the screen the source file is
            // ready.
            sourceSet.postValue(true);

            BaseApp.log(0, TAG, "choose > filePath setSource: onFinish");
        }

        /**
         * Shows the generic set-source error text to the user and writes the model's own message
         * only to the log.
         */
        @Override
        public void onError(String message) {
            isSettingSource = false;
            loading.postValue(false);

            DialogFactory.showErrorDialog(activity, com.alratia.converter_base.R.id.contentLayout,
                    com.alratia.converter_base.R.string.error_title,
                    com.alratia.converter_base.R.string.set_source_error, android.R.string.ok);

            BaseApp.log(0, TAG, "choose > filePath setSource: onError " + message);
        }

        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * Drops the activity reference so the observer no longer holds the screen after the view
         * model is cleared.
         */
        public void dispose() {
            activity = null;
        }
    }

    public MutableLiveData<FolderItems> getFolderItems() {
        return items;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getServiceInit() {
        return serviceInit;
    }

    public MutableLiveData<Boolean> getSourceSet() {
        return sourceSet;
    }

    public MutableLiveData<Boolean> getImageSet() {
        return imageSet;
    }

    /**
     * The observer is disposed and released before the model's source-set work is disposed.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        if (sourceSetObserver != null) {
            sourceSetObserver.dispose();
            sourceSetObserver = null;
        }

        converterModel.disposeSourceSet();
    }
}
