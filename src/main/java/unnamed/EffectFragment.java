package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's effect tool. */
public class EffectFragment extends Fragment {
}
