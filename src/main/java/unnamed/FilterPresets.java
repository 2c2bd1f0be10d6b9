package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

/**
 * The editors' colour presets of the filter strips (the collage's are FilterStore's). They are built
 * elsewhere (the gallery builds them from Filters.json as it opens, or its loader for the editor's
 * Filter tool) and stay null until then. Beside them, the gallery's effect, pop art
 * and art presets, whose GPU filters it renders as thumbnails.
 */
public class FilterPresets {
    public static ArrayList<FilterPreset> presets;

    public static ArrayList<FilterPreset> getPresets() {
        return presets;
    }

    public enum EffectType {
        none, FX0, FX1, FX2, FX3, FX4, FX5, FX6, FX7, FX8, FX9, FX10, FX11, FX12, FX13, FX14, FX15, FX16, FX17, FX18, FX19, FX20,
        FX21, FX22, FX23, FX24, FX25, FX26, FX27, FX28, FX29, FX30, FX31
    }

    public enum PopType {
        P0, P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, P13, P14, P15, P16, P17, P18, P19, P20, P21, P22, P23, P24, P25, P26,
        P27, P28, P29, P30, P31, P32
    }

    public enum ArtType {
        Emboss, Posterize, Sketch, Toon, WeakPixelInclusion, SmoothToon, Laplacian, Crosshatch, NonMaximumSuppression, SobelThreshold,
        CGAColorspace
    }

    /** A named preset with its icon. */
    public static class Preset<T> {
        public final String name;
        public final int icon;
        public final T type;

        public Preset(String name, int icon, T type) {
            this.name = name;
            this.icon = icon;
            this.type = type;
        }
    }

    public static class EffectPresets {
        public static ArrayList<Preset<EffectType>> presets = new ArrayList<>();

        public void addPreset(String name, int icon, EffectType type) {
            presets.add(new Preset<>(name, icon, type));
        }
    }

    public static class PopPresets {
        public static ArrayList<Preset<PopType>> presets = new ArrayList<>();

        public void addPreset(String name, int icon, PopType type) {
            presets.add(new Preset<>(name, icon, type));
        }
    }

    public static class ArtPresets {
        public static ArrayList<Preset<ArtType>> presets = new ArrayList<>();

        public void addPreset(String name, int icon, ArtType type) {
            presets.add(new Preset<>(name, icon, type));
        }
    }

    /** "none" keeps the picture; FX0 to FX31 turn its hues a 32nd of the colour wheel apart. */
    public static GPUImageFilter buildEffectFilter(Preset<EffectType> preset) {
        if (preset.type == EffectType.none) {
            return new GPUImageFilter();
        }
        return new GPUImageHueFilter(preset.type.ordinal() * 360f / 32f);
    }

    /** Two-tone pop art: the shadows in a dark colour and the lights in a bright one, 33 hues apart. */
    public static GPUImageFilter buildPopFilter(Preset<PopType> preset) {
        float hue = preset.type.ordinal() * 360f / PopType.values().length;
        int dark = Color.HSVToColor(new float[]{hue, 1f, 0.35f});
        int bright = Color.HSVToColor(new float[]{(hue + 180f) % 360f, 0.6f, 1f});
        return new GPUImageFalseColorFilter(Color.red(dark) / 255f, Color.green(dark) / 255f, Color.blue(dark) / 255f,
                Color.red(bright) / 255f, Color.green(bright) / 255f, Color.blue(bright) / 255f);
    }

    /** The GPUImage filter that each art style is named after. */
    public static GPUImageFilter buildArtFilter(Preset<ArtType> preset) {
        switch (preset.type) {
            case Emboss:
                return new GPUImageEmbossFilter();
            case Posterize:
                return new GPUImagePosterizeFilter();
            case Sketch:
                return new GPUImageSketchFilter();
            case Toon:
                return new GPUImageToonFilter();
            case WeakPixelInclusion:
                return new GPUImageWeakPixelInclusionFilter();
            case SmoothToon:
                return new GPUImageSmoothToonFilter();
            case Laplacian:
                return new GPUImageLaplacianFilter();
            case Crosshatch:
                return new GPUImageCrosshatchFilter();
            case NonMaximumSuppression:
                return new GPUImageNonMaximumSuppressionFilter();
            case SobelThreshold:
                return new GPUImageSobelThresholdFilter();
            default:
                return new GPUImageCGAColorspaceFilter();
        }
    }
}
