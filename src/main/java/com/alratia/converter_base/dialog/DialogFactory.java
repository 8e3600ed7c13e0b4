/*
 * Static entry points that turn resource ids or strings into an error, alert or password dialog
 * and show it. The resource-id overloads resolve the strings and pass them to the string
 * overloads, which supply a default tag when given null. Every path ends in showFullscreenDialog,
 * which shows a floating dialog on large screens and otherwise replaces the given container with
 * the dialog. Each public method first returns without effect if the activity is null or
 * finishing.
 */
package com.alratia.converter_base.dialog;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alratia.common_uses.Utils;

public class DialogFactory {

    /**
     * These tags name the fragment in the FragmentManager and are attached by
     * AbstractDialog.issueEvent to each event, so listeners can match an event to the dialog that
     * sent it.
     */
    public static final String TAG_ERROR = "dialogError";
    public static final String TAG_ALERT = "dialogAlert";
    public static final String TAG_SAVE_ERROR = "dialogSaveError";
    public static final String TAG_ASK_SETTINGS = "dialogAskSettings";
    public static final String TAG_SAVE_SUCCESS = "dialogSaveSuccess";
    public static final String TAG_PROVIDE_PASSWORD = "dialogProvidePassword";
    public static final String TAG_PAGES_RENDER_ERROR = "dialogPagesRenderError";
    public static final String TAG_CHOOSE_ERROR = "dialogChooseError";

    public static void showErrorDialog(AppCompatActivity activity, @IdRes int containerViewId, @StringRes int title, @StringRes int message, @StringRes int btn) {
        showErrorDialog(activity, containerViewId, title, message, btn, null);
    }

    public static void showErrorDialog(AppCompatActivity activity, @IdRes int containerViewId,
                                       @StringRes int title, @StringRes int message, @StringRes int btn,
                                       @Nullable String dialogTag) {
        // Checked before getString so that a null activity returns quietly instead of throwing.
        // The string overload checks again because it can also be called directly.
        if (activity == null || activity.isFinishing())
            return;
        showErrorDialog(activity, containerViewId,
                activity.getString(title), activity.getString(message), activity.getString(btn),
                dialogTag);
    }

    public static void showErrorDialog(AppCompatActivity activity, @IdRes int containerViewId, String title, String message, String btn) {
        showErrorDialog(activity, containerViewId, title, message, btn, null);
    }

    public static void showErrorDialog(AppCompatActivity activity, @IdRes int containerViewId, String title, String message, String btn,
                                       @Nullable String dialogTag) {
        if (activity == null || activity.isFinishing())
            return;
        // A null tag becomes TAG_ERROR. A caller passing its own tag, such as TAG_CHOOSE_ERROR,
        // can tell this error apart from others in the events it receives.
        if (dialogTag == null)
            dialogTag = TAG_ERROR;
        showFullscreenDialog(activity, DialogError.getInstance(title, message, btn), containerViewId, dialogTag);
    }

    public static void showAlertDialog(AppCompatActivity activity, @IdRes int containerViewId, @StringRes int title, @StringRes int message, @StringRes int btn) {
        showAlertDialog(activity, containerViewId, title, message, btn, null);
    }

    public static void showAlertDialog(AppCompatActivity activity, @IdRes int containerViewId,
                                       @StringRes int title, @StringRes int message, @StringRes int btn,
                                       @Nullable String dialogTag) {
        if (activity == null || activity.isFinishing())
            return;
        showAlertDialog(activity, containerViewId,
                activity.getString(title), activity.getString(message), activity.getString(btn),
                dialogTag);
    }

    public static void showAlertDialog(AppCompatActivity activity, @IdRes int containerViewId, String title, String message, String btn) {
        showAlertDialog(activity, containerViewId, title, message, btn, null);
    }

    public static void showAlertDialog(AppCompatActivity activity, @IdRes int containerViewId, String title, String message, String btn,
                                       @Nullable String dialogTag) {
        if (activity == null || activity.isFinishing())
            return;
        // A null tag becomes TAG_ALERT, and any other tag is used as given.
        if (dialogTag == null)
            dialogTag = TAG_ALERT;
        showFullscreenDialog(activity, DialogAlert.getInstance(title, message, btn), containerViewId, dialogTag);
    }

    public static void showProvidePasswordDialog(AppCompatActivity activity, @IdRes int containerViewId, @StringRes int title, @StringRes int message, @StringRes int btn) {
        if (activity == null || activity.isFinishing())
            return;
        // The tag is always TAG_PROVIDE_PASSWORD, since this method takes none.
        showFullscreenDialog(activity, DialogProvidePassword.getInstance(activity.getString(title), activity.getString(message), activity.getString(btn)), containerViewId, TAG_PROVIDE_PASSWORD);
    }

    private static void showFullscreenDialog(AppCompatActivity activity, AbstractDialog dialog, @IdRes int containerViewId, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Once state is saved, show would throw, so the request is dropped rather than queued. A
        // dialog requested while the activity is stopped therefore never appears.
        if (fragmentManager.isStateSaved())
            return;
        // The same large-screen test is used by AbstractDialog, so an embedded dialog is exactly
        // the case in which it hides and later restores the content around it.
        if (Utils.isLargeScreen(activity)) {
            dialog.show(fragmentManager, tag);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // replace removes any fragment already in containerViewId, including an earlier
            // dialog. No back-stack entry is added, so Back does not bring that fragment back.
            fragmentTransaction.replace(containerViewId, dialog, tag).commitAllowingStateLoss();
        }
    }

}
