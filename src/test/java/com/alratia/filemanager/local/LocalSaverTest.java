/*
 * Checks LocalSaver's naming: a name already taken in the Download folder is saved with the next
 * free number in brackets.
 */
package com.alratia.filemanager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alratia.filemanager.Contract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalSaverTest {

    @Test
    public void aTakenNameGetsTheNextFreeNumber() throws Exception {
        Host.newProcess();
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // "notes" and "notes(1)" are taken, so the save must move on to "notes(2)".
        new File(download, "notes").createNewFile();
        new File(download, "notes(1)").createNewFile();
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes");
        try (FileWriter writer = new FileWriter(notes)) {
            writer.write("text");
        }
        // One-slot array, so the observer can set the result and the test can wait on it.
        String[] result = new String[1];

        new LocalSaver(RuntimeEnvironment.getApplication(), new Contract.SaverObserver() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onError(String message) {
                // Errors are stored with a prefix, so the success check below fails on them.
                result[0] = "error " + message;
            }

            @Override
            public void onSuccess(String name) {
                result[0] = name;
            }
        }).save(notes);

        // The save finishes asynchronously, so the test waits until the observer reports.
        assertTrue(Host.idleUntil(() -> result[0] != null));
        assertEquals("The file was saved to the Download folder on your device.", result[0]);
        // The original content is written under the numbered name.
        assertEquals("text", new String(Files.readAllBytes(new File(download, "notes(2)").toPath())));
    }
}
