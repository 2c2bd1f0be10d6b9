package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's neon tool. */
public class NeonFragment extends Fragment {
}
