package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's RGB curve tool. */
public class RgbCurveFragment extends Fragment {
}
