// Stand-in for Huawei ML Kit's segmentation result (Huawei's SDK is not served here): the
// foreground that MLImageSegmentationAnalyzer computed.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
