/*
 * Base model for a conversion pipeline: set a source file (with a PDF open check and a password
 * path), optionally extract selected pages, upload, convert over a websocket, then download the
 * result. The four stages are weighted 10/10/70/10 percent, and updateTotalProgress folds the
 * current stage's fraction into one integer percent posted to LiveData. Async work runs on the IO
 * scheduler and returns on the main thread. Every disposable goes into compositeDisposable, which
 * cancel() disposes and replaces. For crop flows, imagesList and croppedImagesList stay aligned
 * index by index, and crops replace entries only in the cropped list.
 */
package com.alratia.converter_base.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.exception.SaveConvertedFileException;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.network.entity.UploadResponse;
import com.alratia.converter_base.utils.FileUtils;
import com.alratia.converter_base.utils.PdfUtils;
import com.alratia.converter_base.utils.PictureUtils;
import com.alratia.converter_base.ws.WSListener;
import com.alratia.converter_base.ws.WSObserver;
import com.alratia.converter_base.ws.entity.WSMessagePayload;
import com.alratia.filemanager.utils.ObservableUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConverterModel {
    public static final String TAG = "ConverterModel";

    /**
     * Stage keys; flow gives their order, and flowPercents gives each stage's weight.
     */
    protected static final int REMAKE = 0;
    protected static final int UPLOAD = 1;
    protected static final int CONVERT = 2;
    protected static final int DOWNLOAD = 3;

    /**
     * Fractions of the CONVERT stage that the websocket observer reports: pending, started, each
     * pending step after start, and complete.
     */
    private static final double WS_RECONNECT_PROGRESS_UP = 0.05;
    private static final double WS_PENDING_PROGRESS = 0.4;
    private static final double WS_START_PROGRESS = 0.8;
    private static final double WS_COMPLETE_PROGRESS = 1d;

    protected static final int WS_PING_TIMEOUT = 5000; //ms

    public Context context;
    protected ApiHelper apiHelper;
    protected String wsUrl;

    protected MutableLiveData<File> source;
    protected MutableLiveData<File> target;
    protected MutableLiveData<File> result;
    private MutableLiveData<Integer> progress;

    protected File resultFile;
    protected File sourceFile;

    /**
     * Held in the outer model, so every WSObserverImpl instance reads and writes the same
     * websocket progress.
     */
    private double wsProgress;

    protected CompositeDisposable compositeDisposable;

    protected WSListener wsListener;
    /**
     * Stays -1 until setServiceId is called.
     */
    protected int serviceId = -1;

    private MutableLiveData<List<File>> images;

    /**
     * Same length and order as imagesList; updateImage swaps entries here, and renameAsOriginFiles
     * compares the two lists by position.
     */
    private List<File> croppedImagesList;
    private List<File> imagesList;

    protected MutableLiveData<File> image;
    /**
     * The entry chosen by setImage; updateImage looks it up to know which position to replace.
     */
    private File imageFile;

    /**
     * Set when setSourceFile meets an encrypted PDF, read by saveDecryptedAsSource, and cleared
     * once that save finishes.
     */
    private File decryptTargetFile;

    private List<Integer> flow = Arrays.asList(REMAKE, UPLOAD, CONVERT, DOWNLOAD);

    private Map<Integer, Integer> flowPercents;

    protected SourceSetObserver sourceSetObserver;

    public ConverterModel(Context context, ApiHelper apiHelper, String wsUrl) {
        // The weights sum to 100, so a completed DOWNLOAD reports exactly 100.
        flowPercents = new HashMap<>();
        flowPercents.put(REMAKE, 10);
        flowPercents.put(UPLOAD, 10);
        flowPercents.put(CONVERT, 70);
        flowPercents.put(DOWNLOAD, 10);

        this.context = context;
        this.apiHelper = apiHelper;
        this.wsUrl = wsUrl;

        source = new MutableLiveData<>();
        target = new MutableLiveData<>();
        result = new MutableLiveData<>();
        progress = new MutableLiveData<>();

        images = new MutableLiveData<>();

        image = new MutableLiveData<>();

        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Extracts the chosen pages on the IO thread, reporting REMAKE progress. A null file counts as
     * an error, and password failures are turned into a password request.
     */
    public void makeSelection(AppCompatActivity activity, List<Integer> selectedPages, byte[] password,
                              MakeSelectionObserver makeSelectionObserver) {
        BaseApp.log(TAG, "makeSelection", sourceFile);

        Disposable disposable =
                Single.fromCallable(() -> {
                    return PdfUtils.extractSelectedPages(context, sourceFile, selectedPages, password,
                            percent -> updateTotalProgress(REMAKE, percent));
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resultFile -> {
                            if (resultFile == null) {
                                makeSelectionObserver.onError(R.string.error_something_wrong);
                                BaseApp.logThrowable(TAG,
                                        new RuntimeException("Convert selected pages: NULL file. Selection size: " + selectedPages.size()));
                                return;
                            }
                            makeSelectionObserver.onFinish(resultFile);
                        }, throwable -> {
                            // A password is asked for on InvalidPasswordException, or on an
                            // IllegalArgumentException whose message contains "password". The
                            // first case gets the valid-password text and the second the
                            // permission-password text.
                            boolean passwordRequest = false;
                            if (throwable instanceof IllegalArgumentException) {
                                String message = throwable.getMessage();
                                if (message != null && message.contains("password")) {
                                    passwordRequest = true;
                                }
                            } else if (throwable instanceof InvalidPasswordException) {
                                passwordRequest = true;
                            }

                            if (passwordRequest) {
                                makeSelectionObserver.onPasswordRequest(
                                        (throwable instanceof InvalidPasswordException)
                                                ? R.string.error_need_valid_password
                                                : R.string.error_need_permission_password
                                );
                            } else {
                                makeSelectionObserver.onError(R.string.remake_error);
                                BaseApp.logThrowable(TAG, throwable);
                            }
                        });

        compositeDisposable.add(disposable);
    }

    public MutableLiveData<List<File>> getImages() {
        return images;
    }

    public void addImage(File file) {
        // Both lists are created lazily on the first add and get the same copied file, so an
        // uncropped image is one File in both lists.
        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        if (croppedImagesList == null) {
            croppedImagesList = new ArrayList<>();
        }

        File imageCopyFile = FileUtils.copyFile(context, file, file.getName());
        imagesList.add(imageCopyFile);
        croppedImagesList.add(imageCopyFile);

        // The same list instance is posted each time, so observers see later changes to it as
        // well.
        images.postValue(croppedImagesList);
    }

    public void deleteImage(int position) {
        // Removing the same position from both lists keeps them aligned; an index out of range
        // throws.
        imagesList.remove(position);
        croppedImagesList.remove(position);

        images.postValue(croppedImagesList);
    }

    /**
     * Saves the crop under the selected image's name and puts it at that image's position. Any
     * failure, including indexOf returning -1 when the selected file is no longer in the list, is
     * caught and printed, and nothing is posted.
     */
    public void updateImage(Bitmap croppedBitmap) {
        try {
            File croppedFile = PictureUtils.saveBitmapAsFile(context, croppedBitmap, imageFile.getName(), ((BaseApp) context.getApplicationContext()).getBitmapCompressFormat());

            int index = croppedImagesList.indexOf(imageFile);
            croppedImagesList.remove(index);
            croppedImagesList.add(index, croppedFile);

            images.postValue(croppedImagesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<File> getImage() {
        return image;
    }

    public void convert(AppCompatActivity activity, ConvertObserver convertObserver) {
        // Without a source there is nothing to upload, so the caller gets a generic error.
        if (sourceFile == null) {
            convertObserver.onError(R.string.error_something_wrong);
            BaseApp.logThrowable(TAG, new RuntimeException("Convert all pages (source): NULL file."));
            return;
        }
        convert(activity, sourceFile, convertObserver);
    }

    /**
     * Single-file flow: each upload event advances UPLOAD progress. Only a successful upload
     * response opens the websocket that carries the token for conversion.
     */
    public void convert(AppCompatActivity activity, File file, ConvertObserver convertObserver) {
        target.postValue(file);
        Disposable disposable =
                apiHelper.upload(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(progressUploadResponse -> {
                            updateTotalProgress(UPLOAD, progressUploadResponse.getProgress());

                            UploadResponse uploadResponse = progressUploadResponse.getUploadResponse();

                            // Events without a finished, successful response only move the
                            // progress bar.
                            if (uploadResponse == null || !uploadResponse.isSuccessful()) return;

                            // Removes the JSON quotes from the token's string form.
                            String token = uploadResponse.payload.get("token").toString().replace("\"", "");

                            OkHttpClient client = new OkHttpClient.Builder()
                                    .pingInterval(WS_PING_TIMEOUT, TimeUnit.MILLISECONDS)
                                    .build();
                            WSObserver pendingObserver = new WSObserverImpl(activity, convertObserver);
                            wsListener = new WSListener(token, pendingObserver, client);
                            client.newWebSocket(new Request.Builder().url(wsUrl).build(), wsListener);
                        }, throwable -> {
                            convertObserver.onError(R.string.error_something_wrong);
                            BaseApp.logThrowable(TAG, throwable);
                        });
        compositeDisposable.add(disposable);
    }

    public void setServiceId(int id) {
        this.serviceId = id;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setResult(File file) {
        this.resultFile = file;
        result.postValue(resultFile);
    }

    public void setSource(File file) {
        this.sourceFile = file;
        source.postValue(sourceFile);
    }

    public void setImage(int position) {
        // Throws if no images were added yet or the position is out of range.
        this.imageFile = croppedImagesList.get(position);
        image.postValue(imageFile);
    }

    /**
     * Zips the cropped images in list order into Converted.zip and hands it to setSourceFile,
     * which a subclass may override. An image that cannot be zipped is reported as an error.
     */
    public void saveSourceFileFromImages(SourceSetObserver sourceSetObserver) {
        File zipFile = PictureUtils.zipFiles(context, croppedImagesList, "Converted.zip");
        if (zipFile == null) {
            sourceSetObserver.onError("The images could not be zipped.");
            return;
        }
        setSourceFile(zipFile, sourceSetObserver);
    }

    /**
     * Gives cropped files back their original names before zipping, so the archive keeps the
     * original file names.
     */
    public void saveResultFileAfterCrop() {
        renameAsOriginFiles();
        File zipFile = PictureUtils.zipFiles(context, croppedImagesList, "Converted.zip");
        setResult(zipFile);
    }

    /**
     * Both lists start from the unzipped result, but as separate list objects, so crops change
     * only croppedImagesList.
     */
    public void initImagesAfterConversion() {
        imagesList = PictureUtils.unZipImages(context, resultFile);
        croppedImagesList = new ArrayList<>(imagesList);
        images.postValue(croppedImagesList);
    }

    protected void downloadResult(AppCompatActivity activity, WSMessagePayload wsMessagePayload, ConvertObserver convertObserver) {
        // Bridges the 0 to 100 percent reported by FileUtils into the DOWNLOAD stage: 50 becomes
        // 0.5, so 10 + 10 + 70 + 5 = 95.
        PublishSubject<Integer> resultProgress = PublishSubject.create();
        Disposable resultProgressDisposable = resultProgress
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    updateTotalProgress(DOWNLOAD, progress / 100d);
                });

        compositeDisposable.add(resultProgressDisposable);

        String url = wsMessagePayload.getLocalUrl();
        String fileName = wsMessagePayload.getName();

        try {
            // If encoding fails, the raw URL from the payload is used.
            url = Utils.encodeUrl(url).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseApp.log(0, TAG, "downloadResult url: " + url + " size: " + wsMessagePayload.getSize());

        Disposable disposable =
                apiHelper.downloadFile(url)
                        .map(responseBody -> {
                            BaseApp.log(0, TAG, "result downloaded, contentLength: " + responseBody.contentLength());
                            try {
                                return FileUtils.saveResponseFile(context, responseBody, resultProgress, fileName, 1F);
                            } catch (Exception e) {
                                // Wrapped so the error handler can tell a local save failure
                                // (save_document_error) from a failed download
                                // (result_file_error).
                                throw new SaveConvertedFileException(e.getMessage());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file -> {
                            // Sets the final 100 percent before publishing the result file.
                            updateTotalProgress(DOWNLOAD, 1d);
                            resultFile = file;
                            result.postValue(resultFile);
                        }, throwable -> {
                                    convertObserver.onError(throwable instanceof SaveConvertedFileException
                                            ? R.string.save_document_error
                                            : R.string.result_file_error
                                    );
                                    BaseApp.logThrowable(TAG, throwable);
                                }
                        );

        compositeDisposable.add(disposable);
    }

    /**
     * Maps websocket events to CONVERT progress. On completion it starts the result download with
     * the activity and observer it was built with.
     */
    public class WSObserverImpl implements WSObserver {
        private final String TAG = WSObserverImpl.class.getSimpleName();
        private boolean isProcessing;
        private AppCompatActivity activity;
        private ConvertObserver convertObserver;

        public WSObserverImpl(AppCompatActivity activity, ConvertObserver convertObserver) {
            this.activity = activity;
            this.convertObserver = convertObserver;
        }

        @Override
        public void onPending() {
            // Before onStart, pending sets 0.4, giving 20 + 28 = 48. After start, each pending
            // adds 0.05 up to 1: from 0.8 to 0.85, the total is 20 + 59.5, truncated to 79.
            if (isProcessing && wsProgress >= WS_START_PROGRESS) {
                wsProgress += WS_RECONNECT_PROGRESS_UP;

                if (wsProgress > WS_COMPLETE_PROGRESS) {
                    wsProgress = WS_COMPLETE_PROGRESS;
                }
            } else {
                wsProgress = WS_PENDING_PROGRESS;
            }

            updateTotalProgress(CONVERT, wsProgress);
        }

        @Override
        public void onStart() {
            isProcessing = true;
            wsProgress = WS_START_PROGRESS;
            updateTotalProgress(CONVERT, wsProgress);

            BaseApp.log(0, TAG, "convertion start");
        }

        @Override
        public void onComplete(WSMessagePayload wsMessagePayload) {
            // With isProcessing cleared, a later pending event drops the progress back to the
            // pending value.
            isProcessing = false;
            wsProgress = WS_COMPLETE_PROGRESS;
            updateTotalProgress(CONVERT, wsProgress);

            BaseApp.log(0, TAG, "convertion complete");

            downloadResult(activity, wsMessagePayload, convertObserver);
        }

        @Override
        public void onError(String errCode) {
            convertObserver.onError(R.string.error_something_wrong);
            BaseApp.logThrowable(TAG, new RuntimeException(errCode));
        }

        @Override
        public void dispose() {
            activity = null;
            convertObserver = null;
        }
    }

    /**
     * Adds the full weight of each stage before currState, plus currState's weight times the
     * fraction. The compound assignment truncates to int. UPLOAD at 0.5 gives 10 + 5 = 15. A key
     * not in flow adds up all weights, giving 100.
     */
    protected void updateTotalProgress(int currState, double subProgressFactor) {
        int totalProgress = 0;

        for (Integer state : flow) {
            Integer statePercent = flowPercents.get(state);
            if (statePercent == null) {
                continue;
            }

            if (state == currState) {
                totalProgress += statePercent * subProgressFactor;
                break;
            }

            totalProgress += statePercent;
        }

        progress.postValue(totalProgress);
    }

    /**
     * Disposes all tracked work, then creates a new container so later calls can add to it. It
     * also disposes the socket listener and stops PDF processing.
     */
    public void cancel() {
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();

        if (wsListener != null) {
            wsListener.dispose();
            wsListener = null;
        }

        PdfUtils.stopProcesses();

        Log.d(TAG, "cancel: ");
    }

    /**
     * Replaces the container without disposing the old one, and resets progress to 0.
     */
    public void prepare() {
        compositeDisposable = new CompositeDisposable();
        progress.postValue(0);
    }

    /**
     * Deletes files with the source's name from the app root, documents and cache folders, plus
     * the result file; it does nothing if no source is set.
     */
    public void clearTempFiles() {
        if (sourceFile == null) return;

        String accessFileName = sourceFile.getName();

        File root = Utils.getAppRootFolder(context);
        if (root != null) {
            File oldAccessFile = new File(root, accessFileName);
            if (oldAccessFile.exists()) {
                oldAccessFile.delete();
            }
        }

        File docs = Utils.getAppDocumentsFolder(context);
        File newAccessFile = new File(docs, accessFileName);
        if (newAccessFile.exists()) {
            newAccessFile.delete();
        }

        File cacheFile = new File(context.getCacheDir(), accessFileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        if (resultFile != null && resultFile.exists()) {
            resultFile.delete();
        }

        BaseApp.log(0, TAG, "clear temp files");
    }

    public LiveData<File> getSource() {
        return source;
    }

    public MutableLiveData<File> getTarget() {
        return target;
    }

    public LiveData<File> getResult() {
        return result;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    /**
     * The file is accepted only if it loads as a PDF. An open-password failure stores the file for
     * saveDecryptedAsSource and asks for a password, and any other failure reports its message.
     * onStart fires first, on the caller's thread.
     */
    public void setSourceFile(File file, SourceSetObserver sourceSetObserver) {
        this.sourceSetObserver = sourceSetObserver;
        this.sourceSetObserver.onStart();

        try {
            PDDocument document = PDDocument.load(file);
            document.close();
            onAcceptableSourceFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InvalidPasswordException) {
                decryptTargetFile = file;
                this.sourceSetObserver.onPasswordRequest(R.string.error_need_open_password);
            } else {
                BaseApp.logThrowable(TAG, e);
                this.sourceSetObserver.onError(e.getMessage());
            }
        }
    }

    /**
     * Needs sourceSetObserver to be set; disposeSourceSet clears it.
     */
    protected void onAcceptableSourceFile(File file) {
        BaseApp.log(TAG, "onAcceptableSourceFile", file);
        sourceFile = file;
        source.postValue(sourceFile);
        sourceSetObserver.onFinish();
    }

    /**
     * The password bytes are turned into a String with the platform default charset. A wrong
     * password throws here and asks again, while decryptTargetFile is kept, so the user can retry.
     */
    public void saveDecryptedAsSource(byte[] password) {
        BaseApp.log(TAG, "saveDecryptedAsSource", decryptTargetFile);
        try {
            PDDocument document = PDDocument.load(decryptTargetFile, new String(password));
            Disposable disposable =
                    saveDecrypted(document, decryptTargetFile, password)
                            // A cancel before the save runs must still close the document.
                            .doOnDispose(document::close)
                            .doFinally(() -> decryptTargetFile = null)
                            .subscribe(file -> {
                                onAcceptableSourceFile(file);
                            }, throwable -> {
                                BaseApp.logThrowable(TAG, throwable);
                                sourceSetObserver.onError(throwable.getMessage());
                            });
            compositeDisposable.add(disposable);
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof InvalidPasswordException) {
                sourceSetObserver.onPasswordRequest(R.string.error_need_valid_password);
            } else {
                BaseApp.logThrowable(TAG, e);
                sourceSetObserver.onError(e.getMessage());
            }
        }
    }

    /**
     * Copies every page into a new PDDocument and saves it to the cache folder under the original
     * name, replacing any earlier file. Both documents are closed in finally. If saving fails the
     * callable returns null, which RxJava 2 turns into an error for the subscriber.
     */
    private Observable<File> saveDecrypted(PDDocument document, File closedFile, byte[] password) {
        return Observable.fromCallable(() -> {
            File root = context.getCacheDir();
            File file = new File(root, closedFile.getName());
            if (file.exists()) {
                file.delete();
            }

            PDDocument newDocument = new PDDocument();
            try {
                int totalPages = document.getNumberOfPages();
                for (int i = 0; i < totalPages; i++) {
                    newDocument.addPage(document.getPage(i));
                }

                newDocument.save(file);
                return file;
            } catch (Exception e) {
                BaseApp.logThrowable(TAG, e);
            } finally {
                newDocument.close();
                document.close();
            }

            return null;
        }).compose(ObservableUtils.applySchedulers());
    }

    /**
     * Drops the observer so no more source callbacks reach it.
     */
    public void disposeSourceSet() {
        if (sourceSetObserver != null) {
            sourceSetObserver = null;
        }
    }

    /**
     * For each position where the cropped file's name differs from the original's, it deletes the
     * original and copies the cropped file under the original name. It then deletes the cropped
     * file and puts the copy back at the same index. Both lists must have the same length.
     */
    protected void renameAsOriginFiles() {
        for (int i = 0; i < croppedImagesList.size(); i++) {
            File croppedFile = croppedImagesList.get(i);
            File originFile = imagesList.get(i);
            if (!croppedFile.getName().equals(originFile.getName())) {
                String originFileName = originFile.getName();
                originFile.delete();

                croppedFile = croppedImagesList.remove(i);
                File renamedFile = FileUtils.copyFile(context, croppedFile, originFileName);
                croppedFile.delete();

                croppedImagesList.add(i, renamedFile);
            }
        }
    }

    /**
     * Deletes every file in both lists, then sets them to null so addImage starts over. A file
     * shared by both lists is deleted in the first loop and skipped by the exists check in the
     * second.
     */
    public void clearImagesList() {
        if (imagesList != null) {
            for (File file : imagesList) {
                if (file.exists()) {
                    file.delete();
                }
            }
            imagesList.clear();
            imagesList = null;
        }

        if (croppedImagesList != null) {
            for (File file : croppedImagesList) {
                if (file.exists()) {
                    file.delete();
                }
            }
            croppedImagesList.clear();
            croppedImagesList = null;
        }
    }
}
