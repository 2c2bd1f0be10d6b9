package unnamed;

import java.io.File;
import java.util.List;

/**
 * What ImagePicker.handleResult reports: the photos taken, an error, or a cancelled capture.
 */
public interface FilePickerCallback {
    void onFilesPicked(List<File> files, ImagePicker.PickerSource source, int type);

    void onError(Exception exception, ImagePicker.PickerSource source, int type);

    void onCancelled(ImagePicker.PickerSource source, int type);
}
