/*
 * Holds the ordered upload tokens as the properties of the CONVERT message; Gson writes the
 * private field under the key "tokens".
 */
package com.alratia.converter_base.image2pdf_converter.ws.entity;

import com.alratia.converter_base.ws.entity.WSMessageProperties;

import java.util.List;

public class Image2PDFWSMessageProperties extends WSMessageProperties {
    private List<String> tokens;

    public Image2PDFWSMessageProperties(List<String> tokens) {
        this.tokens = tokens;
    }
}
