/*
 * Lists every resource id in SplashFragment.SHAPES as a square thumbnail. On a tap it decodes that
 * shape's resource into a Bitmap and passes it, with its position, to the FrameListener given at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The splash tool's shape row: the shapes that keep the colour under the brush. A tap reports the
 * shape to the FrameListener.
 */
public class FrameCallback extends RecyclerView.Adapter<FrameCallback.Holder> {
    public interface FrameListener {
        void onSplashSelected(Bitmap shape, int position);
    }

    public final Context context;
    public final FrameListener listener;
    /** Whether the row is shown while the brush erases. */
    public final boolean eraseMode;

    public FrameCallback(Context context, FrameListener listener, boolean eraseMode) {
        this.context = context;
        this.listener = listener;
        this.eraseMode = eraseMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        // The side is 56 dp converted to pixels and is used for both width and height, so each
        // thumbnail is square.
        int side = (int) (56 * context.getResources().getDisplayMetrics().density);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new Holder(thumb);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(SplashFragment.SHAPES[position]);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            // The listener is called without a null check, so the constructor needs a non-null
            // FrameListener. Decoding happens per tap rather than at bind time, so only the tapped
            // shape is turned into a Bitmap.
            listener.onSplashSelected(BitmapFactory.decodeResource(context.getResources(), SplashFragment.SHAPES[at]), at);
        });
    }

    @Override
    public int getItemCount() {
        // The row length follows SHAPES, so a resource added there gets a thumbnail without any
        // change here.
        return SplashFragment.SHAPES.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
