package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's mirror tool. */
public class MirrorFragment extends Fragment {
}
