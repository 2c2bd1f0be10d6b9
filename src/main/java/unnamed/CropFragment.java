package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's crop tool. */
public class CropFragment extends Fragment {
}
