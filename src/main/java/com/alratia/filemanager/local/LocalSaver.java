/*
 * Copies a file into the external storage Downloads folder, choosing an unused name by inserting a
 * counter before the extension. The copy runs on the schedulers from ObservableUtils and tells the
 * observer when loading starts and finishes. It ends in successAlert with getSaveMessage() or in
 * errorAlert with the exception message. saveDir is set on the first save and read by
 * getSaveMessage, so that method needs save to have run first.
 */
package com.alratia.filemanager.local;

import android.content.Context;
import android.os.Environment;

import com.alratia.common_uses.StorageUtils;
import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractSaver;
import com.alratia.filemanager.utils.ObservableUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalSaver extends AbstractSaver {
    private File saveDir;

    public LocalSaver(Context context, Contract.SaverObserver observer) {
        super(context, observer);
    }

    @Override
    public void save(File file) {
        // Set once and reused for every later save on this instance.
        if (saveDir == null) {
            saveDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
        }

        Disposable disposable = Observable.just(file)
                .map(source -> {
                    int copyNumber = 0;
                    String extension;
                    String fileName;
                    File newFile = new File(saveDir, source.getName());

                    StorageUtils.checkState(context, newFile);
                    // Tries counters from 1 upward until a name is free: with report.pdf and
                    // report(1).pdf taken, the copy becomes report(2).pdf.
                    while (newFile.exists()) {
                        copyNumber++;
                        // names without an extension get the counter appended at the end
                        int dotIndex = source.getName().lastIndexOf('.');
                        extension = dotIndex < 0 ? "" : source.getName().substring(dotIndex);
                        fileName = dotIndex < 0 ? source.getName() : source.getName().substring(0, dotIndex);
                        newFile = new File(saveDir, fileName + "(" + copyNumber + ")" + extension);
                    }

                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = new FileInputStream(source);
                        outputStream = new FileOutputStream(newFile);
                        byte[] buffer = new byte[1024];
                        int length;
                        // Only the bytes read are written, so the last partial 1024-byte chunk is
                        // not padded.
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    } finally {
                        // Both streams are closed even when the copy throws; the exception still
                        // reaches errorAlert.
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                    return getSaveMessage();
                })
                .compose(ObservableUtils.applySchedulers())
                .doOnSubscribe(__ -> observer.onLoadStart())
                .doFinally(observer::onLoadFinish)
                .subscribe(this::successAlert, e -> errorAlert(e.getMessage()));
        compositeDisposable.add(disposable);
    }

    @Override
    public String getSaveMessage() {
        // saveDir.getName() is the folder's last path segment, which the string resource formats
        // into the message.
        return String.format(context.getString(R.string.download_to_device_succesfull), saveDir.getName());
    }

    @Override
    public int getCloudName() {
        return 0;
    }
}
