/*
 * Keeps navigation history for a folder browser as a current item plus a stack of earlier items,
 * and can be written to and read from an Android Parcel. setCurrentItem pushes the old current
 * item before replacing it. getPreviousItem pops that item back into current, so the two calls act
 * as forward and back steps.
 */
package com.alratia.filemanager.chooser_data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Stack;

public class StructureBackHandler implements Parcelable {
    private Stack<BackStackItem> backStack = new Stack<>();
    private BackStackItem currentItem;

    /**
     * A null current item is never pushed, so passing null drops the current item without
     * recording it.
     */
    public void setCurrentItem(@Nullable BackStackItem currentItem) {
        if (this.currentItem != null) {
            backStack.push(this.currentItem);
        }
        this.currentItem = currentItem;
    }

    public BackStackItem getCurrentItem() {
        return currentItem;
    }

    @Nullable
    public BackStackItem getPreviousItem() {
        if (backStack.empty()) {
            return null;
        }
        // The replaced current item is not saved, so a back step cannot be undone.
        currentItem = backStack.pop();
        return currentItem;
    }

    /**
     * Empties only the history; currentItem is kept.
     */
    public void clear() {
        backStack.clear();
    }

    public StructureBackHandler() {

    }

    /**
     * Reads current first and then the array, matching the write order in writeToParcel; an empty
     * array leaves the stack empty.
     */
    protected StructureBackHandler(Parcel in) {
        currentItem = in.readParcelable(BackStackItem.class.getClassLoader());
        Parcelable[] array = in.readParcelableArray(BackStackItem.class.getClassLoader());
        if (array.length == 0) {
            return;
        }
        // the parcel returns a Parcelable[], so copy it into a typed array
        backStack.addAll(Arrays.asList(Arrays.copyOf(array, array.length, BackStackItem[].class)));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentItem, 0);
        // Stack.toArray lists the bottom first and addAll appends in that order, so the top item
        // stays on top across a parcel round trip.
        BackStackItem[] array = new BackStackItem[backStack.size()];
        backStack.toArray(array);
        dest.writeParcelableArray(array, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StructureBackHandler> CREATOR = new Creator<StructureBackHandler>() {
        @Override
        public StructureBackHandler createFromParcel(Parcel in) {
            return new StructureBackHandler(in);
        }

        @Override
        public StructureBackHandler[] newArray(int size) {
            return new StructureBackHandler[size];
        }
    };
}
