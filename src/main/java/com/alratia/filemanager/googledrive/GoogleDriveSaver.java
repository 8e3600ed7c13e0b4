/*
 * Uploads one local file into a named folder in the Drive root. save borrows the client from
 * GoogleDriveService and, in one chain, finds or creates that folder and then creates the file
 * under it. The outcome goes through the base class alerts, with the observer's load start and
 * finish calls around it.
 */
package com.alratia.filemanager.googledrive;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.googledrive.data.GoogleDriveItem;
import com.alratia.filemanager.utils.ObservableUtils;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.common.collect.Lists;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URLConnection;

public class GoogleDriveSaver extends AbstractSaver {

    /**
     * Taken from the service on each save, so a logout in between is seen as null.
     */
    private Drive client;

    private GoogleDriveService service;

    public GoogleDriveSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (GoogleDriveService) service;
    }

    @Override
    public void save(File file) {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        Disposable disposable =
            Observable.just(file)
                    .flatMap(localFile -> Observable.just(client)
                            .map(googleDriveClient -> {
                                // Matches only untrashed folders with exactly this name directly
                                // under the root.
                                FileList folders = googleDriveClient.files().list().setQ("name = '" +
                                        saveFolder + "' and mimeType = 'application/vnd.google-apps.folder' and 'root' in parents and trashed=false").execute();
                                if (folders.getFiles().isEmpty()) {
                                    com.google.api.services.drive.model.File folderMeta = new com.google.api.services.drive.model.File()
                                            .setMimeType(GoogleDriveItem.FOLDER_MIME).setName(saveFolder);
                                    return googleDriveClient.files().create(folderMeta).execute();
                                } else {
                                    // When several folders share the name, the first one returned
                                    // is used.
                                    return folders.getFiles().get(0);
                                }
                            })
                            .flatMap(folder -> {
                                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                                        .setName(localFile.getName())
                                        .setParents(Lists.newArrayList(folder.getId()));
                                // The content type is guessed from the file name's extension, e.g.
                                // report.pdf gives application/pdf.
                                FileContent content = new FileContent(URLConnection.guessContentTypeFromName(localFile.getName()), file);
                                // create always adds a new file, so saving the same name twice
                                // leaves two files in the folder, since Drive allows duplicate
                                // names.
                                client.files().create(metadata, content).execute();
                                // The save message reaches successAlert; an exception anywhere in
                                // the chain reaches errorAlert with its message.
                                return Observable.just(getSaveMessage());
                            })
                    )
                    .compose(ObservableUtils.applySchedulers())
                    .doOnSubscribe(__ -> observer.onLoadStart())
                    .doFinally(observer::onLoadFinish)
                    .subscribe(
                            this::successAlert,
                            error -> errorAlert(error.getMessage())
                    );
        compositeDisposable.add(disposable);
    }

    @Override
    public int getCloudName() {
        return R.string.provider_google_drive;
    }
}
