package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's background tool. */
public class BackgroundFragment extends Fragment {
}
