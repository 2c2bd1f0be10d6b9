package unnamed;

/**
 * The collage's tools and piece tools. The piece tools are told apart by ordinal (filter 4, crop 6,
 * rotate 19, horizontal flip 20, vertical flip 21, replace 22), so every constant keeps its place;
 * ADJUST to BLUR are the editor's other tools, which the collage does not offer.
 */
public enum EditMode {
    NONE, LAYOUT, BORDER, RATIO, FILTER, STICKER, CROP, TEXT, BACKGROUND, PIECE,
    ADJUST, CUTOUT, GLITCH, ERASER, BRUSH, MOSAIC, NEON, EFFECT, BLUR,
    ROTATE, H_FLIP, V_FLIP, REPLACE
}
