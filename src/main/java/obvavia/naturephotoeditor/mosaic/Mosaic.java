package obvavia.naturephotoeditor.mosaic;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import obvavia.naturephotoeditor.R;

/**
 * The mosaic tool's row: blur and mosaic (the picture itself, blurred or in large blocks) and
 * patterns. A tap reports the item to the MosaicListener.
 */
public class Mosaic extends RecyclerView.Adapter<Mosaic.Holder> {
    public enum MosaicType {
        BLUR, MOSAIC, SHADER
    }

    /** An item: its icon, the pattern it paints (SHADER) and its type. */
    public static class MosaicItem {
        public final int icon;
        public final int shader;
        public final MosaicType type;

        public MosaicItem(int icon, int shader, MosaicType type) {
            this.icon = icon;
            this.shader = shader;
            this.type = type;
        }
    }

    public interface MosaicListener {
        void onMosaicItemSelected(MosaicItem item, int position);
    }

    public static final MosaicItem[] ITEMS = {new MosaicItem(R.drawable.blue_mosaic, 0, MosaicType.BLUR),
            new MosaicItem(R.drawable.mosaic_3, 0, MosaicType.MOSAIC),
            new MosaicItem(R.drawable.blue_mosaic, R.drawable.blue_mosaic, MosaicType.SHADER),
            new MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, MosaicType.SHADER)};
    public final Context context;
    public final MosaicListener listener;

    public Mosaic(Context context, MosaicListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(ITEMS[position].icon);
        holder.itemView.setOnClickListener(v -> listener.onMosaicItemSelected(ITEMS[holder.getAdapterPosition()], holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return ITEMS.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
