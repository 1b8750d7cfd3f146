/*
 * Stand-in for SimpleCropView's CropImageView: no touch handles, no frame dragging, no animation.
 * It shows the image read from a uri, turns it by quarter turns, keeps a frame that is either the
 * whole image (CropMode.FREE) or the largest centred rectangle of a custom ratio, outlines that
 * frame, and crops the image to it. Work runs on the calling (main) thread, so the callbacks arrive
 * there before load/crop returns.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    /** FREE: the frame is the whole image; CUSTOM: the frame keeps the ratio of setCustomRatio. */
    public enum CropMode { FREE, CUSTOM }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    /** Locks the frame to ratioX:ratioY, e.g. 16 and 9 for 16:9. */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** The cropped image is handed over as a Bitmap, never written here, so there is nothing to compress. */
    public void setCompressFormat(Bitmap.CompressFormat format) {
    }

    /** Turns the shown image by a quarter turn; the frame is fitted again to the turned image. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.value);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setImageBitmap(bitmap);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    /** Crops the image loaded from sourceUri, as it is now turned; the view already holds it at full size. */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest();
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public void execute(LoadCallback callback) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) throw new IOException("Cannot decode " + uri);
                bitmap = decoded;
            } catch (IOException e) {
                callback.onError(e);
                return;
            }
            setImageBitmap(bitmap);
            callback.onSuccess();
        }
    }

    public class CropRequest {
        public void execute(CropCallback callback) {
            if (bitmap == null) {
                callback.onError(new IllegalStateException("No image loaded"));
                return;
            }
            Rect frame = frame();
            callback.onSuccess(Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height()));
        }
    }

    /** The whole image in FREE mode, else the largest centred ratioX:ratioY rectangle inside it. */
    private Rect frame() {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (cropMode == CropMode.CUSTOM) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        int left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) return;
        // Frame from bitmap pixels to drawable units, then through the image matrix to the view.
        float scale = (float) getDrawable().getIntrinsicWidth() / bitmap.getWidth();
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale(scale, scale);
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF rect = new RectF(frame());
        matrix.mapRect(rect);
        canvas.drawRect(rect, framePaint);
    }
}
