/* Stand-in for the GPUImage library (OpenGL, which Robolectric cannot run; not served): a plain CPU filter. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The identity filter; subclasses override apply. */
public class GPUImageFilter {

    /** Returns a new mutable ARGB_8888 copy of source, unchanged. */
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
