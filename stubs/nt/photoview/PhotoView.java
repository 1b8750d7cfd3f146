/*
 * Stand-in for the PhotoView library's PhotoView: no pinch zoom, pan or double-tap; a plain image
 * view, which is all the preview screen uses (size, layout params, setImageBitmap, postDelayed).
 */
package nt.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
