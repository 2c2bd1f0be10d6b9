package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's glitch tool. */
public class GlitchFragment extends Fragment {
}
