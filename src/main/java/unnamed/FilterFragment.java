package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's filter tool. */
public class FilterFragment extends Fragment {
}
