// Host-side stand-in for the GPU that GPUImage renders on: Robolectric has no OpenGL, so under this
// shadow a GPUImage can be made, and a render hands back the input picture unchanged. The filter
// and its parameters still come from the app's own code; only the GPU pass is left out.
package gpuimage.standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GLTextureView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected void setGLSurfaceView(GLSurfaceView view) {
    }

    @Implementation
    protected void setGLTextureView(GLTextureView view) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
            GPUImage.ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }
}
