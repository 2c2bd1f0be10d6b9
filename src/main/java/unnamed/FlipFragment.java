package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's flip tool. */
public class FlipFragment extends Fragment {
}
