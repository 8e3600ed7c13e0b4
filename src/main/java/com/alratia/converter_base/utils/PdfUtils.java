package com.alratia.converter_base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.alratia.common_uses.StorageUtils;
import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.DialogFactory;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.util.List;

public class PdfUtils {
    private static final String TAG = "PdfUtils";

    /**
     * These flags are static and shared by all calls. stopProcesses sets stopped only while an
     * extraction runs, and the finally block resets both. Volatile, as the extraction runs on a
     * worker thread and stopProcesses on another.
     */
    private static volatile boolean stopped = false;
    private static volatile boolean extracting = false;

    /**
     * Writes to a file in the documents folder named like the input, replacing any existing one.
     * If the page count equals selectedPages.size(), it reports 1 and returns the input file
     * itself. The password, when given, opens a protected input. Returns null when the input
     * cannot be read or the output cannot be saved.
     */
    public static File extractSelectedPages(Context context,
                                            File inputFile,
                                            List<Integer> selectedPages,
                                            byte[] password,
                                            Observer<Double> onProgress) throws InvalidPasswordException, IllegalArgumentException, OutOfMemoryError {
        PDDocument document = null;
        PDDocument extractedPdf = null;

        File outputFolder = Utils.getAppDocumentsFolder(context);
        StorageUtils.checkState(context, outputFolder);

        extracting = true;
        File outputFile = new File(outputFolder, inputFile.getName());
        if (outputFile.exists()) {
            outputFile.delete();
            outputFile = new File(outputFolder, inputFile.getName());
        }
        try {
            document = PDDocument.load(inputFile, password != null ? new String(password) : "");
            extractedPdf = new PDDocument();

            if (document.getNumberOfPages() == selectedPages.size()) {
                onProgress.onChanged(1d);
                return inputFile;
            } else {
                int numberOfPages = document.getNumberOfPages();
                int i = 0;
                int extractedPagesCount = 0;

                // A stopProcesses call ends this loop early. The pages copied so far are still
                // saved.
                while (i < numberOfPages && !stopped) {
                    if (selectedPages.contains(i)) {
                        extractedPdf.addPage(document.getPage(i));
                        extractedPagesCount++;
                    }
                    // The value is taken before the increment, so the highest report is (n-1)/n.
                    // With 4 pages that is 0.75.
                    onProgress.onChanged(((double) i) / numberOfPages);
                    i++;
                }

                // If no page was copied, nothing is saved, but the output path is still returned.
                if (extractedPagesCount > 0) {
                    extractedPdf.save(outputFile);
                    document.close();
                }

                return outputFile;
            }
        } catch (InvalidPasswordException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Exception e) {
            BaseApp.logThrowable(TAG, e);
            return null;
        } finally {
            stopped = false;
            extracting = false;
            IOUtils.closeQuietly(extractedPdf);
            IOUtils.closeQuietly(document);
        }
    }

    public static void stopProcesses() {
        if (extracting) {
            stopped = true;
        }
    }

    public static void view(AppCompatActivity activity, File file) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(
                activity,
                "com.alratia.converter_base",
                file);

        Intent attemptOpenIntent =
                new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(fileUri, activity.getContentResolver().getType(fileUri))
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(attemptOpenIntent);
        } catch (Exception exception) {
            DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, R.string.no_app_for_open, android.R.string.ok);
        }
    }
}
