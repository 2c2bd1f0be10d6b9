/*
 * Displays a horizontal strip of colour or image swatches as a ViewPager whose pages overlap, so
 * several narrow swatches show at once. SwatchAdapter builds one page per PickerItem, and
 * ColorSwatch and DrawableSwatch are the two item kinds. The constructor reads the item width
 * attribute, setAdapter keeps every page alive, and onMeasure sizes the pager to its tallest page
 * and then sets a negative page margin from that width.
 */
package obvavia.naturephotoeditor.collage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import obvavia.naturephotoeditor.R;
import unnamed.DensityUtil;

public class ColorPicker extends ViewPager {
    /**
     * Index 0 of this array is the item_width attribute read in init.
     */
    public static final int[] attrs = {R.attr.item_width};
    public Context context;
    /**
     * Width in dp of the visible slice of each page, 15 when the attribute is absent.
     */
    public int itemWidth;


    public interface PickerItem {
        Bitmap getBitmap();

        String getColor();

        Drawable getDrawable();

        boolean isDrawable();
    }

    public static class SwatchAdapter extends PagerAdapter {
        public Context context;
        public List<PickerItem> items;
        public int layoutRes;
        public int selectedPosition = 0;

        /**
         * A layout id of 0 falls back to the default swatch layout.
         */
        public SwatchAdapter(Context context, List<PickerItem> list, int i) {
            this.context = context;
            this.layoutRes = i;
            this.items = list;
            if (this.layoutRes == 0) {
                this.layoutRes = R.layout.item_clgcolorpicker;
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated without a parent because the view is added to the pager by hand below.
            View view = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
            ImageView imageView = view.findViewById(R.id.icon);
            View findViewById = view.findViewById(R.id.color);
            PickerItem pickerItem = this.items.get(i);
            imageView.setVisibility(View.VISIBLE);
            // Drawable items show the icon and hide the colour view. Colour items go through
            // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
            // Other items keep the icon visible with no image set.
            if (pickerItem.isDrawable()) {
                imageView.setVisibility(View.VISIBLE);
                findViewById.setVisibility(View.GONE);
                imageView.setImageDrawable(pickerItem.getDrawable());
            } else if (pickerItem.getColor() != null) {
                imageView.setVisibility(View.GONE);
                findViewById.setVisibility(View.VISIBLE);
                findViewById.setBackgroundColor(Color.parseColor(pickerItem.getColor()));
            }
            view.setTag(Integer.valueOf(i));
            viewGroup.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }

    public static class DrawableSwatch implements PickerItem {
        public Bitmap bitmap;
        public Drawable drawable;

        @Override
        public String getColor() {
            return null;
        }

        @Override
        public boolean isDrawable() {
            return true;
        }

        public DrawableSwatch(Drawable drawable) {
            this.drawable = drawable;
            // Only a BitmapDrawable is accepted; any other Drawable throws ClassCastException
            // here.
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        @Override
        public Drawable getDrawable() {
            return this.drawable;
        }

        @Override
        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    public static class ColorSwatch implements PickerItem {
        public String color;

        @Override
        public boolean isDrawable() {
            return false;
        }

        @Override
        public Bitmap getBitmap() {
            return null;
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }

        public ColorSwatch(String str) {
            this.color = str;
        }

        @Override
        public String getColor() {
            return this.color;
        }
    }

    public final void init(AttributeSet attributeSet) {
        // Lets neighbouring pages draw beyond the current page's bounds so they stay visible.
        setClipChildren(false);
        setFadingEdgeLength(0);
        TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(attributeSet, attrs, 0, 0);
        this.itemWidth = obtainStyledAttributes.getInt(0, 15);
        obtainStyledAttributes.recycle();
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        super.setAdapter(pagerAdapter);
        // Keeps every swatch page instantiated, so onMeasure sees all of them as children.
        setOffscreenPageLimit(pagerAdapter.getCount());
    }

    public ColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Needs this.context to be set first, since init reads attributes through it.
        init(attributeSet);
    }

    @Override
    public void onMeasure(int i, int i2) {
        // Height of the tallest child; pages overlap so each one takes itemWidth
        int i3 = 0;
        for (int i4 = 0; i4 < getChildCount(); i4++) {
            View childAt = getChildAt(i4);
            // An UNSPECIFIED height spec lets each page report its natural height.
            childAt.measure(i, View.MeasureSpec.makeMeasureSpec(0, 0));
            int measuredHeight = childAt.getMeasuredHeight();
            if (measuredHeight > i3) {
                i3 = measuredHeight;
            }
        }
        // 1073741824 is MeasureSpec.EXACTLY, which fixes the pager's height to the tallest page.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(i3, 1073741824));
        // For example, a 1080px wide pager with itemWidth 15 at density 3 gives a margin of -1080
        // + 45 = -1035, so each page begins 45px after the one before.
        setPageMargin(-getMeasuredWidth() + DensityUtil.dpToPx(this.context, this.itemWidth));
    }
}
