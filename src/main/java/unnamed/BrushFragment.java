package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's brush tool. */
public class BrushFragment extends Fragment {
}
