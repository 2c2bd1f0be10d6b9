/*
 * Stacks horizontal lists vertically: every row is a new RecyclerView with a horizontal
 * LinearLayoutManager. Binding a position hands that row the adapter at the same index, so a
 * recycled row simply switches to another adapter.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of rows: each item is one of the given adapters, shown as its own horizontal row.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.Holder> {
    public final Context context;
    public final List<RecyclerView.Adapter> adapters;

    public ShapeAdapter(Context context, List<RecyclerView.Adapter> adapters) {
        this.context = context;
        this.adapters = adapters;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the adapter's own context rather than the parent's, span the parent's width and
        // take their height from their content.
        RecyclerView row = new RecyclerView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(adapters.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return adapters == null ? 0 : adapters.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(RecyclerView itemView) {
            super(itemView);
        }
    }
}
