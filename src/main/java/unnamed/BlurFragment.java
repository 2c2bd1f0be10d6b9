package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's blur tool. */
public class BlurFragment extends Fragment {
}
