/*
 * Browses and downloads OneDrive items through the Graph client that OneDriveService holds. load()
 * fetches that client, so getItems and read depend on it having run with an initialised service.
 * Listing follows next-page links until all children are collected. read streams an item's content
 * into a file named after it inside the given directory and emits that file's absolute path.
 */
package com.alratia.filemanager.onedrive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;
import com.alratia.filemanager.base.AbstractChooser;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.onedrive.data.OneDriveItem;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.IGraphServiceClient;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequest;
import com.microsoft.graph.http.IBaseCollectionPage;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class OneDriveChooser extends AbstractChooser implements Contract.Chooser {
    /**
     * Sentinel id for the drive root; getItems compares against it with equals.
     */
    public static final String ROOT = "NULL";

    private OneDriveService service;
    private IGraphServiceClient client;


    public OneDriveChooser(Context context, Contract.ChooserObserver observer, Contract.Service service) {
        super(context, observer);
        // The service passed in has to be a OneDriveService, otherwise this cast throws
        // ClassCastException.
        this.service = (OneDriveService) service;
    }

    @Override
    public void load() {
        // Taken on every load so that a client rebuilt by a fresh sign-in is used; when there is
        // none, the error is reported and super.load() is skipped.
        client = service.getClient();
        if (client == null) {
            observer.onError(context.getString(R.string.error_cloud_service_not_init));
            return;
        }
        super.load();
    }

    //<editor-fold desc="Public methods">

    @Override
    public Observable<List<CloudItem>> getItems(String directoryId) {
        // The request is built here when getItems is called, while get() runs only on
        // subscription, so client is read at call time.
        return Observable.just(
                (ROOT.equals(directoryId) ? client.getMe().getDrive().getRoot().getChildren() : client.getMe().getDrive().getItems(directoryId).getChildren())
                        .buildRequest())
                .map(IBaseDriveItemCollectionRequest::get)
                .map(page -> {
                    List<DriveItem> driveItems = allItems(page);
                    List<CloudItem> items = new ArrayList<>();
                    for (DriveItem driveItem : driveItems) {
                        items.add(new OneDriveItem(driveItem));
                    }
                    return items;
                });
    }

    @Override
    public Observable<String> read(@NonNull CloudItem item, File directory) {
        return Observable.just(item.getId())
                .map(id -> client.getMe().getDrive().getItems(item.getId()).getContent().buildRequest().get())
                .map(Channels::newChannel)
                .map(rbc -> {
                    // The name is checked before the output is opened, so a name containing ".."
                    // cannot place the file outside directory; a refused name still closes rbc.
                    File file;
                    FileOutputStream fos = null;
                    try {
                        file = resolveInDirectory(directory, item.getName());
                        fos = new FileOutputStream(file);

                        FileChannel outChannel = fos.getChannel();
                        // A 16 KB direct buffer carries each chunk from the download channel to
                        // the file channel.
                        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

                        while (rbc.read(buffer) != -1) {

                            // flip exposes the bytes just read for writing, and compact keeps any
                            // that write did not take before the next read.
                            buffer.flip();
                            outChannel.write(buffer);
                            buffer.compact();

                        }
                    } finally {
                        rbc.close();
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    return file;
                })
                .map(File::getAbsolutePath);
    }

    //</editor-fold>

    /**
     * The items of the page and of every page after it, as a large folder spans several.
     */
    static List<DriveItem> allItems(IBaseCollectionPage page) {
        // Pages of, say, 200, 200 and 50 items yield one list of 450 in page order.
        List<DriveItem> items = new ArrayList<>(page.getCurrentPage());
        while (page.getNextPage() != null) {
            page = page.getNextPage().buildRequest().get();
            items.addAll(page.getCurrentPage());
        }
        return items;
    }

    private static File resolveInDirectory(File directory, String name) throws IOException {
        File file = new File(directory, name);
        // With a null directory, new File(directory, name) resolves against the working directory,
        // so the check compares against that.
        String basePath = (directory == null ? new File("") : directory).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from passing: base /data/dl
        // accepts /data/dl/a.txt but not /data/dl2/a.txt.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    public String getRootItemId() {
        return ROOT;
    }

}
