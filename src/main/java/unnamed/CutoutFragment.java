package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's cutout tool. */
public class CutoutFragment extends Fragment {
}
