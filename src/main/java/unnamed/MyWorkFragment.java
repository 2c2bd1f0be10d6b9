/*
 * Inflates the My Work page and opens CreationActivity when its button is tapped.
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

/**
 * Home's My Work page: the way to the saved pictures.
 */
public class MyWorkFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_my_work, container, false);
    }

    /**
     * The click wiring runs once the view returned by onCreateView exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // the saved work
        view.findViewById(R.id.btnMyWork).setOnClickListener(v -> startActivity(new Intent(getActivity(), CreationActivity.class)));
    }
}
