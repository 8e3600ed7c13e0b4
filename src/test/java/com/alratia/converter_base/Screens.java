/*
 * Drives the app's screens the way a user would, each method taking the activity it works on and
 * returning the one the next step needs, so steps chain as they do in complete. openExplorer
 * launches the app, clicks a provider row and grants permissions. listed, position and tap read
 * and click rows of the explorer's list, and openPdf and convert move on to the pages and
 * conversion screens. result reads the converted file from the complete screen's view model, and
 * saveTo repeats the provider pick for saving.
 */
package com.alratia.converter_base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.activity.complete.CompleteViewModel;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.filemanager.chooser_data.CloudItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * The user's steps on the app's screens, from its start.
 */
public class Screens {

    public static Activity openExplorer(int provider) {
        return Host.grantPermissions(pickProvider(Host.launch(), provider));
    }

    public static Activity pickProvider(Activity providers, int provider) {
        RecyclerView list = providers.findViewById(R.id.providers);
        list.findViewHolderForAdapterPosition(provider).itemView.performClick();
        return providers;
    }

    public static List<String> listed(Activity explorer) {
        // Checking the class first makes a wrong screen fail with a clear assertion rather than
        // with a missing view.
        assertEquals(ExplorerActivity.class, explorer.getClass());
        ListView listView = explorer.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        // The adapter is checked on every pass, so a list that is not yet filled yields an empty
        // list; null items are skipped.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item != null) names.add(((CloudItem) item).getName());
        }
        return names;
    }

    public static int position(Activity explorer, String name) {
        ListView listView = explorer.findViewById(R.id.listView);
        // Waits until the name is listed, so a listing that fills in after the explorer opens
        // still resolves.
        Host.idleUntil(() -> listed(explorer).contains(name));
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item != null && ((CloudItem) item).getName().equals(name)) return i;
        }
        throw new AssertionError(name + " is not listed: " + listed(explorer));
    }

    public static void tap(Activity explorer, String name) {
        ListView listView = explorer.findViewById(R.id.listView);
        int position = position(explorer, name);
        // getChildAt counts visible rows, so the adapter position works as a child index only
        // while the list shows its first row at the top.
        listView.performItemClick(listView.getChildAt(position), position, position);
    }

    public static AppCompatActivity openPdf(Activity explorer, String name) {
        tap(explorer, name);
        AppCompatActivity pages = (AppCompatActivity) Host.next(explorer);
        RecyclerView grid = pages.findViewById(R.id.pages);
        // Waits until every page has a bound view, so callers can take the view holder of any
        // page.
        Host.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return pages;
    }

    public static Activity convert(AppCompatActivity pages) {
        // Convert sits in the action bar's custom view, not in the content layout.
        pages.getSupportActionBar().getCustomView().findViewById(R.id.convert).performClick();
        return Host.next(pages);
    }

    /**
     * Converts all pages of a PDF on the device and returns the complete screen.
     */
    public static Activity complete(String pdf) {
        // Provider 0 is the one the tests use for the device.
        return Host.next(convert(openPdf(openExplorer(0), pdf)));
    }

    /**
     * The converted file that the complete screen offers.
     */
    public static File result(Activity complete) {
        return ViewModelProviders.of((AppCompatActivity) complete).get(CompleteViewModel.class).getResult().getValue();
    }

    public static Activity saveTo(Activity complete, int provider) {
        Host.idleUntil(() -> true);
        complete.findViewById(R.id.save).performClick();
        return Host.grantPermissions(pickProvider(Host.next(complete), provider));
    }
}
