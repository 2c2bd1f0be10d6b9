package obvavia.naturephotoeditor.collage.sticker.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import obvavia.naturephotoeditor.R;
import unnamed.DensityUtil;

/**
 * The tabs of the sticker pages, one per page of the pager: the app's own stickers first, then the
 * packs by number. A tap turns the pager to that page; the current tab is in the accent colour.
 */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.TabHolder> {
    private final ViewPager viewPager;
    private final Context context;
    private int currentPosition;

    public StickerTabAdapter(ViewPager viewPager, Context context) {
        this.viewPager = viewPager;
        this.context = context;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(TextView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(context);
        int pad = DensityUtil.dpToPx(context, 10);
        tab.setPadding(pad, pad, pad, pad);
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        tab.setText(position == 0 ? context.getString(R.string.Sticker) : String.valueOf(position));
        tab.setTextColor(ContextCompat.getColor(context, position == currentPosition ? R.color.colorAccent : R.color.white));
        tab.setOnClickListener(v -> viewPager.setCurrentItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }
}
