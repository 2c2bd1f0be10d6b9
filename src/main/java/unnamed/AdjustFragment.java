package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's adjust tool. */
public class AdjustFragment extends Fragment {
}
