package unnamed;

/**
 * The tools of EditViewActivity's tool strip, in the strip's order.
 */
public enum ToolType {
    CROP, FIT, CUTOUT, BACKGROUND, ADJUST, FILTER, BRUSH, RGB, MOSAIC, ERASER, NEON, STICKER, GLITCH, EFFECT, MIRROR, SPLASH, BLUR, TEXT
}
