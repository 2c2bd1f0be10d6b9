package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;

/**
 * The editor's mirror tool: one half or one quarter of the picture is kept and reflected over the
 * rest, in the layout of the tapped swatch.
 */
public class MirrorFragment extends Fragment {
    public static final int[] SWATCHES = {R.id.ivMirror1, R.id.ivMirror2, R.id.ivMirror3, R.id.ivMirror4,
            R.id.ivMirror5, R.id.ivMirror6, R.id.ivMirror7, R.id.ivMirror8};
    /** Per layout, which half is kept across (0 none, 1 left, 2 right) and down (0 none, 1 top, 2 bottom). */
    public static final int[] KEEP_ACROSS = {1, 2, 0, 0, 1, 2, 1, 2};
    public static final int[] KEEP_DOWN = {0, 0, 1, 2, 1, 1, 2, 2};
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public View selectedSwatch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_mirror);
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        for (int i = 0; i < SWATCHES.length; i++) {
            final int mode = i;
            view.findViewById(SWATCHES[i]).setOnClickListener(v -> {
                AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + getResources().getResourceEntryName(v.getId()));
                if (selectedSwatch != null) {
                    selectedSwatch.setSelected(false);
                }
                selectedSwatch = v;
                v.setSelected(true);
                resultBitmap = mirror(sourceBitmap, mode);
                preview.setImageBitmap(resultBitmap);
            });
        }
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }

    /** The picture in the given mirror layout, as a new bitmap of the same size. */
    public static Bitmap mirror(Bitmap source, int mode) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = BitmapPixels.getPixels(source);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int sy = reflect(y, height, KEEP_DOWN[mode]);
            for (int x = 0; x < width; x++) {
                out[y * width + x] = pixels[sy * width + reflect(x, width, KEEP_ACROSS[mode])];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The source position for pos when the first (1) or second (2) half is kept, reflected. */
    public static int reflect(int pos, int length, int keep) {
        boolean inFirstHalf = pos < length / 2;
        if (keep == 0 || (keep == 1) == inFirstHalf) {
            return pos;
        }
        return length - 1 - pos;
    }
}
