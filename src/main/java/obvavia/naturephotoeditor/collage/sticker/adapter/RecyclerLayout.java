package obvavia.naturephotoeditor.collage.sticker.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a pager: the tab of the page shown is marked and scrolled into view. While a
 * page is dragged, the mark moves on to the next tab once the drag passes the position threshold
 * (a part of the page's width).
 */
public class RecyclerLayout extends RecyclerView {
    private float positionThreshold = 0.6f;

    public RecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setPositionThreshold(float threshold) {
        positionThreshold = threshold;
    }

    public void setUpWithAdapter(StickerTabAdapter adapter) {
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                int shown = offset > positionThreshold ? position + 1 : position;
                adapter.setCurrentPosition(shown);
                scrollToPosition(shown);
            }
        });
    }
}
