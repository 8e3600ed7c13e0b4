/*
 * Base for savers that store a file on a backend and report the outcome to a SaverObserver.
 * Subclasses implement save and getCloudName, keep their work in compositeDisposable so
 * clearProcess can cancel it, and report through successAlert or errorAlert. getSaveMessage builds
 * the success text from the folder set by setSaveFolder.
 */
package com.alratia.filemanager.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alratia.filemanager.Contract;
import com.alratia.filemanager.R;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public abstract class AbstractSaver implements Contract.Saver {
    protected AppCompatActivity activity;
    protected Context context;
    protected Contract.SaverObserver observer;
    protected CompositeDisposable compositeDisposable;

    protected String saveFolder;

    public AbstractSaver(Context context, Contract.SaverObserver observer) {
        this.context = context;
        this.observer = observer;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public abstract void save(File file);

    public String getSaveMessage() {
        // getCloudName returns a string resource id; the message combines saveFolder, which stays
        // null until setSaveFolder is called, with that resolved name.
        return String.format(context.getString(R.string.download_succesfull), saveFolder, context.getString(getCloudName()));
    }

    @Override
    public void setSaveFolder(String saveFolder) {
        this.saveFolder = saveFolder;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    public void clearProcess() {
        // Replaced after disposing, because a disposed container would cancel later work
        // immediately.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
    }

    protected void successAlert(String successText) {
        observer.onSuccess(successText);
    }

    protected void errorAlert(String errorText) {
        observer.onError(errorText);
    }

    public abstract int getCloudName();
}
