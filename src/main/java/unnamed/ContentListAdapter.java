package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the editor's downloadable content (stickers, fonts, neon spirals, backgrounds): one
 * thumbnail per file of the content's folder. The content comes from the app's download
 * (AdLoader); with nothing downloaded the row is empty. A tap reports the file's name and item.
 */
public abstract class ContentListAdapter<T> extends RecyclerView.Adapter<ContentListAdapter.Holder> {
    public interface ItemCallback<T> {
        void onItem(View view, String name, T item, int position);
    }

    public final Context context;
    public final List<T> items = new ArrayList<>();
    public ItemCallback<T> callback;
    public int selectedPosition = -1;

    public ContentListAdapter(Context context) {
        this.context = context;
    }

    /** The files of folder (under the app's folder of that content) whose names pass the prefix. */
    public static List<File> files(Context context, String content, String folder, String prefix) {
        List<File> found = new ArrayList<>();
        File[] list = new File(context.getDir(content, 0), folder).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.getName().startsWith(prefix)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    public abstract String nameOf(T item);

    public abstract File fileOf(T item);

    public void setItemCallback(ItemCallback<T> callback) {
        this.callback = callback;
    }

    public void setOnItemClick(ItemCallback<T> callback) {
        this.callback = callback;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Reports the item to the screen's listener; the item callback follows. */
    public abstract void report(T item, int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        int side = (int) (56 * context.getResources().getDisplayMetrics().density);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(thumb);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        Bitmap thumb = BitmapLoader.loadScaled(context, new int[]{128, 128}, fileOf(item).getAbsolutePath());
        ((ImageView) holder.itemView).setImageBitmap(thumb);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            T picked = items.get(at);
            report(picked, at);
            if (callback != null) {
                callback.onItem(v, nameOf(picked), picked, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
