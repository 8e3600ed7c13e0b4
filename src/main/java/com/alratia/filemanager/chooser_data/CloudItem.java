/*
 * Base for a listed file or folder from any backend; subclasses supply identity and metadata, and
 * getType derives a MIME type from the name's extension.
 */
package com.alratia.filemanager.chooser_data;

import android.webkit.MimeTypeMap;

public abstract class CloudItem {
    private String type;

    public abstract String getId();

    public abstract boolean isDir();

    public abstract String getName();

    public abstract long getSize();

    public abstract long getLastModified();

    public abstract Object getItem();

    public String getType() {
        // Cached after the first lookup on a name that has a dot.
        if (type != null) return type;
        String name = getName();
        int indexDot = name.lastIndexOf('.');
        // Names without a dot give an empty type and are not cached, so the check repeats on each
        // call.
        if (indexDot == -1) return "";
        // For report.final.pdf the text after the last dot, pdf, is looked up.
        String extension = name.substring(indexDot + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        // Unknown extensions are cached as empty so the lookup is not repeated.
        if (type == null) type = "";
        return type;
    }
}
