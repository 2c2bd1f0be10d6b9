/*
 * Rebuilds the tabs from the folder list each time populate runs and ties them to the recycler by
 * index. Choosing tab n scrolls the recycler to adapter position n, so the recycler's items must
 * be in the same order as folders.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Fills the sticker panel's tabs, one per sticker folder; choosing a tab lists that folder's
 * stickers.
 */
public class StickerTabPopulator {
    public final RecyclerView recycler;
    public final TabLayout tabs;
    public final List<String> folders;
    public final boolean scrollable;

    public StickerTabPopulator(RecyclerView recycler, TabLayout tabs, List<String> folders, boolean scrollable) {
        this.recycler = recycler;
        this.tabs = tabs;
        this.folders = folders;
        this.scrollable = scrollable;
    }

    public void populate() {
        // Clearing first means a second populate call does not leave the old tabs beside the new
        // ones.
        tabs.removeAllTabs();
        tabs.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        for (String folder : folders) {
            tabs.addTab(tabs.newTab().setText(folder));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position equals its folder's index, so the third folder's tab scrolls
                // to adapter position 2.
                recycler.scrollToPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
