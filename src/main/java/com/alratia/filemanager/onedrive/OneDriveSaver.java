/*
 * Uploads a local file to a folder named saveFolder at the OneDrive root, using the client from
 * OneDriveService. One chain lists every root child across pages and reuses a child with that
 * exact name or creates a folder. It then puts the whole file as the content of a child named like
 * the file in that folder. Progress goes to the observer, and the outcome goes to successAlert
 * with getSaveMessage() or to errorAlert with the exception message.
 */
package com.alratia.filemanager.onedrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.Folder;
import com.microsoft.graph.extensions.IGraphServiceClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OneDriveSaver extends AbstractSaver {
    private OneDriveService service;
    private IGraphServiceClient client;

    public OneDriveSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (OneDriveService) service;
    }

    @Override
    public void save(File file) {
        // Fetched on each save; without a client the error is reported and nothing is uploaded.
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }
        Disposable disposable = Observable.just(client)
                .map(client -> client.getMe().getDrive().getRoot().getChildren().buildRequest().get())
                .map(OneDriveChooser::allItems)
                .map(items -> {
                    // Looks for saveFolder among all the root's children by exact name. If it is
                    // absent, the folder is created in the root.
                    for (DriveItem item: items) {
                        // Exact, case-sensitive match; the first child with that name wins.
                        if (item.name.equals(saveFolder)) {
                            return item.id;
                        }
                    }
                    DriveItem newItem = new DriveItem();
                    newItem.name = saveFolder;
                    newItem.folder = new Folder();
                    // Posting a DriveItem with a Folder facet creates the folder, and the returned
                    // item's id becomes the upload target.
                    return client.getMe().getDrive().getRoot().getChildren().buildRequest().post(newItem).id;
                })
                .flatMap(folderId -> Observable.just(file)
                        .flatMap(fileToSave -> {
                            try (InputStream inputStream = new FileInputStream(fileToSave)) {
                                long fileLength = fileToSave.length();
                                // The whole file is held in one array sized from its length, so
                                // memory use grows with the file.
                                byte[] buffer = new byte[(int) fileLength];
                                inputStream.read(buffer);
                                client.getMe().getDrive().getItems(folderId)
                                        .getChildren()
                                        .byId(file.getName())
                                        .getContent()
                                        .buildRequest()
                                        .put(buffer);
                            }
                            return Observable.just(getSaveMessage());
                        }))
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(__ -> observer.onLoadStart())
                .doFinally(observer::onLoadFinish)
                .subscribe(this::successAlert, e -> errorAlert(e.getMessage()));
        compositeDisposable.add(disposable);
    }

    @Override
    public int getCloudName() {
        return R.string.provider_onedrive;
    }

}
