/*
 * Shows the bitmap passed under the "URI" argument in a crop view with a free or fixed-ratio frame
 * and a rotate button. Apply passes both the original and the cropped bitmap to
 * EditorListener.handBack. One click handler serves every button: cancel, apply and rotate return
 * at once, while the ratio choices go on to move the selected highlight.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;

/**
 * The editor's crop tool: a free or fixed-ratio frame over the picture, rotate, and apply cuts the
 * picture to the frame.
 */
public class CropFragment extends Fragment implements View.OnClickListener {
    public Bitmap sourceBitmap;
    public CropImageView cropView;
    public View selectedRatio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_crop);
        // The arguments must hold a parcelable Bitmap under the key "URI".
        sourceBitmap = getArguments().getParcelable("URI");
        cropView = view.findViewById(R.id.cropImageViewCrop);
        cropView.setImageBitmap(sourceBitmap);
        int[] buttons = {R.id.llFreeCrop, R.id.llRatio1_1, R.id.llRatio3_4, R.id.llRatio4_3, R.id.llRatio9_16, R.id.llRatio16_9,
                R.id.ivCropRotate, R.id.toolCancel, R.id.toolApply};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The free-crop button starts highlighted; selectedRatio is never null, because onClick
        // clears its highlight on every ratio tap.
        selectedRatio = view.findViewById(R.id.llFreeCrop);
        selectedRatio.setSelected(true);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Logs an event named from the class and the tapped view's resource entry name, for
        // example "CropFragment_llRatio1_1".
        AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + getResources().getResourceEntryName(view.getId()));
        switch (view.getId()) {
            // Cancel, apply and rotate return before the highlight code, so the highlighted ratio
            // stays where it was.
            case R.id.toolCancel:
                requireActivity().onBackPressed();
                return;
            case R.id.toolApply:
                // handBack receives the uncropped source as well as the cropped result.
                EditorListener.handBack(this, sourceBitmap, cropView.getCroppedBitmap());
                return;
            case R.id.ivCropRotate:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                return;
            case R.id.llRatio1_1:
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.llRatio3_4:
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.llRatio4_3:
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.llRatio9_16:
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.llRatio16_9:
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            // Of the buttons wired above, only llFreeCrop reaches this branch, so it puts the
            // frame back to free.
            default:
                cropView.setCropMode(CropImageView.CropMode.FREE);
                break;
        }
        // Moves the highlight from the ratio button chosen before to the one just tapped.
        selectedRatio.setSelected(false);
        selectedRatio = view;
        view.setSelected(true);
    }
}
