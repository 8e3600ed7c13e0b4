package com.alratia.common_uses;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * A file on the shared storage can be used only while that storage is mounted; otherwise this
     * throws with the local memory error text.
     */
    public static void checkState(Context context, File file) {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (file.getAbsolutePath().startsWith(storage)
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IllegalStateException(context.getString(R.string.local_memory_error_chooser_fail));
        }
    }
}
