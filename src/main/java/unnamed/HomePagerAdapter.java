/*
 * Supplies Home's fragments by position: position 0 makes a new EditFragment and any other
 * position a MyWorkFragment. The page count is the tabCount the caller passes.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Home's pages under the tab bar: Edit, then My Work.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public final int tabCount;

    public HomePagerAdapter(Context context, FragmentManager fragmentManager, int tabCount) {
        // Only the page in view is moved to the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new EditFragment() : new MyWorkFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
