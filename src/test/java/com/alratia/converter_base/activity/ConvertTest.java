package com.alratia.converter_base.activity;

import static com.alratia.converter_base.Screens.complete;
import static com.alratia.converter_base.Screens.convert;
import static com.alratia.converter_base.Screens.openExplorer;
import static com.alratia.converter_base.Screens.openPdf;
import static com.alratia.converter_base.Screens.result;
import static com.alratia.converter_base.Screens.saveTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.Pdfs;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.complete.CompleteActivity;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.NetworkModule;
import com.alratia.converter_base.network.ApiHelper;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ConversionServer;
import host.Host;

/**
 * From the app's start to the pages screen, then Convert, through the conversion server's
 * replacement, to the complete screen and the saved result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private final File root = Environment.getExternalStorageDirectory();
    private ConversionServer server;

    @Before
    public void startServer() throws Exception {
        server = ConversionServer.start();
        Pdfs.write(new File(root, "report.pdf"), 3, null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static List<String> rows(File xlsx) throws Exception {
        List<String> rows = new ArrayList<>();
        // Every row of the first sheet must hold text in its first cell, or reading it fails.
        try (XSSFWorkbook workbook = new XSSFWorkbook(xlsx)) {
            for (Row row : workbook.getSheetAt(0)) {
                rows.add(row.getCell(0).getStringCellValue());
            }
        }
        return rows;
    }

    @Test
    public void convertAPdfToExcel() throws Exception {
        Activity convertion = convert(openPdf(openExplorer(0), "report.pdf"));
        assertEquals(ConvertionActivity.class, convertion.getClass());
        // The conversion screen's text starts with the source file's name.
        assertTrue(Host.screen(convertion).startsWith("report.pdf\n"));
        ProgressBar progressBar = convertion.findViewById(R.id.progressBar);
        // Progress must rise above zero while the conversion runs, and reach 100 once the complete
        // screen follows.
        assertTrue(Host.idleUntil(() -> progressBar.getProgress() > 0));

        Activity complete = Host.next(convertion);

        assertEquals(100, progressBar.getProgress());
        assertEquals(CompleteActivity.class, complete.getClass());
        // The result takes the source name with the .xlsx extension, so report.pdf gives
        // report.xlsx.
        assertTrue(Host.screen(complete).startsWith("report.xlsx\nSave\nOpen\n"));
        assertEquals(Arrays.asList("Line 1", "Line 2", "Line 3"), rows(result(complete)));
    }

    @Test
    public void aFileOfNoKnownTypeIsUploadedToo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApiModule api = new ApiModule();
        NetworkModule network = new NetworkModule();
        // The helper is assembled by hand from the module methods in dependency order: interceptor
        // and client, call adapter and converter, Retrofit, service, helper.
        ApiHelper apiHelper = api.apiHelper(app, api.apiServerInterface(api.retrofit(app, network.rxJavaCallAdapterFactory(),
                network.gsonConverterFactory(), network.okHttpClient(network.loggingInterceptor(), app))));

        // The file has no extension, so its type cannot be told from its name; the upload must
        // still succeed.
        File noExtension = Pdfs.write(new File(root, "report"), 1, null);

        // blockingLast waits for the upload's final emission, whose response is then checked.
        assertTrue(apiHelper.upload(noExtension).blockingLast().getUploadResponse().isSuccessful());
    }

    @Test
    public void convertAPartOfThePages() throws Exception {
        AppCompatActivity pages = openPdf(openExplorer(0), "report.pdf");
        RecyclerView grid = pages.findViewById(R.id.pages);
        // All pages start selected, so clicking page 1 deselects it and only pages 0 and 2 are
        // converted.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity complete = Host.next(convert(pages));

        assertEquals(Arrays.asList("Line 1", "Line 3"), rows(result(complete)));
    }

    @Test
    public void conversionErrorsAndCancel() throws Exception {
        AppCompatActivity pages = openPdf(openExplorer(0), "report.pdf");
        ConnectivityManager connectivity = (ConnectivityManager) pages.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, Convert shows an error on the pages screen and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pages.getSupportActionBar().getCustomView().findViewById(R.id.convert).performClick();
        assertTrue(Host.screen(pages).contains("No internet connection."));
        assertNull(shadowOf(pages).getNextStartedActivity());
        pages.findViewById(R.id.button).performClick();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Uploads are held back for a second, so Cancel lands while the upload is still pending.
        server.delayUploads(1000);
        Activity cancelled = convert(pages);
        cancelled.findViewById(R.id.cancel).performClick();
        long cancelledAt = System.currentTimeMillis();
        // Three seconds outlast the delay, so a late reply would have had time to open the
        // complete screen or write the result.
        Host.idleUntil(() -> System.currentTimeMillis() > cancelledAt + 3000);
        assertTrue(cancelled.isDestroyed());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        // A cancelled conversion leaves no report.xlsx in the app's documents folder.
        assertFalse(new File(Utils.getAppDocumentsFolder(pages), "report.xlsx").exists());

        server.shutdown();
        // With the server shut down the conversion fails, and the error dialog's button closes the
        // conversion screen.
        Activity failed = convert(pages);
        assertTrue(Host.idleUntil(() -> Host.screen(failed).contains("Something went wrong.")));
        failed.findViewById(R.id.button).performClick();
        assertTrue(Host.idleUntil(failed::isDestroyed));
    }

    @Test
    public void theCompleteScreenSavesOpensAndAsksForARatingOnce() throws Exception {
        Activity complete = complete("report.pdf");
        File result = result(complete);

        Dialog rateBox = ShadowDialog.getLatestDialog();
        // The rating dialog opens on its own with the first complete screen, and Rate stays
        // disabled until a rating is given.
        assertTrue(rateBox.isShowing());
        View ratingBar = rateBox.findViewById(R.id.ratingBar);
        View rate = rateBox.findViewById(R.id.rateButton);
        assertFalse(rate.isEnabled());
        long now = SystemClock.uptimeMillis();
        // The touch lands at the bar's right end, one pixel inside its width.
        ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ratingBar.getWidth() - 1, 1, 0));
        ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ratingBar.getWidth() - 1, 1, 0));
        assertTrue(rate.isEnabled());
        rate.performClick();
        Intent market = shadowOf(complete).getNextStartedActivity();
        // Rating leads to the store page of the app's package.
        assertEquals(Uri.parse("market://details?id=dratavo.com.converter.pdf2Excel"), market.getData());
        Host.idleUntil(() -> !rateBox.isShowing());

        complete.findViewById(R.id.open).performClick();
        Intent view = shadowOf(complete).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The result is opened through a content URI with read permission granted, and the stream
        // behind it has the file's full length.
        assertEquals(Uri.parse("content://com.alratia.converter_base/documents/report.xlsx"), view.getData());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = complete.getContentResolver().openInputStream(view.getData())) {
            assertEquals(result.length(), in.available());
        }

        Host.idleUntil(() -> true);
        complete.findViewById(R.id.save).performClick();
        Activity saveTo = Host.next(complete);
        assertEquals(FileProvidersActivity.class, saveTo.getClass());
        // Save opens the providers screen with the save titles.
        assertTrue(Host.screen(saveTo).startsWith("Save your Excel file\nChoose where to save it\n"));

        Activity again = Host.start(new Intent(complete, CompleteActivity.class));
        assertEquals(CompleteActivity.class, again.getClass());
        // A second complete screen shows no new dialog: the latest dialog is still the first one,
        // so the rating is asked for only once.
        assertEquals(rateBox, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveTheResultToTheDevice() throws Exception {
        File download = new File(root, Environment.DIRECTORY_DOWNLOADS);
        Activity complete = complete("report.pdf");
        // A file of the same name is put in Download after the conversion, so the save must not
        // overwrite it.
        new File(download, "report.xlsx").createNewFile();
        Activity saveTo = saveTo(complete, 0);

        assertTrue(Host.idleUntil(() -> Host.screen(saveTo).contains("The file was saved to the Download folder on your device.")));
        // The name clash makes the save pick report(1).xlsx, which holds the same three rows.
        assertEquals(Arrays.asList("Line 1", "Line 2", "Line 3"), rows(new File(download, "report(1).xlsx")));
        // The last Analytics log line records the save with the Device provider.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg.endsWith("result_save: Device"));
        saveTo.findViewById(R.id.button).performClick();
        assertTrue(Host.idleUntil(saveTo::isDestroyed));
    }
}
