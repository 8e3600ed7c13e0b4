/*
 * Connects RateBoxDialogFragment to its inflated layout. Views are looked up by id and stored in
 * the fragment's fields, and clicks on the not-now and rate buttons go to its handlers through
 * debounced listeners. unbind clears the fields, then detaches those two listeners, and may be
 * called only once. A missing or mistyped view makes the constructor throw.
 */
package com.alratia.converter_base.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class RateBoxDialogFragment_ViewBinding implements Unbinder {
  private RateBoxDialogFragment target;

  private View view499;

  private View view522;

  @UiThread
  public RateBoxDialogFragment_ViewBinding(final RateBoxDialogFragment target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.thanksTextView = Utils.findRequiredViewAsType(source, R.id.thanksTextView, "field 'thanksTextView'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttonsContainer, "field 'buttonsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.notNowButton, "field 'notNowButton' and method 'onNotNowButtonClicked'");
    target.notNowButton = Utils.castView(view, R.id.notNowButton, "field 'notNowButton'", TextView.class);
    view499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateButton, "field 'rateButton' and method 'onRateButtonClicked'");
    target.rateButton = Utils.castView(view, R.id.rateButton, "field 'rateButton'", TextView.class);
    view522 = view;
    // The fragment's rating-bar touch listener later replaces this listener, so it only handles
    // taps made before the bar is first touched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RateBoxDialogFragment target = this.target;
    // A second unbind call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.thanksTextView = null;
    target.ratingBar = null;
    target.buttonsContainer = null;
    target.notNowButton = null;
    target.rateButton = null;

    view499.setOnClickListener(null);
    view499 = null;
    // view522 still refers to the rate button, so clearing its listener also removes any listener
    // the fragment installed later.
    view522.setOnClickListener(null);
    view522 = null;
  }
}
