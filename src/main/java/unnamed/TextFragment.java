package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's text tool. */
public class TextFragment extends Fragment {
}
