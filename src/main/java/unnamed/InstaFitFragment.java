package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's insta fit tool. */
public class InstaFitFragment extends Fragment {
}
