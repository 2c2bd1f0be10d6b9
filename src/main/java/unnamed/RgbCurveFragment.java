package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

/**
 * The editor's RGB curve tool: dragging the tone curve of the master or of one channel remaps the
 * picture's levels; reset straightens the shown curve.
 */
public class RgbCurveFragment extends Fragment implements ToneCurveView.ToneCurveListener {
    /** The channel buttons, in the curve index order of ToneCurveView (red, green, blue, master). */
    public static final int[] CHANNELS = {R.id.adjustRed, R.id.adjustGreen, R.id.adjustBlue, R.id.adjustRGB};
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public ToneCurveView toneCurveView;
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_rgb_curve, container, false);
        ((TextView) root.findViewById(R.id.toolTitle)).setText(R.string.tool_rgb_curve);
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = root.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        toneCurveView = root.findViewById(R.id.toneCurveView);
        toneCurveView.setListenter(this);
        for (int i = 0; i < CHANNELS.length; i++) {
            final int curve = i;
            root.findViewById(CHANNELS[i]).setOnClickListener(v -> selectCurve(curve));
        }
        selectCurve(3);
        root.findViewById(R.id.ivReset).setOnClickListener(v -> {
            toneCurveView.resetCurve();
            onCurveChanged(toneCurveView.getCurve(), toneCurveView.getCurrentCurveIndex());
        });
        root.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        root.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return root;
    }

    public void selectCurve(int curve) {
        for (int i = 0; i < CHANNELS.length; i++) {
            root.findViewById(CHANNELS[i]).setSelected(i == curve);
        }
        toneCurveView.setCurrentCurve(curve);
    }

    /** The histogram's own copy: the editor recycles the picture once the tool hands back. */
    @Override
    public Bitmap getSourceBitmap() {
        return sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Every curve is applied again to the picture as given, so edits don't compound. */
    @Override
    public void onCurveChanged(float[] curveValues, int curveIndex) {
        resultBitmap = CurveProcessor.applyCurve(sourceBitmap, (ArrayList) toneCurveView.getControlPointsSerializable());
        preview.setImageBitmap(resultBitmap);
    }

    @Override
    public void onDrawComplete() {
    }
}
