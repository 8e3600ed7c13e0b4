/*
 * Round-trips files through PictureUtils.zipFiles and unZipImages. The test expects entry order
 * and bytes to survive, and unzipped files to land in the app's root folder. A hand-built zip
 * checks that an entry whose path climbs out of that folder is dropped and never written.
 */
package com.alratia.converter_base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alratia.common_uses.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import host.Host;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    /**
     * Writes the text as UTF-8 into the cache folder and returns the file, so the zip tests can
     * compare bytes later.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void zipThenUnzipGivesTheFilesBackInOrder() throws Exception {
        // b.png is listed before a.png, so a result sorted by name would fail the order check.
        File zip = PictureUtils.zipFiles(context, Arrays.asList(file("b.png", "second"), file("a.png", "first")), "Converted.zip");

        List<File> files = PictureUtils.unZipImages(context, zip);

        // Unzipping writes to Utils.getAppRootFolder, not back to the cache folder the files came
        // from.
        assertEquals(Arrays.asList(new File(Utils.getAppRootFolder(context), "b.png"), new File(Utils.getAppRootFolder(context), "a.png")), files);
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(files.get(0).toPath()));
    }

    @Test
    public void unzipSkipsEntriesOutsideTheAppFolder() throws Exception {
        // The zip is built by hand so that it can hold an entry named "../outside.png".
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../outside.png"));
            out.write(1);
            out.putNextEntry(new ZipEntry("inside.png"));
            out.write(2);
        }

        List<File> files = PictureUtils.unZipImages(context, zip);

        // Only the entry inside the folder is returned. The climbing entry is left out of the
        // result.
        assertEquals(Arrays.asList(new File(Utils.getAppRootFolder(context), "inside.png")), files);
        // The file must not exist one level above the app root folder either.
        assertEquals(false, new File(Utils.getAppRootFolder(context).getParentFile(), "outside.png").exists());
    }
}
