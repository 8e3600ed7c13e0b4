package com.alratia.converter_base.data;

import com.alratia.converter_base.R;

import java.util.Arrays;
import java.util.List;

/**
 * The file types the conversion server takes, and the explorer icon of each type.
 */
public class MimeTypes {
    public static final String PDF = "application/pdf";

    private static final List<String> SUPPORTED = Arrays.asList(PDF, "image/png", "image/jpeg");

    public static boolean isSupported(String mime) {
        return SUPPORTED.contains(mime);
    }

    public static int getIconResByMimeType(String mime) {
        return PDF.equals(mime) ? R.drawable.ic_pdf_document : R.drawable.ic_explorer_file;
    }
}
