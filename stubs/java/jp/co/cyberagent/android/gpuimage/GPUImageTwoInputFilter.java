/* Stand-in for the GPUImage library (OpenGL, which Robolectric cannot run; not served): a plain CPU filter. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** A filter with a second input picture, which may be set from a background thread. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private volatile Bitmap secondBitmap;

    public void setBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
    }

    protected Bitmap getBitmap() {
        return secondBitmap;
    }
}
