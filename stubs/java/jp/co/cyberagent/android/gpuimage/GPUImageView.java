/* Stand-in for the GPUImage library (OpenGL, which Robolectric cannot run; not served): a plain CPU filter. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the picture with the set filter applied; capture() returns exactly what is shown. */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap rendered;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        render();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        render();
    }

    /** Returns the last rendered picture (its own size, filter applied), or null if no image. */
    public Bitmap capture() throws InterruptedException {
        return rendered;
    }

    private void render() {
        if (image == null) {
            return;
        }
        GPUImageFilter current = filter != null ? filter : new GPUImageFilter();
        rendered = current.apply(image);
        setImageBitmap(rendered);
    }
}
