package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.addtext.CustomEditText;

/**
 * The collage's text entry: a field with a row of colours. Done hands a new TextInfo of the text
 * and colour on (an empty text counts as a cancel); Back or a touch outside cancels, leaving the
 * text that was edited as it was. It sits above the keyboard by the height last stored.
 */
public class EditDialogFragment extends DialogFragment {
    public static final String TAG = "EditDialogFragment";
    public static final String[] COLORS = {"#ffffff", "#000000", "#e53935", "#fdd835", "#43a047", "#1e88e5"};
    private TextInfo textInfo = new TextInfo("", Color.WHITE);
    private int color;
    private OnTextEditListener listener;

    public interface OnTextEditListener {
        void onCancel();

        void onTextDone(TextInfo textInfo);
    }

    /** Opens the entry for a new text. */
    public static EditDialogFragment show(FragmentActivity activity) {
        return showForEdit(activity, new TextInfo("", Color.WHITE));
    }

    /** Opens the entry on this text. */
    public static EditDialogFragment showForEdit(FragmentActivity activity, TextInfo textInfo) {
        EditDialogFragment fragment = new EditDialogFragment();
        fragment.textInfo = textInfo;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setListener(OnTextEditListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collage_text, container, false);
        view.setPadding(0, 0, 0, KeyboardHeightStore.getHeight(requireContext()));
        CustomEditText field = view.findViewById(R.id.etAddText);
        field.setDialogFragment(this);
        field.setText(textInfo.text);
        color = textInfo.color;
        field.setTextColor(color);
        LinearLayout colors = view.findViewById(R.id.llTextColors);
        int side = DensityUtil.dpToPx(requireContext(), 36);
        for (String code : COLORS) {
            View swatch = new View(requireContext());
            swatch.setBackgroundColor(Color.parseColor(code));
            swatch.setOnClickListener(v -> {
                color = Color.parseColor(code);
                field.setTextColor(color);
            });
            colors.addView(swatch, new LinearLayout.LayoutParams(side, side));
        }
        view.findViewById(R.id.tvTextDone).setOnClickListener(v -> {
            String text = field.getText().toString();
            dismiss();
            if (listener != null) {
                if (text.trim().isEmpty()) {
                    listener.onCancel();
                } else {
                    listener.onTextDone(new TextInfo(text, color));
                }
            }
        });
        return view;
    }

    /** The field's Back: the keyboard is already down; the entry closes as cancelled. */
    public void onEditTextBackPressed() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
