// Host-side stand-in for the GPU behind GPUImageView (see ShadowGPUImage): no GL thread runs, and a
// capture hands back the picture that was set, unchanged.
package gpuimage.standin;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    @RealObject
    private GPUImageView real;

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected Bitmap capture() {
        return real.getGPUImage().getBitmapWithFilterApplied();
    }

    @Implementation
    protected Bitmap capture(int width, int height) {
        return Bitmap.createScaledBitmap(capture(), width, height, true);
    }
}
