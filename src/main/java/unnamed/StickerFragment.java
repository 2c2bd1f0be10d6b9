/*
 * Loads the Bitmap passed under "URI" into the image view and fills a strip with one button per
 * file in assets/stickers. Each button adds its sticker as a StickerView layer that fills the
 * frame. Only the newest layer is left focusable, which StickerView treats as selected. Applying
 * draws every StickerView in the frame onto a copy of the picture through drawLayers, pops this
 * fragment and passes the result to the host activity as an EditorListener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

import obvavia.naturephotoeditor.R;

/**
 * Stickers: each one picked from assets/stickers goes on the picture as a StickerView, where the
 * finger moves, scales, turns, flips or deletes it; applying puts them on the picture.
 */
public class StickerFragment extends Fragment {
    public Bitmap bitmap;
    public FrameLayout stickerFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        bitmap = getArguments().getParcelable("URI");
        stickerFrame = view.findViewById(R.id.flSticker);
        ((ImageView) view.findViewById(R.id.ivStickerImage)).setImageBitmap(bitmap);
        LinearLayout stickers = view.findViewById(R.id.rvSticker);
        // 56 dp in pixels: at density 3.0 each sticker button is 168 px square.
        int side = (int) (56 * getResources().getDisplayMetrics().density);
        try {
            for (String name : getResources().getAssets().list("stickers")) {
                Bitmap sticker;
                // Each sticker is decoded once here, and every layer made from its button shares
                // this bitmap.
                try (InputStream in = getResources().getAssets().open("stickers/" + name)) {
                    sticker = BitmapFactory.decodeStream(in);
                }
                ImageView item = new ImageView(getContext());
                item.setImageBitmap(sticker);
                item.setOnClickListener(v -> addSticker(sticker));
                stickers.addView(item, new LinearLayout.LayoutParams(side, side));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            Bitmap result = drawLayers(bitmap, stickerFrame);
            getParentFragmentManager().popBackStack();
            ((EditorListener) requireActivity()).onEditorResult(result, false, false, false, false, false);
        });
        return view;
    }

    /** A new sticker, selected, in the middle of the picture. */
    public final void addSticker(Bitmap sticker) {
        // false makes a layer that isColorable reports as not recolourable.
        StickerView stickerView = new StickerView(getContext(), false);
        // true makes the layer centre itself, shrunk to fit if needed, on its first draw.
        stickerView.setBitmap(sticker, true);
        stickerFrame.addView(stickerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Every other child of the frame, sticker or not, is made unfocusable, so only the new
        // layer counts as selected.
        for (int i = 0; i < stickerFrame.getChildCount(); i++) {
            stickerFrame.getChildAt(i).setFocusable(stickerFrame.getChildAt(i) == stickerView);
        }
    }

    /**
     * A copy of the picture with the frame's StickerViews drawn on it, unselected, where they
     * stand over the picture shown fitted in the frame.
     */
    public static Bitmap drawLayers(Bitmap bitmap, ViewGroup frame) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The fit scale from picture to frame: a 1000x500 picture in a 500x500 frame gives
        // min(0.5, 1.0) = 0.5.
        float scale = Math.min((float) frame.getWidth() / bitmap.getWidth(), (float) frame.getHeight() / bitmap.getHeight());
        canvas.scale(1 / scale, 1 / scale);
        // Scaling by 1/0.5 = 2 and then removing the letterbox offset of (500 - 250) / 2 = 125
        // maps frame y 125 to picture row 0, because the translate applies in the scaled space.
        canvas.translate(-(frame.getWidth() - bitmap.getWidth() * scale) / 2, -(frame.getHeight() - bitmap.getHeight() * scale) / 2);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof StickerView) {
                // StickerView draws its frame and handles only while focusable, so clearing focus
                // first keeps them out of the result; the layers stay unfocused afterwards.
                frame.getChildAt(i).setFocusable(false);
                frame.getChildAt(i).draw(canvas);
            }
        }
        return result;
    }
}
