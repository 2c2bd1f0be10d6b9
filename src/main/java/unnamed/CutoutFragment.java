package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import obvavia.naturephotoeditor.R;

/**
 * Cutout: separates the subject from the picture by image segmentation and hands the subject,
 * on a transparent ground, to the background tool.
 */
public class CutoutFragment extends Fragment {
    public Bitmap subject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cutout, container, false);
        Bitmap bitmap = getArguments().getParcelable("URI");
        ImageView cutout = view.findViewById(R.id.ivCutout);
        cutout.setImageBitmap(bitmap);
        // the screen's progress goes when the result comes, even if the cutout has been left
        ProgressHandler progress = (ProgressHandler) requireActivity();
        progress.showProgress();
        segment(bitmap, segmentation -> {
            progress.hideProgress();
            if (!isAdded()) {
                return;
            }
            if (segmentation != null && segmentation.getForeground() != null) {
                subject = segmentation.getForeground();
                cutout.setImageBitmap(subject);
            }
        });
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            if (subject != null) {
                getParentFragmentManager().popBackStack();
                ((EditorListener) requireActivity()).onEditorResult(subject, true, true, false, false, false);
            }
        });
        return view;
    }

    /**
     * Runs the foreground segmentation of the picture; the listener gets the result on the main
     * thread, or null when the segmentation fails.
     */
    public static void segment(Bitmap bitmap, OnSuccessListener<MLImageSegmentation> listener) {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setAnalyzerType(0).create();
        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        analyzer.asyncAnalyseFrame(new MLFrame.Creator().setBitmap(bitmap).create()).addOnSuccessListener(listener)
                .addOnFailureListener(e -> listener.onSuccess(null));
    }
}
