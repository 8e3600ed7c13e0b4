/*
 * Drives the PDF-choosing part of the app under Robolectric, from the provider list through the
 * device explorer to the pages screen, using files that each test writes under the emulated
 * external storage root. The tests cover the explorer's listing, sorting and refusals, the
 * password dialog for protected PDFs, and the page selection handed to the conversion screen. They
 * also test PdfUtils.extractSelectedPages on its own. Pdfs supplies the documents and Screens the
 * user's steps.
 */
package com.alratia.converter_base.activity;

import static com.alratia.converter_base.Screens.listed;
import static com.alratia.converter_base.Screens.openExplorer;
import static com.alratia.converter_base.Screens.openPdf;
import static com.alratia.converter_base.Screens.position;
import static com.alratia.converter_base.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.Pdfs;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.explorer.ExplorerViewModel;
import com.alratia.converter_base.activity.select_pages.PagesActivity;
import com.alratia.converter_base.utils.PdfUtils;
import com.alratia.filemanager.local.data.LocalFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/**
 * From the app's start: the Local provider, its explorer, a PDF (protected or not), its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePdfTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void browseTheDevice() throws Exception {
        Pdfs.write(new File(root, "b/inner.pdf"), 1, null);
        new File(root, "A").mkdirs();
        Pdfs.write(new File(root, "z.pdf"), 1, null);
        Pdfs.write(new File(root, "SCAN.PDF"), 1, null);
        new File(root, "notes.txt").createNewFile();
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "big.pdf"), "rw")) {
            // 25 × 1048576 + 1 = 26,214,401 bytes, one byte above 25 MB, so tapping the file must
            // bring up the size message.
            big.setLength(25 * 1048576 + 1);
        }
        Activity explorer = openExplorer(0);

        Host.idleUntil(() -> listed(explorer).size() == 6);
        // Folders come before files, and each group is sorted without regard to case: A, b,
        // Download, then big.pdf, SCAN.PDF, z.pdf. notes.txt is left out, and Download is present
        // without being created here.
        assertEquals(Arrays.asList("A", "b", "Download", "big.pdf", "SCAN.PDF", "z.pdf"), listed(explorer));
        ListView listView = explorer.findViewById(R.id.listView);
        TextView scanName = listView.getChildAt(position(explorer, "SCAN.PDF")).findViewById(R.id.name);
        // The upper-case extension makes SCAN.PDF show greyed, and tapping it must start no
        // screen.
        assertEquals(Color.GRAY, scanName.getCurrentTextColor());
        tap(explorer, "SCAN.PDF");
        Host.idleUntil(() -> true);
        assertNull(shadowOf(explorer).getNextStartedActivity());

        tap(explorer, "big.pdf");
        assertTrue(Host.screen(explorer).contains("The file is larger than 25 MB."));
        // The dialog's button dismisses the size message.
        explorer.findViewById(R.id.button).performClick();
        assertFalse(Host.screen(explorer).contains("25 MB"));

        tap(explorer, "b");
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Arrays.asList("inner.pdf"))));
        // Once the folder is opened, its name appears on a line of its own.
        assertTrue(Host.screen(explorer).contains("b\n"));
        explorer.onBackPressed();
        assertTrue(Host.idleUntil(() -> listed(explorer).size() == 6));
        // Back from the root level closes the explorer instead of going up a level.
        explorer.onBackPressed();
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void pickAPdfAndSelectItsPages() throws Exception {
        Pdfs.write(new File(root, "report.pdf"), 3, null);
        PagesActivity pages = (PagesActivity) openPdf(openExplorer(0), "report.pdf");

        RecyclerView grid = pages.findViewById(R.id.pages);
        // A freshly opened PDF has all its pages selected, so Unselect all shows and Convert is
        // enabled.
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3));
        View selectAll = pages.findViewById(R.id.btnSelectAll);
        View unselectAll = pages.findViewById(R.id.btnUnselectAll);
        TextView convert = pages.getSupportActionBar().getCustomView().findViewById(R.id.convert);
        assertEquals(View.VISIBLE, unselectAll.getVisibility());
        assertEquals(View.GONE, selectAll.getVisibility());
        assertTrue(convert.isEnabled());

        unselectAll.performClick();
        Host.idleUntil(() -> true);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertFalse(convert.isEnabled());

        // Selecting pages 0 and 2 of 3 re-enables Convert while Select all stays, since not every
        // page is chosen.
        for (int page : new int[]{0, 2}) {
            grid.findViewHolderForAdapterPosition(page).itemView.performClick();
            Host.idleUntil(() -> true);
        }
        assertTrue(convert.isEnabled());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Page 1 completes the set, so Unselect all returns; the second click deselects it again,
        // leaving pages 0 and 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idleUntil(() -> true);
        assertEquals(View.VISIBLE, unselectAll.getVisibility());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idleUntil(() -> true);

        convert.performClick();
        Intent intent = shadowOf(pages).getNextStartedActivity();
        assertEquals(ConvertionActivity.class.getName(), intent.getComponent().getClassName());
        // The selection reaches the conversion screen as zero-based page indices in order.
        assertEquals(Arrays.asList(0, 2), intent.getIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION));
    }

    @Test
    public void openAProtectedPdf() throws Exception {
        Pdfs.write(new File(root, "secret.pdf"), 2, "right");
        Activity explorer = openExplorer(0);

        tap(explorer, "secret.pdf");
        // Tapping a protected PDF asks for its password instead of opening the pages screen, and
        // Cancel closes that dialog.
        assertTrue(Host.idleUntil(() -> Host.screen(explorer).contains("This document is protected. Enter its password.")));
        explorer.findViewById(R.id.btnCancel).performClick();
        assertFalse(Host.screen(explorer).contains("password"));

        tap(explorer, "secret.pdf");
        enterPassword(explorer, "wrong");
        // A wrong password keeps the dialog open with an error, and Cancel then returns to the
        // listing.
        assertTrue(Host.screen(explorer).contains("The password is wrong. Enter a valid password."));
        explorer.findViewById(R.id.btnCancel).performClick();
        assertTrue(Host.screen(explorer).contains("secret.pdf"));

        tap(explorer, "secret.pdf");
        enterPassword(explorer, "right");
        Activity pages = Host.next(explorer);

        assertEquals(PagesActivity.class, pages.getClass());
        RecyclerView grid = pages.findViewById(R.id.pages);
        // With the right password the pages screen lists both pages.
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
    }

    @Test
    public void theExplorerRefusesUnsupportedTypesAndFilesOverTheLimit() throws Exception {
        try (RandomAccessFile atLimit = new RandomAccessFile(new File(root, "limit.pdf"), "rw")) {
            // The file is exactly at the limit, so it passes the size check and fails only because
            // its zero bytes are not a PDF.
            atLimit.setLength(ExplorerViewModel.FILE_SIZE_LIMIT);
        }
        new File(root, "sub").mkdirs();
        new File(root, "sub/a.pdf").createNewFile();
        AppCompatActivity explorer = (AppCompatActivity) openExplorer(0);
        ExplorerViewModel viewModel = ViewModelProviders.of(explorer).get(ExplorerViewModel.class);

        // The item's type decides, not its .pdf name: application/zip is refused as unsupported.
        // The file is never created on disk.
        viewModel.onItemSelect(explorer, new LocalFileItem(new File(root, "archive.pdf")) {
            @Override
            public String getType() {
                return "application/zip";
            }
        });
        assertTrue(Host.screen(explorer).contains("This format is currently not supported."));
        explorer.findViewById(R.id.button).performClick();

        tap(explorer, "limit.pdf");
        assertTrue(Host.idleUntil(() -> Host.screen(explorer).contains("The document could not be opened.")));
        explorer.findViewById(R.id.button).performClick();
        tap(explorer, "sub");
        // After the error is dismissed, the list must be enabled again and still let the user go
        // into sub.
        assertTrue(Host.idleUntil(() -> listed(explorer).equals(Arrays.asList("a.pdf")) && explorer.findViewById(R.id.listView).isEnabled()));
    }

    @Test
    public void extractionKeepsExactlyTheChosenPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = Pdfs.write(new File(root, "four.pdf"), 4, null);
        List<Double> progress = new ArrayList<>();

        File part = PdfUtils.extractSelectedPages(context, pdf, Arrays.asList(0, 2), null, progress::add);
        // Widths 101 and 103 show that exactly source pages 1 and 3 were kept.
        assertArrayEquals(new int[]{101, 103}, Pdfs.pageWidths(part));
        // The listener got i / 4 for i = 0 to 3, one report per page of the four-page source. The
        // list is not cleared afterwards, so only this call's reports are checked.
        assertEquals(Arrays.asList(0.0, 0.25, 0.5, 0.75), progress);

        File whole = PdfUtils.extractSelectedPages(context, pdf, Arrays.asList(0, 1, 2, 3), null, progress::add);
        // Selecting every page returns the source file itself rather than a new one.
        assertEquals(pdf, whole);

        File secret = Pdfs.write(new File(root, "secret.pdf"), 2, "right");
        // The password is passed as bytes; keeping page index 1 yields the second page, which is
        // 102 wide.
        File second = PdfUtils.extractSelectedPages(context, secret, Arrays.asList(1), "right".getBytes(), progress::add);
        assertArrayEquals(new int[]{102}, Pdfs.pageWidths(second));

        File notAPdf = new File(root, "notes.pdf");
        notAPdf.createNewFile();
        // An empty file with a .pdf name gives null instead of a result.
        assertNull(PdfUtils.extractSelectedPages(context, notAPdf, Arrays.asList(0), null, progress::add));
    }

    private static void enterPassword(Activity explorer, String password) {
        // The password field belongs to a dialog that may appear only after the tap, so the test
        // waits for the field first.
        Host.idleUntil(() -> explorer.findViewById(R.id.editText) != null);
        ((EditText) explorer.findViewById(R.id.editText)).setText(password);
        explorer.findViewById(R.id.btnOk).performClick();
        Host.idleUntil(() -> true);
    }
}
