/*
 * Shows the home screen's Edit page and turns each of its four buttons into a launcher for another
 * screen. The four screens are the in-app gallery (started with a mode extra), templates, the
 * collage gallery and the saved work. The layout is inflated first, and the listeners are attached
 * only once that view exists; each click starts a new activity from the fragment's host.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.CreationActivity;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;
import obvavia.naturephotoeditor.activity.TemplateActivity;
import obvavia.naturephotoeditor.collagegallery.CollageGalleryActivity;

/**
 * Home's Edit page: the entries to the editors.
 */
public class EditFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    /**
     * Runs after onCreateView has returned the view, so every findViewById here can reach the
     * buttons.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // a photo from the gallery, in the editor with no tool open
        view.findViewById(R.id.btnEditPhoto).setOnClickListener(v -> startActivity(new Intent(getActivity(), InAppGalleryActivity.class)
                .putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I)));
        // Templates and collage start with no extras.
        view.findViewById(R.id.btnTemplates).setOnClickListener(v -> startActivity(new Intent(getActivity(), TemplateActivity.class)));
        view.findViewById(R.id.btnCollage).setOnClickListener(v -> startActivity(new Intent(getActivity(), CollageGalleryActivity.class)));
        // the saved work
        view.findViewById(R.id.btnMyWork).setOnClickListener(v -> startActivity(new Intent(getActivity(), CreationActivity.class)));
    }
}
