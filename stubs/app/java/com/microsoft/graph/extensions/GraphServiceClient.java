/*
 * Every request works at once on files under the local drive folder, with no network and no
 * sign-in.
 */
package com.microsoft.graph.extensions;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.core.IClientConfig;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;
import com.microsoft.graph.http.IBaseCollectionPage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the OneDrive (Microsoft Graph) SDK, which no registry here serves, and for the
 * drive itself: the signed-in user's drive is a local folder, named by the system property
 * onedrive.folder (default: onedrive in the temporary folder). Only the requests the app makes are
 * here. An item's id is its path below the drive folder; children are listed by name, 200 a page
 * as the service does.
 */
public class GraphServiceClient implements IGraphServiceClient {
    public static final String FOLDER_PROPERTY = "onedrive.folder";
    private static final int PAGE_SIZE = 200;

    private final java.io.File driveFolder;

    private GraphServiceClient(java.io.File driveFolder) {
        this.driveFolder = driveFolder;
    }

    public static class Builder {
        /**
         * The config is ignored here. The SDK uses it for authentication and for sending requests.
         */
        public Builder fromConfig(IClientConfig config) {
            return this;
        }

        public IGraphServiceClient buildClient() {
            java.io.File folder = new java.io.File(System.getProperty(FOLDER_PROPERTY,
                    new java.io.File(System.getProperty("java.io.tmpdir"), "onedrive").getPath()));
            folder.mkdirs();
            return new GraphServiceClient(folder);
        }
    }

    @Override
    public User getMe() {
        return new User();
    }

    public class User {
        public Drive getDrive() {
            return new Drive();
        }
    }

    public class Drive {
        public ItemRequestBuilder getRoot() {
            return new ItemRequestBuilder("");
        }

        public ItemRequestBuilder getItems(String id) {
            return new ItemRequestBuilder(id);
        }
    }

    public class ItemRequestBuilder {
        private final String id;

        ItemRequestBuilder(String id) {
            this.id = id;
        }

        public ChildrenRequestBuilder getChildren() {
            return new ChildrenRequestBuilder(id, 0);
        }

        public ContentRequestBuilder getContent() {
            return new ContentRequestBuilder(id);
        }
    }

    public class ChildrenRequestBuilder {
        private final String id;
        private final int from;

        ChildrenRequestBuilder(String id, int from) {
            this.id = id;
            this.from = from;
        }

        /**
         * The argument is joined to this item's path as a child name, so "Docs" under "a" gives
         * "a/Docs". The service's byId takes an item id instead.
         */
        public ItemRequestBuilder byId(String name) {
            return new ItemRequestBuilder(childId(id, name));
        }

        public IBaseDriveItemCollectionRequest buildRequest() {
            return new IBaseDriveItemCollectionRequest() {
                @Override
                public IBaseCollectionPage get() {
                    java.io.File[] files = file(id).listFiles();
                    if (files == null) {
                        throw new ClientException("Item not found: " + id, null);
                    }
                    Arrays.sort(files);
                    List<DriveItem> items = new ArrayList<>();
                    for (int i = from; i < Math.min(from + PAGE_SIZE, files.length); i++) {
                        items.add(driveItem(childId(id, files[i].getName())));
                    }
                    ChildrenRequestBuilder next = from + PAGE_SIZE < files.length ? new ChildrenRequestBuilder(id, from + PAGE_SIZE) : null;
                    return new IBaseCollectionPage() {
                        @Override
                        public List<DriveItem> getCurrentPage() {
                            return items;
                        }

                        @Override
                        public ChildrenRequestBuilder getNextPage() {
                            return next;
                        }
                    };
                }

                @Override
                public DriveItem post(DriveItem newItem) {
                    String newId = childId(id, newItem.name);
                    if (newItem.folder != null && !file(newId).mkdirs()) {
                        throw new ClientException("Cannot create " + newId, null);
                    }
                    return driveItem(newId);
                }
            };
        }
    }

    public class ContentRequestBuilder {
        private final String id;

        ContentRequestBuilder(String id) {
            this.id = id;
        }

        public ContentRequest buildRequest() {
            return new ContentRequest(id);
        }
    }

    public class ContentRequest {
        private final String id;

        ContentRequest(String id) {
            this.id = id;
        }

        public InputStream get() {
            try {
                return new FileInputStream(file(id));
            } catch (IOException e) {
                throw new ClientException("Cannot read " + id, e);
            }
        }

        public DriveItem put(byte[] content) {
            try (OutputStream out = new FileOutputStream(file(id))) {
                out.write(content);
            } catch (IOException e) {
                throw new ClientException("Cannot write " + id, e);
            }
            return driveItem(id);
        }
    }

    private static String childId(String parentId, String name) {
        return parentId.isEmpty() ? name : parentId + "/" + name;
    }

    private java.io.File file(String id) {
        return new java.io.File(driveFolder, id);
    }

    private DriveItem driveItem(String id) {
        java.io.File f = file(id);
        DriveItem item = new DriveItem();
        item.id = id;
        item.name = f.getName();
        // For a folder this is whatever File.length gives for a directory, not the total size of
        // its contents that OneDrive reports.
        item.size = f.length();
        item.lastModifiedDateTime = Calendar.getInstance();
        item.lastModifiedDateTime.setTimeInMillis(f.lastModified());
        if (f.isDirectory()) {
            item.folder = new Folder();
        } else {
            item.file = new File();
            String mimeType = URLConnection.guessContentTypeFromName(f.getName());
            item.file.mimeType = mimeType != null ? mimeType : "application/octet-stream";
        }
        return item;
    }
}
