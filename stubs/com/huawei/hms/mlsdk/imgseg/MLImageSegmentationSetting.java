// Stand-in for Huawei ML Kit's segmentation setting (Huawei's SDK is not served here). The
// stand-in analyzer has one rule for every analyzer type, so the type is not kept.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static class Factory {
        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
