/*
 * Uploads a file as one multipart part and turns its progress into a Flowable, and fetches a URL
 * as a raw response body. upload runs the Retrofit call blocking inside Flowable.create. While the
 * body is written, the listener given to CountingRequestBody pushes fractional progress items with
 * a null response into the same emitter. After the call returns, a final item with progress 1 and
 * the parsed response follows, then completion. Downloads send an empty header map.
 */
package com.alratia.converter_base.network;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.alratia.converter_base.network.entity.CountingRequestBody;
import com.alratia.converter_base.network.entity.ProgressUploadResponse;
import com.alratia.converter_base.network.entity.UploadResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiHelper {

    protected final Context context;
    protected final ApiServerInterface apiServerInterface;

    public ApiHelper(Context context, ApiServerInterface apiServerInterface) {
        this.context = context;
        this.apiServerInterface = apiServerInterface;
    }

    private HashMap<String, String> getHeadersWithUserAuth() {
        return new HashMap<>();
    }

    public Flowable<ProgressUploadResponse> upload(File file) {
        // LATEST keeps only the newest pending item for a slow subscriber, so some progress values
        // may be skipped.
        return Flowable.create(emitter -> {
            try {
                UploadResponse response = apiServerInterface.upload(createMultipartBody(file, emitter)).blockingGet();
                emitter.onNext(new ProgressUploadResponse(1, response));
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError does not route the error to the global handler when the subscriber
                // has already cancelled.
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.LATEST);
    }

    protected MultipartBody.Part createMultipartBody(File file, final FlowableEmitter<ProgressUploadResponse> emitter) {
        // The form-data field name is the extension, e.g. "scan.pdf" gives part name "pdf".
        return MultipartBody.Part.createFormData(getFileType(file), file.getName(), createCountingRequestBody(
                file, emitter));
    }

    private RequestBody createCountingRequestBody(File file, final FlowableEmitter<ProgressUploadResponse> emitter) {
        // An extension with no known MIME type sends the file without a content type.
        String mimeType = getFileMimeType(file);
        RequestBody requestBody = RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file);

        return new CountingRequestBody(requestBody, (bytesWritten, contentLength) -> {
            // Example: 512 of 2048 bytes written gives 0.25.
            double progress = (1.0 * bytesWritten) / contentLength;
            emitter.onNext(new ProgressUploadResponse(progress, null));
        });
    }

    public Single<ResponseBody> downloadFile(String fileUrl) {
        return apiServerInterface.downloadFile(getHeadersWithUserAuth(), fileUrl);
    }

    private String getFileType(File file) {
        // With no dot, lastIndexOf returns -1, so the whole name is returned.
        return file.getName().substring(file.getName().lastIndexOf(".") + 1);
    }

    private String getFileMimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(file));
    }
}
