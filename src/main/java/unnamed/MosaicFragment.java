package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's mosaic tool. */
public class MosaicFragment extends Fragment {
}
