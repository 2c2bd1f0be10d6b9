package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's eraser tool. */
public class EraserFragment extends Fragment {
}
