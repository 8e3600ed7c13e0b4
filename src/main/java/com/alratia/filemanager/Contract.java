/*
 * Declares the provider and callback interfaces that FileManager wires together. Each provider may
 * have a Service that is initialized against an activity and can log out, plus a Chooser that
 * lists items by parent id and a Saver that saves a File. Each reports back through its matching
 * observer interface. Chooser, Saver and Service all take an activity and drop it with
 * clearActivity. FileManager also calls clearProcess on them unless the activity is only being
 * recreated for a configuration change.
 */
package com.alratia.filemanager;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.StructureBackHandler;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface Contract {
    interface ChooserObserver {
        void onItems(List<CloudItem> items);
        void onFile(String autoSaveName);
        void onRootParent();
        void onCancel();
        void onLoadStart();
        void onLoadFinish();
        void onError(String message);
    }
    interface SaverObserver {
        void onLoadStart();
        void onLoadFinish();
        void onError(String message);
        void onSuccess(String name);
    }
    interface ServiceObserver {
        void onInit();
        void onLogout();
        /**
         * FileManager forwards this string as the payload of State.CANCEL.
         */
        void onCancel(String username);
        void onError(String message);
        void onLogoutStart();
        void onLogoutFinish();
    }
    interface Chooser {
        Observable<List<CloudItem>> getItems(String parentId);
        List<String> getFormats();
        StructureBackHandler getHandler();
        String getRootItemId();
        void select(CloudItem item);
        void parent();
        void root();
        /**
         * FileManager calls load once the provider's service reports init, or at once when the
         * provider has no service.
         */
        void load();
        void clearProcess();
        void clearActivity();
        void setActivity(AppCompatActivity activity);
        void setFormats(List<String> formats);
    }
    interface Saver {
        void save(File file);
        void clearProcess();
        void clearActivity();
        void setActivity(AppCompatActivity activity);
        void setSaveFolder(String folder);
    }
    interface Service {
        void init(AppCompatActivity activity);
        void logout(AppCompatActivity activity);
        void onInit();
        void onLogout();
        void onCancel(String username);
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
        void clearProcess();
        void clearActivity();
        boolean isInit();
    }
}
