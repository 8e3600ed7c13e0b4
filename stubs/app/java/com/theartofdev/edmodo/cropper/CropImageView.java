/*
 * Unlike the library, the frame can only be resized by its corners. It can't be moved whole or
 * dragged by an edge, and there is no zoom or rotation.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Stand-in for the CropImageView of the Android Image Cropper library, which no registry here
 * serves; it has only the members the app calls. It shows an image fitted into the view with a crop
 * frame over it. Dragging moves the frame corner nearest to the finger, and getCroppedImage() cuts
 * the image to the frame.
 */
public class CropImageView extends View {

    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    private static final int MIN_CROP_SIZE = 10; // image pixels

    private final Paint framePaint = new Paint();
    private final Rect cropRect = new Rect(); // in image pixels
    private Bitmap bitmap;
    private int dragCorner = -1; // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
    private OnSetCropOverlayMovedListener cropOverlayMovedListener;
    private OnSetImageUriCompleteListener imageUriCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        cropOverlayMovedListener = listener;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        imageUriCompleteListener = listener;
    }

    /**
     * Decodes the image off the main thread, then shows it with the frame around the whole image.
     */
    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        // The image is decoded at full size and as stored, while the library samples it down to
        // fit the view and turns it by its EXIF orientation.
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = decoded;
            Exception resultError = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                bitmap = result;
                if (bitmap != null) {
                    resetCropRect();
                }
                if (imageUriCompleteListener != null) {
                    imageUriCompleteListener.onSetImageUriComplete(this, uri, resultError);
                }
            });
        }).start();
    }

    public void resetCropRect() {
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /**
     * Where the image lies in the view: fitted whole and centred.
     */
    private RectF imageBounds() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF bounds = imageBounds();
        // Only a white outline is drawn here, without the dimmed surround and guidelines that the
        // library draws by default.
        canvas.drawBitmap(bitmap, null, bounds, null);
        float scale = bounds.width() / bitmap.getWidth();
        canvas.drawRect(bounds.left + cropRect.left * scale, bounds.top + cropRect.top * scale,
                bounds.left + cropRect.right * scale, bounds.top + cropRect.bottom * scale, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        RectF bounds = imageBounds();
        float scale = bounds.width() / bitmap.getWidth();
        int x = Math.round((event.getX() - bounds.left) / scale);
        int y = Math.round((event.getY() - bounds.top) / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                long nearest = Long.MAX_VALUE;
                for (int i = 0; i < corners.length; i++) {
                    long dx = corners[i][0] - x, dy = corners[i][1] - y;
                    if (dx * dx + dy * dy < nearest) {
                        nearest = dx * dx + dy * dy;
                        dragCorner = i;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveCorner(x, y);
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    private void moveCorner(int x, int y) {
        if (dragCorner < 0) return;
        x = Math.max(0, Math.min(x, bitmap.getWidth()));
        y = Math.max(0, Math.min(y, bitmap.getHeight()));
        if (dragCorner == 0 || dragCorner == 3) cropRect.left = Math.min(x, cropRect.right - MIN_CROP_SIZE);
        else cropRect.right = Math.max(x, cropRect.left + MIN_CROP_SIZE);
        if (dragCorner == 0 || dragCorner == 1) cropRect.top = Math.min(y, cropRect.bottom - MIN_CROP_SIZE);
        else cropRect.bottom = Math.max(y, cropRect.top + MIN_CROP_SIZE);
        invalidate();
        if (cropOverlayMovedListener != null) {
            cropOverlayMovedListener.onCropOverlayMoved(new Rect(cropRect));
        }
    }
}
