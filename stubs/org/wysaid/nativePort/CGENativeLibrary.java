package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for wysaid's CGENativeLibrary (native GPU filters, not served). There is no native
 * library here: the callback through which the native side would fetch the pictures that a filter
 * string names is only kept, and no filter is run, so a picture comes back as it went in.
 */
public class CGENativeLibrary {
    public static LoadImageCallback loadImageCallback;
    public static Object callbackArg;

    /** How the native side asks the app for a picture by name, and hands it back when done. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
