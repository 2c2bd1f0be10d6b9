package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One layer of a template: its picture file (a path with "photo.png" or ".jpg" in it takes the
 * user's photo), its box on the screen (the picture is fitted into maxWidth x maxHeight), where it
 * was put and how large it was made, and, once TemplateConfig.buildEditor has made them, its views:
 * the container (the whole layer, dragged by its body), the image inside it and the delete, flip
 * and resize buttons. Mode 0 resizes freely; mode 1 keeps the picture's shape.
 */
public class LayerItem {
    private final String path;
    private final int mode;
    private final int maxWidth;
    private final int maxHeight;
    private float positionX;
    private float positionY;
    private int width;
    private int height;
    private Bitmap image;
    private RelativeLayout container;
    private ImageView imageView;
    private ImageView deleteButton;
    private ImageView flipButton;
    private ImageView resizeButton;

    public LayerItem(String path, int mode, float positionX, float positionY, int maxWidth, int maxHeight) {
        this.path = path;
        this.mode = mode;
        this.positionX = positionX;
        this.positionY = positionY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.width = maxWidth;
        this.height = maxHeight;
    }

    void setViews(RelativeLayout container, ImageView imageView, ImageView deleteButton, ImageView flipButton, ImageView resizeButton) {
        this.container = container;
        this.imageView = imageView;
        this.deleteButton = deleteButton;
        this.flipButton = flipButton;
        this.resizeButton = resizeButton;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setBitmap(Bitmap image) {
        this.image = image;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public ImageView getFlipButton() {
        return flipButton;
    }

    public ImageView getResizeButton() {
        return resizeButton;
    }
}
