package com.alratia.converter_base;

import java.util.Arrays;
import java.util.List;

import dratavo.com.converter.pdf2Excel.App;

/**
 * An app that turns on the image-to-PDF flavour of the base.
 */
public class ImagesApp extends App {

    @Override
    public boolean isFromImages() {
        return true;
    }

    @Override
    public List<String> getSourceFormats() {
        return Arrays.asList(".png", ".jpg", ".jpeg");
    }
}
