/*
 * Static helpers the screens share: they find the app's root and documents folders, check for a
 * connected network, read the display width and screen size class, and percent-encode URLs.
 */
package com.alratia.common_uses;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alratia.filemanager.chooser_data.Folder;

import java.io.File;
import java.net.URI;
import java.net.URL;

public class Utils {

    private static final String DOCUMENTS_FOLDER = "documents";

    /**
     * Delegates to Folder, so this class and Folder return the same root.
     */
    public static File getAppRootFolder(Context context) {
        return Folder.getAppRootFolder(context);
    }

    /**
     * Where results and extracted pages are written; created when missing.
     */
    public static File getAppDocumentsFolder(Context context) {
        File folder = new File(context.getFilesDir(), DOCUMENTS_FOLDER);
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as having no active network, so the result is
        // false.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits of screenLayout; LARGE and XLARGE pass, while SMALL,
        // NORMAL and UNDEFINED (0) fail.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Percent-encodes the parts of a URL, e.g. a space in the file name becomes %20.
     */
    public static URL encodeUrl(String url) throws Exception {
        URL u = new URL(url);
        // URL splits the string into its parts, and the seven-argument URI constructor quotes
        // characters that are illegal in each part. A malformed string throws
        // MalformedURLException or URISyntaxException, which the method declares only as
        // Exception.
        return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();
    }
}
