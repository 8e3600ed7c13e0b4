/*
 * Writes a downloaded response body into the app documents folder while publishing whole-percent
 * progress, and copies a file into the app root folder under a name that does not overwrite an
 * existing file. Both check storage state through StorageUtils before writing and return the
 * destination File.
 */
package com.alratia.converter_base.utils;

import android.content.Context;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;

import io.reactivex.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class FileUtils {

    public static File saveResponseFile(Context context,
                                        ResponseBody responseBody,
                                        PublishSubject<Integer> progress,
                                        String fileName,
                                        float progressScale) throws Exception {
        File outFile = new File(Utils.getAppDocumentsFolder(context), fileName);
        StorageUtils.checkState(context, outFile);
        // An existing file of the same name is deleted first, so the download replaces it.
        if (outFile.exists()) {
            outFile.delete();
            outFile = new File(Utils.getAppDocumentsFolder(context), fileName);
        }
        try (BufferedInputStream is = new BufferedInputStream(responseBody.byteStream())) {
            try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outFile, false))) {
                int read;
                int downloaded = 0;
                long contentLength = responseBody.contentLength();
                int prevProgress = 0;
                // Progress is published only when the length is known and positive; a length of -1
                // (unknown) or 0 yields no progress items.
                if (contentLength > 0 && progress != null) {
                    progress.onNext(0);
                }
                // Bytes are copied one at a time; the buffered streams keep this from becoming one
                // system call per byte.
                while ((read = is.read()) != -1) {
                    os.write(read);
                    if (contentLength > 0) {
                        downloaded++;
                        int newProgress;
                        if (progressScale != 1f) {
                            newProgress = (int) (100 * progressScale);
                        } else {
                            // Example with scale 1: 300 of 1000 bytes gives 30.
                            newProgress = (int) (((float) downloaded / contentLength) * 100);
                        }
                        // Only rising values are published, so with scale 1 there is at most one
                        // item per percent, 101 in total counting the initial 0.
                        if (prevProgress < newProgress && progress != null) {
                            prevProgress = newProgress;
                            progress.onNext((int) (newProgress * progressScale));
                        }
                    }
                }
            }
        }
        return outFile;
    }

    public static File copyFile(Context context, File sourceFile, String newFileName) {
        // A copy into the folder holding the source under the same name gets a prefix, e.g.
        // "a.pdf" becomes "_copya.pdf".
        if (sourceFile.getParent().equals(Utils.getAppRootFolder(context).getPath())) {
            if (sourceFile.getName().equals(newFileName)) {
                newFileName = "_copy" + newFileName;
            }
        }
        File destLocation = new File(Utils.getAppRootFolder(context), newFileName);
        // A destination name that is already taken gets a millisecond timestamp prefix, as in
        // "<millis>_a.pdf".
        if (destLocation.exists()) {
            destLocation = new File(Utils.getAppRootFolder(context), System.currentTimeMillis() + "_" + newFileName);
        }
        StorageUtils.checkState(context, destLocation);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destLocation);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Output is closed before input; a close failure is only printed.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destLocation;
    }
}
