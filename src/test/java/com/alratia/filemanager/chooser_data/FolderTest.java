/*
 * Checks how Folder.getParent reads a location string. Ids are colon-separated after a prefix. The
 * parent is the id just before the folder's own last id, and a location holding only one id gives
 * Folder.CLOUD_FOLDER_ID.
 */
package com.alratia.filemanager.chooser_data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FolderTest {

    private static long parentOf(String location) {
        Folder folder = new Folder();
        folder.location = location;
        return folder.getParent();
    }

    @Test
    public void theParentIsTheLastIdBeforeTheFolderItself() {
        assertEquals(12, parentOf("myBox:id_12:id_57"));
        // With three ids, the parent is the middle one, 34, not the first.
        assertEquals(34, parentOf("myBox:id_12:id_34:id_57"));
        assertEquals(Folder.CLOUD_FOLDER_ID, parentOf("cloud:id_-33"));
    }
}
