/*
 * Turns a zip of images into a PDF on the server. Unlike the base model, setSourceFile accepts the
 * file without opening it as a PDF, so no password step can occur. convert unzips the archive,
 * uploads each image in turn and gathers one token per upload. It then opens a websocket whose
 * listener sends every token in a single CONVERT message. From there, the inherited WSObserverImpl
 * logic drives the CONVERT progress and, on completion, the result download.
 */
package com.alratia.converter_base.image2pdf_converter.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.image2pdf_converter.ws.Image2PDFWSListener;
import com.alratia.converter_base.model.ConvertObserver;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.entity.ProgressUploadResponse;
import com.alratia.converter_base.network.entity.UploadResponse;
import com.alratia.converter_base.utils.PictureUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Image2PDFConverterModel extends ConverterModel {

    public Image2PDFConverterModel(Context context, ApiHelper apiHelper, String wsUrl) {
        super(context, apiHelper, wsUrl);
    }

    /**
     * Runs synchronously on the caller's thread: onStart, then onAcceptableSourceFile, which
     * stores the file, posts it as the source and calls onFinish.
     */
    @Override
    public void setSourceFile(File file, SourceSetObserver sourceSetObserver) {
        this.sourceSetObserver = sourceSetObserver;
        this.sourceSetObserver.onStart();
        onAcceptableSourceFile(file);
    }

    @Override
    public void convert(AppCompatActivity activity, File file, ConvertObserver convertObserver) {
        // The target is posted before any upload begins, so observers see the zip even if
        // unzipping or uploading later fails.
        target.postValue(file);
        // Unzipping is deferred to the IO thread. concatMap runs the uploads one after another, in
        // the zip's order. toList waits for every upload and fails as a whole if unzipping or any
        // single upload fails. Each progress event sets the UPLOAD stage from that file's own
        // fraction.
        Disposable disposable =
                Observable.defer(() -> Observable.fromIterable(PictureUtils.unZipImages(context, file)))
                        .concatMap(imageFile -> {
                                    return apiHelper.upload(imageFile).toObservable().doOnNext(response -> {
                                        // This runs before observeOn, so on the IO scheduler;
                                        // updateTotalProgress uses postValue, which may be called
                                        // off the main thread. Because each file reports its own
                                        // fraction, the UPLOAD bar restarts for every image: a
                                        // fraction of 0.5 gives 10 (REMAKE) + 5 = 15.
                                        updateTotalProgress(UPLOAD, response.getProgress());
                                    });
                                }
                        )
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(progressUploadResponses -> {
                            List<String> tokens = new ArrayList<>();

                            // Tokens follow the order of the images in the zip. Only a non-null
                            // upload response is required here.
                            for (ProgressUploadResponse response : progressUploadResponses) {
                                UploadResponse uploadResponse = response.getUploadResponse();
                                if (uploadResponse != null) {
                                    // The token's string form carries JSON double quotes, which
                                    // replace strips so the raw token is sent.
                                    tokens.add(uploadResponse.payload.get("token").toString().replace("\"", ""));
                                }
                            }

                            // The client pings the server every WS_PING_TIMEOUT milliseconds,
                            // 5000, while the socket is open.
                            OkHttpClient client = new OkHttpClient.Builder()
                                    .pingInterval(WS_PING_TIMEOUT, TimeUnit.MILLISECONDS)
                                    .build();
                            PNG2PDFWSObserverImpl pendingObserver = new PNG2PDFWSObserverImpl(activity, convertObserver);
                            // The listener is kept in the shared wsListener field so that cancel()
                            // can dispose it.
                            wsListener = new Image2PDFWSListener(tokens, pendingObserver, client);
                            client.newWebSocket(new Request.Builder().url(wsUrl).build(), wsListener);
                        }, throwable -> {
                            // An unzip failure or any failed upload ends the whole chain here with
                            // one generic error.
                            convertObserver.onError(R.string.error_something_wrong);
                            BaseApp.logThrowable(TAG, throwable);
                        });
        // Tracked so that cancel() stops any pending uploads.
        compositeDisposable.add(disposable);
    }

    /**
     * Reuses the base websocket handling unchanged; onError only delegates to the parent.
     */
    private class PNG2PDFWSObserverImpl extends WSObserverImpl {
        public PNG2PDFWSObserverImpl(AppCompatActivity activity, ConvertObserver convertObserver) {
            super(activity, convertObserver);
        }

        @Override
        public void onError(String errCode) {
            super.onError(errCode);
        }
    }
}
