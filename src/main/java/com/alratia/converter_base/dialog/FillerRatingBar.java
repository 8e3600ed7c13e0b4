/*
 * Replaces the rating bar's own drawing with a row of star bitmaps taken from resources, one per
 * star in getNumStars. Their size and spacing come from dimension resources. Fractional ratings
 * are dropped, so a half star never appears.
 */
package com.alratia.converter_base.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.alratia.converter_base.R;

public class FillerRatingBar extends AppCompatRatingBar {

    public FillerRatingBar(Context context) {
        super(context);
    }

    public FillerRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillerRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Draws active stars up to the whole-number rating and inactive stars for the rest.
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int fullStarCount = this.getNumStars();
        // The cast truncates: a rating of 3.5 with five stars gives three active stars and two
        // inactive ones.
        int activeStarCount = (int) this.getRating();

        Resources resources = this.getResources();

        int dimension = resources.getDimensionPixelSize(R.dimen.rating_star_width);
        int margin = resources.getDimensionPixelSize(R.dimen.rating_star_padding);

        // For example, with a horizontal padding of 16 px, a star width of 24 px and a gap of 8
        // px, the stars start at x = 16, 48, 80 and so on. y stays 0, so every star sits on the
        // top edge.
        float x = resources.getDimensionPixelSize(R.dimen.rating_bar_horizontal_padding);
        float y = 0;

        Paint paint = new Paint();

        Bitmap inactiveStar = BitmapFactory.decodeResource(resources, R.drawable.star_inactive);
        Bitmap activeStar = BitmapFactory.decodeResource(resources, R.drawable.star_active);

        // Both stars scaled to a square of rating_star_width.
        Bitmap scaledActiveStar = Bitmap.createScaledBitmap(activeStar, dimension, dimension, true);
        Bitmap scaledInactiveStar = Bitmap.createScaledBitmap(inactiveStar, dimension, dimension, true);

        // super.onDraw is not called, so only these bitmaps are drawn and the default progress
        // drawable does not appear.
        for (int i = 0; i < fullStarCount; i++) {
            if (i < activeStarCount) {
                canvas.drawBitmap(scaledActiveStar, x, y, paint);
            } else {
                canvas.drawBitmap(scaledInactiveStar, x, y, paint);
            }

            x += dimension + margin;
        }

        canvas.save();
    }
}
