package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.MyApplication;

/**
 * The collage's filters: their names, in the order of Filters.json's "collage_filter" presets (the
 * collage gallery turns those into FilterStore's filters), and previews of a picture through each.
 */
public class FilterUtils {
    public static final String[] FILTER_NAMES = {"Vivid", "Sepia"};

    /** The picture through each filter preset, in order; none while the presets are not built. */
    public static List<Bitmap> createFilterThumbnails(Bitmap picture) {
        List<Bitmap> thumbnails = new ArrayList<>();
        if (FilterStore.getFilters() != null) {
            GPUImage gpuImage = new GPUImage(MyApplication.appContext);
            for (FilterPreset preset : FilterStore.getFilters()) {
                gpuImage.setFilter(preset);
                thumbnails.add(gpuImage.getBitmapWithFilterApplied(picture));
            }
        }
        return thumbnails;
    }
}
