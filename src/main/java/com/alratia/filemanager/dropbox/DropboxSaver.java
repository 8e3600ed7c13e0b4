/*
 * Uploads one local file into the save folder on Dropbox. save borrows the client from
 * DropboxService and runs the upload inside an Observable. It reports the outcome through the base
 * class alerts, with the observer's load start and finish calls around it.
 */
package com.alratia.filemanager.dropbox;

import android.content.Context;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;

public class DropboxSaver extends AbstractSaver {
    /**
     * Taken from the service on each save, so a logout in between is seen as null.
     */
    private DbxClientV2 client;

    private DropboxService service;

    public DropboxSaver(Context context, Contract.SaverObserver observer, Contract.Service service) {
        super(context, observer);
        this.service = (DropboxService) service;
    }

    @Override
    public void save(File file) {
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }

        // The inner just(name) only feeds the combining function; the upload happens inside that
        // function, and its return value, the save message, is what reaches successAlert.
        Disposable disposable =
            Observable.just(file)
                    .flatMap(localFile -> Observable.just(localFile.getName()), (localFile, name) -> {
                      try (FileInputStream inputStream = new FileInputStream(localFile)) {
                        // The target path is slash, saveFolder, slash, file name, so folder Docs
                        // and report.pdf give /Docs/report.pdf; OVERWRITE replaces a file already
                        // at that path instead of failing.
                        client.files().uploadBuilder("/"+ saveFolder + "/" + localFile.getName())
                                .withMode(WriteMode.OVERWRITE)
                                .uploadAndFinish(inputStream);
                      } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including an unreadable local file, is turned into this one
                        // message, which errorAlert then shows.
                        throw new RuntimeException(context.getString(R.string.social_login_error));
                      }

                      return getSaveMessage();
                    })
                    .compose(ObservableUtils.applySchedulers())
                    .doOnSubscribe(__ -> observer.onLoadStart())
                    .doFinally(observer::onLoadFinish)
                    .subscribe(
                            this::successAlert,
                            error -> errorAlert(error.getMessage())
                    );
        // Tracked with the base class's other subscriptions so that all of them can be disposed
        // together.
        compositeDisposable.add(disposable);
    }

    @Override
    public int getCloudName() {
        return R.string.provider_dropbox;
    }
}
