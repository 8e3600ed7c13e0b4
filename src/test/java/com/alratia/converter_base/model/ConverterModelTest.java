/*
 * Checks ConverterModel's weighted progress bar, its list of picture files with crops, and that
 * Image2PDFConverterModel unzips on the io scheduler. Robolectric runs each test. The main looper
 * is drained before any LiveData value is read. The last test swaps in a TestScheduler, so the
 * unzip happens only when the test triggers it.
 */
package com.alratia.converter_base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.alratia.converter_base.ImagesApp;
import com.alratia.converter_base.image2pdf_converter.ImagesToPdfTest;
import com.alratia.converter_base.image2pdf_converter.model.Image2PDFConverterModel;
import com.alratia.converter_base.utils.PictureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ConverterModelTest {

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    /**
     * Values reach the model's LiveData through the main looper, so queued tasks are run before
     * getValue is read.
     */
    private static int progress(ConverterModel model) {
        shadowOf(Looper.getMainLooper()).idle();
        return model.getProgress().getValue();
    }

    @Test
    public void progressAddsTheStagesByTheirWeights() {
        ConverterModel model = new ConverterModel(RuntimeEnvironment.getApplication(), null, null);
        // The observer is an inner instance of this model, so its socket events move the same
        // progress value that updateTotalProgress moves.
        ConverterModel.WSObserverImpl ws = model.new WSObserverImpl(null, null);

        // Half of each stage adds half its weight: REMAKE at 0.5 gives 5, UPLOAD at 0.5 adds 10.
        // So REMAKE counts 10 points and UPLOAD 20.
        model.updateTotalProgress(ConverterModel.REMAKE, 0.5);
        assertEquals(5, progress(model));
        model.updateTotalProgress(ConverterModel.UPLOAD, 0.5);
        assertEquals(15, progress(model));
        // The first pending event lifts progress from 15 to 48, and start lifts it to 76, without
        // any fraction being passed.
        ws.onPending();
        assertEquals(48, progress(model));
        ws.onStart();
        assertEquals(76, progress(model));
        // Pending events after start add small steps: one gives 79, and four more stop at 90.
        ws.onPending();
        assertEquals(79, progress(model));
        for (int i = 0; i < 4; i++) {
            ws.onPending();
        }
        assertEquals(90, progress(model));
        // DOWNLOAD covers the last 10 points: 0.5 gives 95 and 1 gives 100.
        model.updateTotalProgress(ConverterModel.DOWNLOAD, 0.5);
        assertEquals(95, progress(model));
        model.updateTotalProgress(ConverterModel.DOWNLOAD, 1);
        assertEquals(100, progress(model));
    }

    @Test
    @Config(application = ImagesApp.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageListsKeepOriginalsBesideTheirCrops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConverterModel model = new ConverterModel(context, null, null);
        File pictures = new File(context.getCacheDir(), "pictures");
        pictures.mkdirs();
        // Three pictures with the sizes passed to ImagesToPdfTest.image, in order a, b, c.
        model.addImage(ImagesToPdfTest.image(new File(pictures, "a.png"), 40, 20));
        model.addImage(ImagesToPdfTest.image(new File(pictures, "b.png"), 30, 30));
        model.addImage(ImagesToPdfTest.image(new File(pictures, "c.png"), 10, 10));

        // Selects b, replaces it with a 5x5 crop, then deletes a. After that the crop is the first
        // item.
        model.setImage(1);
        model.updateImage(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        model.deleteImage(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<File> images = model.getImages().getValue();
        assertEquals(2, images.size());
        // The cropped file takes a new name starting with "b_", while the untouched picture keeps
        // its own name.
        assertTrue(images.get(0).getName().startsWith("b_"));
        assertEquals("c.png", images.get(1).getName());

        // The saved zip lists each crop under its original's name. So "b.png" holds the
        // 5-pixel-wide crop.
        model.saveResultFileAfterCrop();
        shadowOf(Looper.getMainLooper()).idle();
        List<File> unzipped = PictureUtils.unZipImages(context, model.getResult().getValue());
        assertEquals(Arrays.asList("b.png", "c.png"), Arrays.asList(unzipped.get(0).getName(), unzipped.get(1).getName()));
        assertEquals(5, BitmapFactory.decodeFile(unzipped.get(0).getPath()).getWidth());
    }

    @Test
    public void imagesAreUnzippedOnTheIoThreadNotTheCallers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "photo.png");
        // The single byte only gives the zip something to hold; its content is never checked.
        Files.write(picture.toPath(), new byte[]{1});
        File zip = PictureUtils.zipFiles(context, Collections.singletonList(picture), "Converted.zip");
        // The test expects the entry to be unpacked beside the zip, under its own name.
        File unzipped = new File(zip.getParentFile(), "photo.png");
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            new Image2PDFConverterModel(context, null, null).convert(null, zip, null);
            // Until the io scheduler is triggered, convert has not written the file, so the unzip
            // did not run on the calling thread.
            assertFalse(unzipped.exists());
            io.triggerActions();
            assertTrue(unzipped.exists());
        } finally {
            // Restores the real schedulers even when an assertion fails, so later tests are not
            // left on the TestScheduler.
            RxJavaPlugins.reset();
        }
    }
}
