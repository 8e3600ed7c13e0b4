/*
 * Records one place in the chooser's navigation as a path, which is the root id or a folder id,
 * plus a display name, and lets it travel in a Parcel.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;

public class BackStackItem implements Parcelable {
    private String path;
    private String name;

    public BackStackItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * Reads path then name, the same order writeToParcel writes them; changing one order without
     * the other swaps the two fields.
     */
    protected BackStackItem(Parcel in) {
        path = in.readString();
        name = in.readString();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<BackStackItem> CREATOR = new Parcelable.Creator<BackStackItem>() {
        @Override
        public BackStackItem createFromParcel(Parcel source) {
            return new BackStackItem(source);
        }

        @Override
        public BackStackItem[] newArray(int size) {
            return new BackStackItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
