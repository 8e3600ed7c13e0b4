/*
 * Drives the image-to-PDF flavour under Robolectric with ImagesApp as the application, which turns
 * on the images mode and accepts .png, .jpg and .jpeg. Native graphics mode is set so bitmaps keep
 * real pixels, which the crop test reads back. pickTwoImages builds the shared starting point, the
 * image grid holding a.png and b.png plus its add cell. Each test then deletes, crops or converts
 * from there.
 */
package com.alratia.converter_base.image2pdf_converter;

import static com.alratia.converter_base.Screens.openExplorer;
import static com.alratia.converter_base.Screens.result;
import static com.alratia.converter_base.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.ImagesApp;
import com.alratia.converter_base.Pdfs;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.complete.CompleteActivity;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.crop_image.CropImageActivity;
import com.alratia.converter_base.activity.images_list.ImagesViewModel;
import com.alratia.converter_base.image2pdf_converter.activity.Image2PDFImagesActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.ConversionServer;
import host.Host;

/**
 * The image-to-PDF flavour, from the start of an app that turns it on: pick images, crop one,
 * convert them to a PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImagesApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesToPdfTest {
    private final File root = Environment.getExternalStorageDirectory();

    /**
     * An image whose left half is red and right half blue.
     */
    public static File image(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For a width of 40, columns 0 to 19 are red and 20 to 39 are blue, so a crop's
                // colour shows which half it came from.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the pixel colours stay
            // exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static List<File> images(AppCompatActivity grid) {
        // The grid's view model holds the image files in grid order.
        return ViewModelProviders.of(grid).get(ImagesViewModel.class).getImages().getValue();
    }

    /**
     * Picks a.png (40 x 20), then adds b.png (30 x 30) with the grid's add cell.
     */
    private AppCompatActivity pickTwoImages() throws Exception {
        image(new File(root, "a.png"), 40, 20);
        image(new File(root, "b.png"), 30, 30);
        Activity explorer = openExplorer(0);
        tap(explorer, "a.png");
        AppCompatActivity grid = (AppCompatActivity) Host.next(explorer);
        assertEquals(Image2PDFImagesActivity.class, grid.getClass());
        RecyclerView cells = grid.findViewById(R.id.pages);
        // The two cells are the picked image and, after it, the add cell.
        assertTrue(Host.idleUntil(() -> cells.getChildCount() == 2));

        // The add cell opens the explorer again; picking b.png returns to the same grid, which now
        // has three cells.
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(Host.next(grid), "b.png");
        assertTrue(Host.idleUntil(() -> Host.current() == grid && cells.getChildCount() == 3));
        return grid;
    }

    @Test
    public void pickAndDeleteImages() throws Exception {
        AppCompatActivity grid = pickTwoImages();
        assertEquals("a.png", images(grid).get(0).getName());
        assertEquals("b.png", images(grid).get(1).getName());

        RecyclerView cells = grid.findViewById(R.id.pages);
        // Deleting the first cell removes a.png from the list, leaving b.png and the add cell.
        cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();

        assertTrue(Host.idleUntil(() -> cells.getChildCount() == 2));
        assertEquals(1, images(grid).size());
        assertEquals("b.png", images(grid).get(0).getName());

        // The remaining image is removed from disk behind the grid's back, so converting must fail
        // with an error and start nothing.
        images(grid).get(0).delete();
        grid.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(grid).contains("The document could not be opened.")));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void cropAnImage() throws Exception {
        AppCompatActivity grid = pickTwoImages();
        RecyclerView cells = grid.findViewById(R.id.pages);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppCompatActivity crop = (AppCompatActivity) Host.next(grid);
        assertEquals(CropImageActivity.class, crop.getClass());
        TextView apply = crop.getSupportActionBar().getCustomView().findViewById(R.id.save);
        View reset = crop.findViewById(R.id.btn_reset);
        // Apply is enabled once the image has loaded, while Reset stays disabled until the frame
        // changes.
        assertTrue(Host.idleUntil(apply::isEnabled));
        assertFalse(reset.isEnabled());

        // drag the frame's bottom-right corner from the image's right side to its middle
        CropImageView cropView = crop.findViewById(R.id.crop_image);
        // The 40 × 20 image is fitted into the view: for a 400 × 400 view the scale is min(10, 20)
        // = 10, so the image shows as 400 × 200, centred.
        float scale = Math.min(cropView.getWidth() / 40f, cropView.getHeight() / 20f);
        // The image's bottom edge sits at (height + 20 × scale) / 2, which is 300 in that example,
        // and one pixel up, at 299, lands on the frame's corner. The x of width − 1 assumes the
        // image fills the view's width.
        float y = (cropView.getHeight() + 20 * scale) / 2 - 1;
        long now = SystemClock.uptimeMillis();
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cropView.getWidth() - 1, y, 0));
        // Dragging to the middle halves the frame's width, leaving the left 20 × 20 of the image.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cropView.getWidth() / 2f, y, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cropView.getWidth() / 2f, y, 0));
        assertTrue(reset.isEnabled());
        apply.performClick();

        // The cropped image replaces a.png in the first cell under another name.
        assertTrue(Host.idleUntil(() -> Host.current() == grid && !images(grid).get(0).getName().equals("a.png")));
        Bitmap cropped = BitmapFactory.decodeFile(images(grid).get(0).getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // Both corners are red, so the crop came wholly from the left half.
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(19, 19));
        assertEquals("b.png", images(grid).get(1).getName());
    }

    @Test
    public void convertImagesToAPdf() throws Exception {
        ConversionServer server = ConversionServer.start();
        AppCompatActivity grid = pickTwoImages();

        grid.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        Activity convertion = Host.next(grid);
        assertEquals(ConvertionActivity.class, convertion.getClass());
        Activity complete = Host.next(convertion);

        assertEquals(CompleteActivity.class, complete.getClass());
        File pdf = result(complete);
        // The PDF is named after the first image, and its page widths of 40 and 30 match the two
        // images' widths in order.
        assertEquals("a.pdf", pdf.getName());
        assertArrayEquals(new int[]{40, 30}, Pdfs.pageWidths(pdf));
        server.shutdown();
    }
}
