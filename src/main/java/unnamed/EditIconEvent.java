package unnamed;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.StickerView;

/**
 * The sticker handle that asks to edit the selected sticker, as a double tap does.
 */
public class EditIconEvent implements BitmapStickerIcon.Event {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.getOnStickerOperationListener() != null && view.getCurrentSticker() != null) {
            view.getOnStickerOperationListener().onStickerDoubleTapped(view.getCurrentSticker());
        }
    }
}
