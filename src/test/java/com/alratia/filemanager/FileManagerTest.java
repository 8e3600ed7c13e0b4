/*
 * Tests FileManager across activity recreation and the error texts of LocalChooser. Choices are
 * recorded in two shared lists: state codes with chosen files in states, and item names in
 * listings. Recreating the activity and choosing again shows whether a finished listing is
 * replayed exactly once. The io scheduler is held back in one test, so a listing ends while the
 * activity is being recreated.
 */
package com.alratia.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.FolderItems;
import com.alratia.filemanager.local.LocalChooser;
import com.alratia.common_uses.exception.NetworkNotAvailable;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.LookupError;
import com.google.common.collect.ImmutableMap;
import com.microsoft.graph.extensions.GraphServiceClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    /**
     * State codes as strings, plus the name of any chosen file.
     */
    private final List<String> states = new ArrayList<>();
    /**
     * One entry of item names per listing delivered.
     */
    private final List<List<String>> listings = new ArrayList<>();

    private static List<String> names(FolderItems folderItems) {
        List<String> names = new ArrayList<>();
        for (CloudItem item : folderItems.getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Always asks for OneDrive and records into the shared lists. A callback from an earlier
     * activity would therefore still show up here.
     */
    private void choose(FileManager fileManager, AppCompatActivity activity) {
        fileManager.choose(activity, ServiceType.ONE_DRIVE, items -> listings.add(names(items)),
                state -> states.add(String.valueOf(state.getState())), file -> states.add(file));
    }

    @Test
    public void aChoiceWaitsForSignInAndIsReplayedAfterAConfigurationChange() throws Exception {
        Host.newProcess();
        System.setProperty(GraphServiceClient.FOLDER_PROPERTY, drive.getRoot().getPath());
        drive.newFile("a.pdf");
        FileManager fileManager = new FileManager(RuntimeEnvironment.getApplication(), new FileManagerConfig("Folder"),
                ImmutableMap.of(ServiceType.ONE_DRIVE, new ServiceConfig()), Collections.singletonList(".pdf"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();

        choose(fileManager, controller.get());
        // Waits until code "1" arrives; the full order expected is 0, 2, 1.
        Host.idleUntil(() -> states.contains("1"));
        assertEquals(Arrays.asList("0", "2", "1"), states);
        assertEquals(Collections.singletonList(Arrays.asList("a.pdf")), listings);

        // Added after the first listing. It never appears, so the listing after recreation is
        // replayed rather than read again.
        drive.newFile("b.pdf");
        states.clear();
        controller.recreate();
        choose(fileManager, controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the codes are 0 and 1, with no 2 between them.
        assertEquals(Arrays.asList("0", "1"), states);
        assertEquals(Arrays.asList(Arrays.asList("a.pdf"), Arrays.asList("a.pdf")), listings);

        states.clear();
        // Service 7 has no saver. It reports code 5 with the unsupported text instead of saving.
        fileManager.save(controller.get(), 7, new File("x"), state -> states.add(state.getState() + " " + state.getMessage()));
        assertEquals(Collections.singletonList("5 Saving to this service is not supported."), states);
    }

    @Test
    public void aListingThatEndsDuringAConfigurationChangeIsReplayed() throws Exception {
        Host.newProcess();
        new File(Environment.getExternalStorageDirectory(), "a.pdf").createNewFile();
        FileManager fileManager = new FileManager(RuntimeEnvironment.getApplication(), new FileManagerConfig("Folder"),
                ImmutableMap.of(ServiceType.LOCAL, new ServiceConfig()), Collections.singletonList(".pdf"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TestScheduler io = new TestScheduler();
        // Holds io work back, so the listing can only finish once the activity has been recreated.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            fileManager.choose(controller.get(), 0, items -> listings.add(names(items)), state -> { }, file -> { });
            controller.recreate();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            // The second choose picks up the listing that ended while no activity was attached.
            fileManager.choose(controller.get(), 0, items -> listings.add(names(items)), state -> { }, file -> { });
        } finally {
            RxJavaPlugins.reset();
        }

        // Exactly one listing, so it was delivered once, not once per choose. The device root
        // shows the Download folder beside a.pdf.
        assertEquals(Collections.singletonList(Arrays.asList("Download", "a.pdf")), listings);
    }

    @Test
    public void chooserErrorsBecomeTexts() {
        List<String> errors = new ArrayList<>();
        LocalChooser chooser = new LocalChooser(RuntimeEnvironment.getApplication(), new Contract.ChooserObserver() {
            @Override
            public void onItems(List<CloudItem> items) {
            }

            @Override
            public void onFile(String autoSaveName) {
            }

            @Override
            public void onRootParent() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        // The chooser gets an activity before any error is processed.
        chooser.setActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // Response.error needs a body, and an empty plain-text one is enough.
        ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"), "");

        // Five errors yield four texts, so one of them is expected to report nothing.
        chooser.processError(new NetworkNotAvailable());
        chooser.processError(new DownloadErrorException("2/files/download", null, null, DownloadError.path(LookupError.RESTRICTED_CONTENT)));
        chooser.processError(new RuntimeException("Error: BAD_AUTHENTICATION"));
        chooser.processError(new HttpException(Response.error(401, body)));
        chooser.processError(new HttpException(Response.error(500, body)));

        // The last text is the exception's own message, used as given.
        assertEquals(Arrays.asList("The service could not be reached.",
                "This file cannot be downloaded: its content is restricted.",
                "Sign-in failed. Please sign in again.",
                "Response.error()"), errors);
    }
}
