package unnamed;

import android.view.MotionEvent;

/**
 * The sticker handle that asks to edit the selected sticker, as a double tap does.
 */
public class EditIconEvent implements vm.Event {
    @Override
    public void onActionUp(pg3 view, MotionEvent event) {
        if (view.getOnStickerOperationListener() != null && view.getCurrentSticker() != null) {
            view.getOnStickerOperationListener().h(view.getCurrentSticker());
        }
    }
}
