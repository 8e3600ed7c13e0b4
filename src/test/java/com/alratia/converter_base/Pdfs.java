/*
 * Writes small PDFs whose pages can be told apart after any processing, and reads back their page
 * widths. write gives page i (from 1) a size of 100 + i by 200 points and the text "Line i", so a
 * test can check the pages that remain either by their widths through pageWidths or, after
 * conversion, by their extracted text.
 */
package com.alratia.converter_base;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.IOException;

/**
 * PDFs for the tests: page i (from 1) is 100 + i points wide and says "Line i".
 */
public class Pdfs {

    public static File write(File file, int pages, String password) throws IOException {
        // The parent folder is created first, so saving into a fresh subfolder such as
        // "b/inner.pdf" works.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                // The width encodes the page number: page 3 is 103 wide, so pageWidths shows which
                // source pages survived.
                PDPage page = new PDPage(new PDRectangle(100 + i, 200));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
                    content.newLineAtOffset(10, 100);
                    content.showText("Line " + i);
                    content.endText();
                }
            }
            if (password != null) {
                // The user password opens the file; the owner password is derived from it, so
                // "right" gives "owner-right".
                document.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

    public static int[] pageWidths(File file) throws IOException {
        try (PDDocument document = PDDocument.load(file)) {
            int[] widths = new int[document.getNumberOfPages()];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = (int) document.getPage(i).getMediaBox().getWidth();
            }
            return widths;
        }
    }
}
