/*
 * Inflates the Discover layout and, once the view exists, labels the first five children of
 * llEntries. Each of those children opens ActivityBannerFeature with its feature type passed under
 * AppConfig.typeKey.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.extra.ActivityBannerFeature;

/**
 * Home's Discover page: the featured tools, each opening its feature screen.
 */
public class DiscoverFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout entries = view.findViewById(R.id.llEntries);
        // types and labels are parallel arrays: index i pairs a type and a label with the i-th
        // child of llEntries, so the layout needs at least five children and each must be a
        // TextView.
        String[] types = {AppConfig.glitch, AppConfig.neon, AppConfig.effect, AppConfig.splash, AppConfig.cutout};
        int[] labels = {R.string.glitch, R.string.Neon, R.string.Effect, R.string.Splash, R.string.Cutout};
        for (int i = 0; i < types.length; i++) {
            TextView entry = (TextView) entries.getChildAt(i);
            entry.setText(labels[i]);
            // Copied into a local so the lambda captures this entry's type, since the loop index
            // is not effectively final.
            String type = types[i];
            entry.setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityBannerFeature.class).putExtra(AppConfig.typeKey, type)));
        }
    }
}
