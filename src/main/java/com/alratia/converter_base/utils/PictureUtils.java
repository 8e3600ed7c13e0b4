/*
 * Bitmap and archive helpers around the app's folders. getBitmapFromFile reads a whole file into
 * memory through the content resolver and decodes it. saveBitmapAsFile and zipFiles write into the
 * app root folder after StorageUtils.checkState, either avoiding or replacing name clashes.
 * unZipImages writes archive entries back into that folder and returns the files produced. The two
 * bitmap methods propagate exceptions, while the archive methods print them and signal failure
 * through their return value.
 */
package com.alratia.converter_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PictureUtils {

    /**
     * Returns null when BitmapFactory cannot decode the bytes; I/O failures propagate as
     * IOException.
     */
    public static Bitmap getBitmapFromFile(Context context, String path) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // Closed also when a read fails.
        try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(path)))) {
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            // The loop ends only at -1; a zero-length read simply writes nothing.
            while ((len = inputStream.read(buffer)) > -1) {
                byteBuffer.write(buffer, 0, len);
            }
        }
        byteBuffer.flush();

        byte[] imageBytes = byteBuffer.toByteArray();
        Bitmap picture = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        byteBuffer.close();
        return picture;
    }

    public static File saveBitmapAsFile(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat compressFormat) throws IOException {
        File outputFile = new File(Utils.getAppRootFolder(context), fileName);
        StorageUtils.checkState(context, outputFile);
        if (outputFile.exists()) {
            // Example: if "photo.png" is taken, the file becomes "photo_<millis>.png". A name
            // without a dot makes lastIndexOf return -1 and substring throw
            // StringIndexOutOfBoundsException.
            String name = fileName.substring(0, fileName.lastIndexOf("."));
            String ext = fileName.substring(fileName.lastIndexOf("."));
            outputFile = new File(Utils.getAppRootFolder(context), name + "_" + System.currentTimeMillis() + ext);
        }

        FileOutputStream fOut = new FileOutputStream(outputFile);
        // Quality 100 is the highest setting; lossless formats such as PNG ignore it.
        bitmap.compress(compressFormat, 100, fOut);
        fOut.close();
        return outputFile;
    }

    public static File zipFiles(Context context, List<File> files, String fileName) {
        final int BUFFER = 1024;
        // Only the text before the last dot is kept: "scan.pdf" gives "scan.zip". A name with no
        // dot throws before any file is touched.
        final String zipFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".zip";

        File zipFile = new File(Utils.getAppRootFolder(context), zipFileName);
        StorageUtils.checkState(context, zipFile);
        // An existing archive with this name is replaced rather than renamed.
        if (zipFile.exists()) {
            zipFile.delete();
            zipFile = new File(Utils.getAppRootFolder(context), zipFileName);
        }
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            byte buffer[] = new byte[BUFFER];
            // Entries use the bare file name. Two inputs with the same name make putNextEntry
            // throw ZipException, which ends the loop, as does a missing or unreadable input.
            for (int i = 0; i < files.size(); i++) {
                FileInputStream fileInputStream = new FileInputStream(files.get(i));
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER);
                try {
                    ZipEntry zipEntry = new ZipEntry(files.get(i).getName());
                    zipOutputStream.putNextEntry(zipEntry);
                    int count;
                    while ((count = bufferedInputStream.read(buffer, 0, BUFFER)) != -1) {
                        zipOutputStream.write(buffer, 0, count);
                    }
                } finally {
                    // Closing the buffered stream also closes the underlying FileInputStream, once
                    // per input, whether or not the copy succeeded.
                    bufferedInputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial archive is not handed on as if it held every file: null tells the failure.
            zipFile.delete();
            zipFile = null;
        } finally {
            if (zipOutputStream != null) {
                try {
                    // Closing finishes the archive by writing its central directory; without it
                    // the zip would be unreadable.
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipFile;
    }

    /**
     * Entries are written below the app root folder. Parent folders are not created, so a nested
     * entry fails to open, ends extraction, and only the files written so far are returned. The
     * streams are closed on that path too.
     */
    public static List<File> unZipImages(Context context, File inputZipFile) {
        final int BUFFER_SIZE = 1024;

        List<File> outputFilesList = new ArrayList<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(inputZipFile)))) {
            ZipEntry zipEntry;
            byte[] buffer = new byte[BUFFER_SIZE];
            // The trailing separator stops a sibling folder whose name merely starts with the
            // root's name, such as "files2" beside "files", from passing the prefix check.
            String rootPath = Utils.getAppRootFolder(context).getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Entry names are used as relative paths under the root, so a name like "../x.png"
                // resolves outside it and is caught by the check below.
                File outputFile = new File(Utils.getAppRootFolder(context), fileName);
                // skip entries that would be written outside the app folder
                if (!outputFile.getCanonicalPath().startsWith(rootPath)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                // A file of the same name is overwritten; the stream is closed even if a write
                // fails.
                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                    int len = 0;
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }
                zipInputStream.closeEntry();
                // Files are listed in the order their entries appear in the archive.
                outputFilesList.add(outputFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputFilesList;
    }
}
