/*
 * Supplies pages to an auto image slider. Each page is an ImageView inflated from item_slider and
 * filled with the drawable of the SliderItem at its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The feature screen's sample pictures, one a page.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.Holder> {
    public final Context context;
    public final ArrayList<SliderItem> items;

    public static class Holder extends SliderViewAdapter.ViewHolder {
        public final ImageView image;

        public Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    public SliderAdapter(Context context, ArrayList<SliderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The page count follows the list held by reference, so it reflects the list's size at
        // each call.
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        // The cast requires item_slider's root view to be an ImageView. The parent supplies only
        // layout params; the view is not attached to it.
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageDrawable(items.get(position).image);
    }
}
