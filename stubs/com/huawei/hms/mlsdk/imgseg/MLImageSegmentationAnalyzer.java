// Stand-in for Huawei ML Kit's image segmentation (Huawei's SDK and its model are not served
// here). It does not recognise people or objects. Its rule: the background colour is the mean
// colour of the picture's border pixels, and a pixel belongs to the foreground when its red, green
// and blue differ from that colour by more than THRESHOLD in sum. The foreground is the picture
// with every other pixel made transparent, so a plain picture gives an empty foreground.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    public static final int THRESHOLD = 60;

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap picture = frame.getPreviewBitmap();
        if (picture == null) {
            return new Task<>(null, new IllegalArgumentException("no picture in the frame"));
        }
        return new Task<>(new MLImageSegmentation(foreground(picture)), null);
    }

    public void stop() throws IOException {
    }

    private static Bitmap foreground(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    r += Color.red(pixels[y * w + x]);
                    g += Color.green(pixels[y * w + x]);
                    b += Color.blue(pixels[y * w + x]);
                    n++;
                }
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int diff = Math.abs(Color.red(p) - (int) (r / n)) + Math.abs(Color.green(p) - (int) (g / n)) + Math.abs(Color.blue(p) - (int) (b / n));
            if (diff <= THRESHOLD) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
