/*
 * Prompts the user to rate the app. A rating bar enables a button that opens the app's store page,
 * and another button just closes the dialog. Every dismissal sets a boolean in private preferences
 * named after the class, whichever button or back press caused it. isRateDialogShowed reads that
 * flag so that callers can avoid showing the prompt again. show adds the fragment under its tag
 * with a commit that tolerates state loss, and both dismiss paths tolerate state loss as well.
 */
package com.alratia.converter_base.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;

public class RateBoxDialogFragment extends DialogFragment {

    /**
     * TAG also names the preferences file and serves as the fragment tag.
     */
    public static final String TAG = RateBoxDialogFragment.class.getSimpleName();

    public static final String SHOW_PROCESS_KEY = "SHOW_PROCESS_KEY";
    private static final String MARKET_PREFIX = "market://details?id=";

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.thanksTextView)
    TextView thanksTextView;

    @BindView(R.id.ratingBar)
    AppCompatRatingBar ratingBar;

    @BindView(R.id.buttonsContainer)
    LinearLayout buttonsContainer;

    @BindView(R.id.notNowButton)
    TextView notNowButton;

    @BindView(R.id.rateButton)
    TextView rateButton;

    /**
     * The flag is only ever set to true here.
     */
    public static void saveRateDialogShowProcess(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(SHOW_PROCESS_KEY, true).apply();
    }

    public static void show(AppCompatActivity activity, FragmentManager fm) {
        // A finishing activity gets no dialog. commitAllowingStateLoss lets the call succeed even
        // after the activity has saved its state, but the added fragment is then missing from that
        // saved state.
        if (activity.isFinishing()) return;

        RateBoxDialogFragment dialog = new RateBoxDialogFragment();
        fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.rateButton)
    void onRateButtonClicked() {
        openMarket();
    }

    @OnClick(R.id.notNowButton)
    void onNotNowButtonClicked() {
        dismissAllowingStateLoss();
    }

    public static boolean isRateDialogShowed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been saved yet.
        return preferences.getBoolean(SHOW_PROCESS_KEY, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ratebox_dialog_fragment, container, false);
        ButterKnife.bind(this, view);

        // The rate button reacts only once a rating has been picked and the finger lifted.
        ratingBar.setOnTouchListener((v, event) -> {
            int action = event.getAction();

            if (MotionEvent.ACTION_UP == action) {
                // Down and move events remove the rate button's click listener, and an up event
                // installs a direct openMarket listener. This replaces the debounced listener set
                // at bind time.
                setRateButtonEnabled(ratingBar.getRating() > 0);

                rateButton.setOnClickListener(v1 -> openMarket());
            } else {
                rateButton.setOnClickListener(null);
            }
            // Returning false leaves the event to the rating bar, which still updates its rating.
            return false;
        });

        Window window = getDialog().getWindow();

        if (null != window) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    public void openMarket() {
        // getActivity is dereferenced, so this requires the fragment to be attached. The URI is
        // the market prefix followed by this app's package name.
        Uri uri = Uri.parse(MARKET_PREFIX + getActivity().getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saving here rather than in the click handlers also marks the prompt as shown after a
        // back press or an outside tap.
        saveRateDialogShowProcess(getContext());
    }

    private void setRateButtonEnabled(boolean enabled) {
        rateButton.setEnabled(enabled);
    }
}
