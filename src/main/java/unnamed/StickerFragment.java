package unnamed;

import androidx.fragment.app.Fragment;

/** The editor's sticker tool. */
public class StickerFragment extends Fragment {
}
