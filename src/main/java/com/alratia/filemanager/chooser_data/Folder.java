/*
 * Describes one folder of a tree read from JSON through Gson's @Expose fields, with a location
 * path, permission flags in Behavior, counters in Count and child folders keyed by string in
 * subFolders. Fixed negative ids mark built-in folders. The static block fills lookup tables from
 * those ids: names to ids, the root set, the separate-folder map, and a prebuilt My Box folder.
 * getParent turns the location string into a parent id using those tables, and isEncrypted builds
 * on getParent. The static id tests classify a bare id without needing a Folder instance.
 */
package com.alratia.filemanager.chooser_data;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Folder {
    public static final String FOLDERS = "FOLDERS";
    public static final String CLOUD_NAME = "cloud";
    public static final String SHARED_NAME = "shared";
    public static final String INBOX_NAME = "inBox";
    public static final String OUTBOX_NAME = "outbox";
    public static final String TRASH_NAME = "trash";
    public static final String RECENT_DOCUMENTS = "RECENT DOCUMENTS";
    public static final String SMART_NAME = "smart";
    public static final String MYBOX_NAME = "myBox";
    public static final String S2S_ME_NAME = "s2s_me";
    public static final String SUGGESTED_DOCUMENTS_NAME = "suggested_documents";
    public static final long FAKE_ROOT_FOLDER_ID = -555_555;
    public static final long ENCRYPTED_FOLDER_ID = -14;
    public static final long MY_BOX_FOLDER_ID = -20L;
    /**
     * Zero is not negative, but isSystem tests id < 1, so this id still counts as a system folder.
     */
    public static final long MY_BOX_UNSORTED_FOLDER_ID = 0L;
    public static final long IN_BOX_FOLDER_ID = -21;
    public static final long OUT_BOX_FOLDER_ID = -22;
    public static final long SIGNATURE_FOLDER_ID = -4;
    public static final long IN_BOX_EMAIL_FOLDER_ID = -1;
    public static final long OUT_BOX_EMAIL_FOLDER_ID = -9L;
    public static final long OUT_BOX_FAX_FOLDER_ID = -10;
    public static final long IN_BOX_FAX_FOLDER_ID = -11;
    public static final long IN_BOX_PMAIL_FOLDER_ID = -13;
    public static final long IN_BOX_L2F_FOLDER_ID = -17;
    public static final long OUT_BOX_L2F_FOLDER_ID = -15;
    public static final long SHARED_WITH_ME_FOLDER_ID = -2L;
    public static final long CLOUD_FOLDER_ID = -32L;
    public static final long DROPBOX_FOLDER_ID = -33L;
    public static final long GOOGLE_DRIVE_FOLDER_ID = -34L;
    public static final long ONEDRIVE_FOLDER_ID = -37L;
    public static final long OUT_BOX_SEND_TO_SIGN_FOLDER_ID = -3L;
    public static final long USPS_MAIL_FOLDER_ID = -35L;
    public static final long BOX_FOLDER_ID = -36L;
    public static final long OUT_BOX_SHARE_FOLDER_ID = -7L;
    public static final long SUGGESTED_DOCUMENTS_FOLDER_ID = -12L;
    public static final long FAKE_FILLED_FORMS_FOLDER_ID = -777_777L;
    public static final long TRASH_BIN_ID = -100L;
    /**
     * Keys are stored lower-cased, so a lookup must lower-case the name first, as getParent does.
     */
    public static final Map<String, Long> FOLDER_IDS_NAMES = new HashMap<>();
    /**
     * Holds the names in their declared case, so a check against it must match case: "inBox" is
     * present but "inbox" is not.
     */
    public static final ArrayList<String> FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE = new ArrayList<>();
    private static final String IS_IN_SHARED_WITH_ME_FOLDER_KEY = "isInSharedWithMeFolderKey";
    private static final String IS_IN_SMART_FOLDER_KEY = "isInSmartFolderKey";
    /**
     * Filled once in the static block and read by isRootFolder. Only eight ids are members, so ids
     * such as SIGNATURE_FOLDER_ID or the in-box sub-kinds are not roots here.
     */
    private static final Set<Long> ROOT_FOLDERS;
    /**
     * Holds only the shared-with-me and smart ids, mapped to the private key strings above;
     * isSeparateFolder tests a wider set of four ids.
     */
    public static final Map<Long, String> SEPARATE_FOLDERS;
    public static final Folder MY_BOX_FOLDER;
    public static final String FOLDER_ACTION_CONSTANTS = "folder_action_constants";
    public static final long SMART_FOLDER_ID = -38L;

    /**
     * Cached after the first call, so later calls reuse the directory built from the first context
     * passed.
     */
    private static File APP_ROOT;

    /**
     * Returns the "pdf2excel" directory under the app's internal files directory. The existence
     * check runs on every call, so a directory removed after caching is created again.
     */
    public static File getAppRootFolder(Context context) {
        if (APP_ROOT == null) {
            APP_ROOT = new File(context.getFilesDir(), "pdf2excel");
        }

        if (!APP_ROOT.exists()) {
            APP_ROOT.mkdir();
        }
        return APP_ROOT;
    }

    static {
        // Runs once on class load and builds every static table and MY_BOX_FOLDER in this order.
        FOLDER_IDS_NAMES.put(MYBOX_NAME.toLowerCase(), MY_BOX_FOLDER_ID);
        FOLDER_IDS_NAMES.put(INBOX_NAME.toLowerCase(), IN_BOX_FOLDER_ID);
        FOLDER_IDS_NAMES.put(OUTBOX_NAME.toLowerCase(), OUT_BOX_FOLDER_ID);
        FOLDER_IDS_NAMES.put(CLOUD_NAME.toLowerCase(), CLOUD_FOLDER_ID);
        FOLDER_IDS_NAMES.put(TRASH_NAME.toLowerCase(), TRASH_BIN_ID);
        FOLDER_IDS_NAMES.put(S2S_ME_NAME.toLowerCase(), SIGNATURE_FOLDER_ID);
        FOLDER_IDS_NAMES.put(Folder.SHARED_NAME.toLowerCase(), Folder.SHARED_WITH_ME_FOLDER_ID);
        FOLDER_IDS_NAMES.put(SUGGESTED_DOCUMENTS_NAME.toLowerCase(), SUGGESTED_DOCUMENTS_FOLDER_ID);
        FOLDER_IDS_NAMES.put(SMART_NAME.toLowerCase(), SMART_FOLDER_ID);

        FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(INBOX_NAME);
        FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(OUTBOX_NAME);
        FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(S2S_ME_NAME);
        FOLDERS_WHERE_DELETE_CANNOT_BE_UNDONE.add(Folder.SHARED_NAME);


        ROOT_FOLDERS = new HashSet<>();
        ROOT_FOLDERS.add(MY_BOX_FOLDER_ID);
        ROOT_FOLDERS.add(CLOUD_FOLDER_ID);
        ROOT_FOLDERS.add(IN_BOX_FOLDER_ID);
        ROOT_FOLDERS.add(OUT_BOX_FOLDER_ID);
        ROOT_FOLDERS.add(TRASH_BIN_ID);
        ROOT_FOLDERS.add(DROPBOX_FOLDER_ID);
        ROOT_FOLDERS.add(IN_BOX_EMAIL_FOLDER_ID);
        ROOT_FOLDERS.add(OUT_BOX_EMAIL_FOLDER_ID);

        SEPARATE_FOLDERS = new HashMap<>();
        SEPARATE_FOLDERS.put(SHARED_WITH_ME_FOLDER_ID, Folder.IS_IN_SHARED_WITH_ME_FOLDER_KEY);
        SEPARATE_FOLDERS.put(SMART_FOLDER_ID, Folder.IS_IN_SMART_FOLDER_KEY);

        // Built by hand with childAdd false and currentAdd true, so canCreateFolder returns true
        // for it; count stays null.
        MY_BOX_FOLDER = new Folder();
        MY_BOX_FOLDER.id = MY_BOX_FOLDER_ID;
        MY_BOX_FOLDER.behavior = new Behavior();
        MY_BOX_FOLDER.behavior.childAdd = false;
        MY_BOX_FOLDER.behavior.currentAdd = true;
        // Traced through getParent: the last colon is at index 5, safeValue is "myBox", the lookup
        // of "mybox" gives MY_BOX_FOLDER_ID, so My Box resolves to itself as parent.
        MY_BOX_FOLDER.location = "myBox:id_0";
        MY_BOX_FOLDER.mask = new Mask();
        MY_BOX_FOLDER.name = Folder.MYBOX_NAME;
        MY_BOX_FOLDER.mask.action = new int[]{1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0};
        MY_BOX_FOLDER.subFolders = new HashMap<>();
    }

    @Expose
    String location;

    @Expose
    public String name;

    @Expose
    public String type;

    @Expose
    public long id;

    @Expose
    public Count count;

    @Expose
    public Behavior behavior;

    @Expose
    public Mask mask;

    /**
     * Keyed by string, so lookups by id in getSubfolder and contain scan the values one by one.
     */
    @Expose
    public Map<String, Folder> subFolders = new HashMap<>();

    @Expose
    public SmartInfo smartInfo;

    public static class Mask {

        @Expose
        public int[] action;

        @Expose
        public int[] manage;

    }

    public long getId() {
        return id;
    }

    /**
     * True if either flag is set. behavior must be non-null here, unlike isShared, which accepts
     * null.
     */
    public boolean canCreateFolder() {
        return behavior.currentAdd || behavior.childAdd;
    }

    public static class SmartInfo {
        @Expose
        public String condition;

        @Expose
        public UserInfo.Tag.Catalog[] tagsLst;
    }

    public static class Count {
        @Expose
        public int projects;

        @Expose
        public int newProjects;

        @Expose
        public int subFolders;

        @Expose
        public int totalProjects;

        /**
         * Compares all four counters; hashCode folds the same four with the factor 31, so equal
         * counts hash equally.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Count count = (Count) o;
            if (totalProjects != count.totalProjects) return false;
            if (projects != count.projects) return false;
            if (newProjects != count.newProjects) return false;
            return subFolders == count.subFolders;
        }

        @Override
        public int hashCode() {
            int result = totalProjects;
            result = 31 * result + projects;
            result = 31 * result + newProjects;
            result = 31 * result + subFolders;
            return result;
        }

        /**
         * Examples: total 5 and new 2 give " (5/2)"; total 5 and new 0 give " (5)"; total 0 gives
         * "" even when newProjects is non-zero.
         */
        @Override
        public String toString() {
            String result = "";
            if (totalProjects != 0) {
                String newProjectsResult = "";
                if (newProjects != 0) {
                    newProjectsResult = "/" + newProjects;
                }
                result = " (" + totalProjects + newProjectsResult + ")";
            }
            return result;
        }
    }

    /**
     * Permission flags filled by Gson; the fields are package-private and are read through
     * childAdd, currentAdd and isShared.
     */
    static class Behavior {
        @Expose
        boolean childAdd;

        @Expose
        boolean currentAdd;

        @Expose
        boolean shared;
    }

    /**
     * Appends Count's text to the name, e.g. "inBox (5/2)"; a folder whose count totals zero
     * prints its bare name.
     */
    @Override
    public String toString() {
        return name + count;
    }

    /**
     * Hashes only the id, folding its high and low 32 bits as Long.hashCode does. equals also
     * checks name and count, which still agrees with this hash because equal folders share an id.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) obj;
        // The other folder's name must be non-null here; a count may be null, as My Box's is.
        return folder.id == id && folder.name.equals(name) && Objects.equals(folder.count, count);
    }

    /**
     * Any positive id is allowed; among system ids (below 1) only My Box is. For example, 15 gives
     * true, -20 gives true, 0 gives false.
     */
    public static boolean allowAddNewFolder(long id) {
        return !Folder.isSystem(id) || id == MY_BOX_FOLDER_ID;
    }

    public boolean childAdd() {
        return behavior.childAdd;
    }

    public boolean currentAdd() {
        return behavior.currentAdd;
    }

    /**
     * The shared-with-me and smart folders have fixed parents. For any other folder the parent
     * comes from location: with no colon the whole string is looked up as a name; with one colon
     * the name before it is looked up; with more, the number after the last "_" of the
     * second-to-last segment is parsed. Unknown names and unparsable numbers fall back to My Box.
     */
    public long getParent() {
        if (id == SHARED_WITH_ME_FOLDER_ID) {
            return IN_BOX_FOLDER_ID;
        }
        if (id == SMART_FOLDER_ID) {
            return MY_BOX_FOLDER_ID;
        }
        long parentId = MY_BOX_FOLDER_ID;
        // Only the text before the last colon matters; the folder's own segment after it is
        // dropped.
        int separatorIndex = location.lastIndexOf(":");
        if (separatorIndex != -1) {

            String safeValue = location.substring(0, separatorIndex);

            // "location": "cloud:id_-33" -> parent is looked up by the name "cloud"
            if (safeValue.lastIndexOf(":") != -1) {
                // E.g. safeValue "myBox:id_12:id_34" (from "myBox:id_12:id_34:id_57"): the text
                // after the last "_" is "34", so the parent is 34.
                String parentLocation = safeValue.substring(safeValue.lastIndexOf("_") + 1, safeValue.length());
                try {
                    parentId = Long.parseLong(parentLocation);
                } catch (NumberFormatException e) {
                    // keep the default parent
                }
            } else {
                // The name is lower-cased to match the map keys, so "inBox:id_5" resolves to
                // IN_BOX_FOLDER_ID.
                if (FOLDER_IDS_NAMES.containsKey(safeValue.toLowerCase())) {
                    parentId = FOLDER_IDS_NAMES.get(safeValue.toLowerCase());
                } else {
                    parentId = MY_BOX_FOLDER_ID;
                }
            }
        } else {
            // A location without a colon is itself a folder name; for example, "trash" maps to
            // TRASH_BIN_ID.
            parentId = FOLDER_IDS_NAMES.get(location.toLowerCase());
        }

        return parentId;
    }

    /**
     * Searches two levels only, first each direct child and then that child's children, in map
     * iteration order. A match deeper than grandchildren, or no match, gives null.
     */
    public Folder getSubfolder(long id) {
        if (subFolders != null) {
            for (Folder folder : subFolders.values()) {
                if (folder.id == id) {
                    return folder;
                }
                // This local shadows the field and holds the current child's map.
                Map<String, Folder> subFolders = folder.subFolders;

                if (subFolders != null) {
                    for (Folder grandchild : subFolders.values()) {
                        if (grandchild.id == id) {
                            return grandchild;
                        }
                    }
                }
            }
        }

        return null;
    }

    public static boolean isRootFolder(long id) {
        return ROOT_FOLDERS.contains(id);
    }

    /**
     * Checks direct children only, unlike getSubfolder, which also looks one level deeper.
     * subFolders must be non-null here.
     */
    public boolean contain(long id) {
        for (Folder folder : subFolders.values()) {
            if (folder.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the encrypted folder or a direct child by getParent. Deeper descendants and null
     * give false.
     */
    public static boolean isEncrypted(@Nullable Folder folder) {
        return folder != null && (Folder.ENCRYPTED_FOLDER_ID == folder.id ||
                Folder.ENCRYPTED_FOLDER_ID == folder.getParent());
    }

    /**
     * A folder without behavior reads as not shared, and clearShared does nothing for it.
     */
    public boolean isShared() {
        return behavior != null && behavior.shared;
    }

    public void clearShared() {
        if (behavior != null) {
            behavior.shared = false;
        }
    }

    /**
     * Matches the four cloud-provider ids, but not CLOUD_FOLDER_ID (-32) itself.
     */
    public static boolean isCloudFolder(long id) {
        return id == Folder.DROPBOX_FOLDER_ID ||
                id == Folder.ONEDRIVE_FOLDER_ID ||
                id == Folder.BOX_FOLDER_ID ||
                id == Folder.GOOGLE_DRIVE_FOLDER_ID;
    }

    /**
     * Besides the in box and its email, postal-mail, fax and L2F kinds, the signature and
     * shared-with-me ids also count. No out-box id does.
     */
    public static boolean isInboxFolder(long id) {
        return id == IN_BOX_FOLDER_ID ||
                id == IN_BOX_EMAIL_FOLDER_ID ||
                id == IN_BOX_PMAIL_FOLDER_ID ||
                id == IN_BOX_FAX_FOLDER_ID ||
                id == IN_BOX_L2F_FOLDER_ID ||
                id == SIGNATURE_FOLDER_ID ||
                id == SHARED_WITH_ME_FOLDER_ID;
    }

    /**
     * Four ids; two of them, signature and suggested documents, have no entry in SEPARATE_FOLDERS.
     */
    public static boolean isSeparateFolder(long id) {
        return id == SHARED_WITH_ME_FOLDER_ID ||
                id == SIGNATURE_FOLDER_ID ||
                id == SUGGESTED_DOCUMENTS_FOLDER_ID ||
                id == SMART_FOLDER_ID;
    }

    /**
     * Zero and every negative id count: 0 and -20 are system ids, 1 is not.
     */
    public static boolean isSystem(long id) {
        return  id < 1L;
    }
}
