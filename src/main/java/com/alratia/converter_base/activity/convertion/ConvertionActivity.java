/*
 * Shows conversion progress for one file and moves to the completion screen once the displayed
 * progress reaches 100. Progress values arrive from the view model's LiveData and are animated
 * onto the progress bar and percentage label, while a drop in progress is applied at once.
 * Reaching 100 calls complete(), which after a 100 ms delay ends the animation, records the end
 * through the view model and starts CompleteActivity, unless the screen was cancelled or
 * destroyed. On first creation it starts the work with the selection from the intent extras; after
 * recreation it restores the saved progress and relies on the retained view model.
 */
package com.alratia.converter_base.activity.convertion;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.complete.CompleteActivity;

import java.util.ArrayList;

public class ConvertionActivity extends AbstractActivity {
    private static final String KEY_PROGRESS = "progress";
    public static final String EXTRAS_SELECTION = "selection";
    /**
     * Milliseconds of animation per percentage point; moving from 20 to 70 lasts 50 * 50 = 2500
     * ms.
     */
    private static final int ANIMATION_SPEED = 50; //msec

    @BindView(R.id.fileName)
    TextView tvFileName;
    @BindView(R.id.documentIconFrom)
    ImageView documentIconFrom;
    @BindView(R.id.documentIconTo)
    ImageView documentIconTo;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressLabel)
    TextView tvProgressLabel;
    private ConvertionViewModel viewModel;
    private ValueAnimator progressValueAnimator;
    /**
     * Set by the cancel button and by onDestroy, and read by the delayed completion so that a
     * screen already left never opens the completion screen.
     */
    private boolean isCanceled;
    /**
     * Makes complete() post its delayed navigation at most once, even if the update listener
     * reports 100 more than once.
     */
    private boolean isCompleted;

    /**
     * Finishing leads to onDestroy, which cancels the conversion in the view model unless a
     * configuration change is in progress.
     */
    @OnClick(R.id.cancel)
    void cancel(){
        isCanceled = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertion);

        ButterKnife.bind(this);

        documentIconFrom.setImageDrawable(getApp().getSourceDocumentIcon());
        documentIconTo.setImageDrawable(getApp().getDestinationDocumentIcon());

        // Restores the last shown progress before the observers attach, so animateToProgress
        // continues from it instead of from zero.
        if (savedInstanceState != null){
            updateUi(savedInstanceState.getInt(KEY_PROGRESS));
        }

        // The same view model instance survives rotation, so its observers and dialog
        // subscriptions are re-attached to this new activity.
        viewModel = ViewModelProviders.of(this).get(ConvertionViewModel.class);
        subscribeOnViewModel();
        viewModel.onActivityCreate(this);
        viewModel.subscribeDialogs(this);

        // Starts the work only on first creation, because after a rotation it is already running
        // in the retained view model. The selection is null when the extra is absent, and the view
        // model then converts directly.
        if (savedInstanceState == null) {
            ArrayList<Integer> selection = getIntent().getIntegerArrayListExtra(EXTRAS_SELECTION);
            viewModel.start(this, selection);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PROGRESS, progressBar.getProgress());
    }

    private void subscribeOnViewModel() {
        viewModel.getSource().observe(this, file -> tvFileName.setText(file.getName()));
        viewModel.getLiveProgress().observe(this, this::animateToProgress);
    }

    private void animateToProgress(int progress) {
        Log.d(TAG, "animateToProgress() called with: progress = [" + progress + "]");

        // A newer value replaces a running animation; removing the listeners first keeps the
        // cancelled animation from pushing stale values or triggering completion.
        if (progressValueAnimator != null && progressValueAnimator.isRunning()){
            progressValueAnimator.removeAllUpdateListeners();
            progressValueAnimator.cancel();
        }
        // Backward moves, such as a restart from 0, jump straight to the value without animation.
        if (progress < progressBar.getProgress()){
            updateUi(progress);
            return;
        }

        // The duration grows with the distance; from 40 to 100 it is 60 * 50 = 3000 ms.
        int duration = (progress - progressBar.getProgress()) * ANIMATION_SPEED;
        progressValueAnimator = ValueAnimator
                .ofInt(progressBar.getProgress(), progress)
                .setDuration(duration < 0? -duration : duration);

        // The last stretch up to 100 accelerates, while smaller targets move at a constant rate.
        BaseInterpolator interpolator = progress < 100 ? new LinearInterpolator() : new AccelerateInterpolator();
        progressValueAnimator.setInterpolator(interpolator);

        progressValueAnimator.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            updateUi(value);

            // Completion follows the displayed value rather than the raw progress, so navigation
            // waits for the animation to reach 100.
            if (value == 100){
                complete();
            }
        });
        progressValueAnimator.start();
    }

    private void updateUi(int progress) {
        progressBar.setProgress(progress);
        tvProgressLabel.setText(String.format("%d%%", progress));
    }

    private void endAnimation() {
        if (progressValueAnimator == null){
            return;
        }
        progressValueAnimator.end();
        progressValueAnimator.removeAllUpdateListeners();
    }

    private void complete() {
        if (isCompleted){
            return;
        }

        isCompleted = true;
        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // here. After 100 ms it jumps the animation to its end and, unless cancelled, records
        // completion and replaces this screen.
        new Handler().postDelayed(() -> {
            //animation completed
            endAnimation();

            if (!isCanceled) {
                viewModel.onComplete();

                Intent intent = new Intent(this, CompleteActivity.class);

                startActivity(intent);
                finish();
            }
        }, 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending complete() of this instance must not navigate; after a rotation the new
        // instance completes from the replayed progress.
        isCanceled = true;
        // Only a real exit cancels the conversion; during rotation it keeps running for the new
        // instance.
        if (!isChangingConfigurations()) {
            //on destroy but not rotate
            viewModel.onCancel();
        }
    }
}
