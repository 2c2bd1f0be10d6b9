package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's splash tool. */
public class SplashFragment extends Fragment {
}
