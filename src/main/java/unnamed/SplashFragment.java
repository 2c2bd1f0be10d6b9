/*
 * Builds the colour-splash screen from a Bitmap passed in the arguments under "URI". The
 * SplashView gets the picture and the first shape, a row of shape buttons is added at runtime, and
 * the brush bar and undo/redo buttons drive that same SplashView. setMode keeps the view's mode
 * and the two labels' colours in step. Applying asks the SplashView for the finished bitmap, pops
 * this fragment and hands the result to the host activity, which must implement EditorListener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.splash.splash.SplashView;

/**
 * Colour splash: the picture turns grey and keeps its colour inside a shape, which the finger
 * moves, and where the brush (draw) passes, with undo and redo of the strokes.
 */
public class SplashFragment extends Fragment {
    public static final int[] SHAPES = {R.drawable.splash_1, R.drawable.splash_2};
    public SplashView splashView;
    public TextView shapeLabel, drawLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // The arguments must hold a Bitmap under "URI"; this same object is later passed to
        // createSplashBitmap when applying.
        Bitmap bitmap = getArguments().getParcelable("URI");
        splashView = view.findViewById(R.id.splashView);
        splashView.setImageBitmap(bitmap);
        // SHAPES[0] is set up front so the view has a shape before any button is tapped.
        splashView.setSplashItem(BitmapFactory.decodeResource(getResources(), SHAPES[0]));
        shapeLabel = view.findViewById(R.id.shape);
        drawLabel = view.findViewById(R.id.draw);
        shapeLabel.setOnClickListener(v -> setMode(0));
        drawLabel.setOnClickListener(v -> setMode(1));
        LinearLayout shapes = view.findViewById(R.id.rvSplashView);
        for (int res : SHAPES) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(res);
            // Picking a shape also switches back to mode 0, so the new shape can be moved at once.
            item.setOnClickListener(v -> {
                splashView.setSplashItem(BitmapFactory.decodeResource(getResources(), res));
                setMode(0);
            });
            // 48 dp in pixels: at density 2.0 each shape button is 96 px square.
            int side = (int) (48 * getResources().getDisplayMetrics().density);
            shapes.addView(item, new LinearLayout.LayoutParams(side, side));
        }
        view.findViewById(R.id.iv_splash_undo).setOnClickListener(v -> splashView.undo());
        view.findViewById(R.id.iv_splash_redo).setOnClickListener(v -> splashView.redo());
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            Bitmap result = splashView.createSplashBitmap(bitmap);
            getParentFragmentManager().popBackStack();
            ((EditorListener) requireActivity()).onEditorResult(result, false, false, false, false, false);
        });
        SeekBar brushIntensity = view.findViewById(R.id.brushIntensity);
        brushIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the smallest brush is 25
                splashView.setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so onProgressChanged sizes the brush to 60 (35 + 25)
        // from the start.
        brushIntensity.setProgress(35);
        // setMode needs both labels, so it can only run after they are looked up above.
        setMode(0);
        return view;
    }

    /** 0 moves the shape, 1 brushes colour back in. */
    public final void setMode(int mode) {
        splashView.setCurrentSplashMode(mode);
        // Exactly one label takes the accent colour: mode 0 lights "shape", mode 1 lights "draw",
        // and any other value leaves both in tool_text.
        shapeLabel.setTextColor(getResources().getColor(mode == 0 ? R.color.colorAccent : R.color.tool_text));
        drawLabel.setTextColor(getResources().getColor(mode == 1 ? R.color.colorAccent : R.color.tool_text));
    }
}
