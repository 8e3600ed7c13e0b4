/*
 * Walks the start screen's cloud providers by list position. Position 3 opens OneDrive, which
 * reads a TemporaryFolder named by a system property. Position 2 opens Dropbox, position 1 picks
 * Google Drive. The OneDrive tests browse, open a PDF, log out and save a converted file. The
 * others check what the user sees when sign-in is left, the service cannot be reached, or Play
 * services or the network are missing.
 */
package com.alratia.filemanager;

import static com.alratia.converter_base.Screens.complete;
import static com.alratia.converter_base.Screens.listed;
import static com.alratia.converter_base.Screens.openExplorer;
import static com.alratia.converter_base.Screens.openPdf;
import static com.alratia.converter_base.Screens.pickProvider;
import static com.alratia.converter_base.Screens.position;
import static com.alratia.converter_base.Screens.saveTo;
import static com.alratia.converter_base.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.Pdfs;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.dropbox.core.android.AuthActivity;
import com.microsoft.graph.extensions.GraphServiceClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import host.ConversionServer;
import host.Host;

/**
 * The cloud providers from the app's start: OneDrive on its stand-in drive, Dropbox and Google
 * Drive as far as their SDKs get without their servers.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDrivesTest {
    /**
     * A fresh folder for each test, used as the OneDrive root.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    private Activity openOneDrive() throws Exception {
        // Set before the explorer opens, so OneDrive lists this folder.
        System.setProperty(GraphServiceClient.FOLDER_PROPERTY, drive.getRoot().getPath());
        // Page counts 2 and 1. month.pdf is later expected to show one page.
        Pdfs.write(new File(drive.getRoot(), "Reports/2026/year.pdf"), 2, null);
        Pdfs.write(new File(drive.getRoot(), "Reports/month.pdf"), 1, null);
        new File(drive.getRoot(), "notes.txt").createNewFile();
        Activity explorer = openExplorer(3);
        // Top level shows only the Reports folder and notes.txt. The 2026 folder and the PDFs sit
        // below it.
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Arrays.asList("Reports", "notes.txt"))));
        return explorer;
    }

    @Test
    public void chooseAPdfOnOneDrive() throws Exception {
        Activity explorer = openOneDrive();
        // The OneDrive explorer ends its screen text with a Logout entry.
        assertTrue(Host.screen(explorer).endsWith("Logout\n"));
        ListView listView = explorer.findViewById(R.id.listView);
        TextView notes = listView.getChildAt(position(explorer, "notes.txt")).findViewById(R.id.name);
        // A file without the .pdf ending is listed but shown grey.
        assertEquals(Color.GRAY, notes.getCurrentTextColor());

        tap(explorer, "Reports");
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Arrays.asList("2026", "month.pdf"))));
        tap(explorer, "2026");
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Collections.singletonList("year.pdf"))));
        // Back goes up one folder, from 2026 to Reports, rather than closing the explorer.
        explorer.onBackPressed();
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Arrays.asList("2026", "month.pdf"))));

        AppCompatActivity pages = openPdf(explorer, "month.pdf");
        // One page item for the one-page PDF.
        assertEquals(1, ((RecyclerView) pages.findViewById(R.id.pages)).getAdapter().getItemCount());
    }

    @Test
    public void logoutOfOneDrive() throws Exception {
        Activity explorer = openOneDrive();

        explorer.getWindow().getDecorView().findViewById(R.id.logout).performClick();

        // Logging out closes the explorer.
        assertTrue(Host.idleUntil(explorer::isDestroyed));
    }

    @Test
    public void saveToOneDrive() throws Exception {
        System.setProperty(GraphServiceClient.FOLDER_PROPERTY, drive.getRoot().getPath());
        // Started before the conversion so that complete can produce report.xlsx.
        ConversionServer server = ConversionServer.start();
        Pdfs.write(new File(android.os.Environment.getExternalStorageDirectory(), "report.pdf"), 1, null);
        Activity complete = complete("report.pdf");
        Activity saveTo = saveTo(complete, 3);

        // The first save creates the "PDF to Excel" folder on the drive and writes a non-empty
        // file into it.
        assertTrue(Host.idleUntil(() -> Host.screen(saveTo).contains("The file was saved to the PDF to Excel folder on OneDrive.")));
        assertTrue(new File(drive.getRoot(), "PDF to Excel/report.xlsx").length() > 0);
        // Stopped here, since the second save below reuses the converted file.
        server.shutdown();

        // a full page of other items before the folder
        for (int i = 0; i < 200; i++) {
            // Names A000 to A199 sort before "PDF to Excel". The folder must then be found past
            // them.
            new File(drive.getRoot(), String.format("A%03d", i)).createNewFile();
        }
        // With the old file removed, the size check below proves the second save wrote again.
        new File(drive.getRoot(), "PDF to Excel/report.xlsx").delete();
        saveTo.findViewById(R.id.button).performClick();
        Host.idleUntil(() -> true);
        complete.findViewById(R.id.save).performClick();
        // Save is tapped again on the completion screen and OneDrive is picked from the next
        // screen.
        Activity again = pickProvider(Host.next(complete), 3);
        assertTrue(Host.idleUntil(() -> Host.screen(again).contains("The file was saved to the PDF to Excel folder on OneDrive.")));
        assertTrue(new File(drive.getRoot(), "PDF to Excel/report.xlsx").length() > 0);
    }

    @Test
    public void dropboxSignInThatIsLeft() {
        // Without a stored token, choosing Dropbox lands on the SDK's AuthActivity.
        Activity signIn = openExplorer(2);
        assertEquals(AuthActivity.class, signIn.getClass());

        signIn.onBackPressed();

        // Leaving sign-in with back returns to the provider list.
        assertTrue(Host.idleUntil(() -> Host.current() instanceof FileProvidersActivity));
    }

    @Test
    public void dropboxWithAStoredTokenMeetsNoServer() {
        // A token under ACCESS_TOKEN in "dropboxprefs" skips sign-in. commit writes it before the
        // explorer opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("dropboxprefs", Context.MODE_PRIVATE)
                .edit().putString("ACCESS_TOKEN", "stored-token").commit();
        Activity explorer = openExplorer(2);

        // With no reachable Dropbox service, the explorer shows its open-failure text. Its button
        // then closes it.
        assertTrue(Host.idleUntil(() -> Host.screen(explorer).contains("The file could not be opened.")));
        explorer.findViewById(R.id.button).performClick();
        assertTrue(Host.idleUntil(explorer::isDestroyed));
    }

    @Test
    public void googleDriveNeedsPlayServicesAndANetwork() {
        Activity providers = pickProvider(Host.launch(), 1);
        // Without Play services, picking Google Drive shows a message instead of opening it.
        assertTrue(Host.screen(providers).contains("Google Drive needs Google Play services"));
        providers.findViewById(R.id.button).performClick();

        ConnectivityManager connectivity = (ConnectivityManager) providers.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next pick reports the missing connection instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.idleUntil(() -> true);
        pickProvider(providers, 1);
        assertTrue(Host.screen(providers).contains("No internet connection."));
    }
}
