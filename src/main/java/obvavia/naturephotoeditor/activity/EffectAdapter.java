package obvavia.naturephotoeditor.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorChooser;
import unnamed.ToolType;

/**
 * A row of the editor's tools by name; a tap opens the tool.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public final Context context;
    public final List<ToolType> items = new ArrayList<>();
    public ColorChooser.PickerListener listener;

    public EffectAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ColorChooser.PickerListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ToolType> tools) {
        items.clear();
        items.addAll(tools);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        int width = (int) (72 * context.getResources().getDisplayMetrics().density);
        label.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).name());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolSelected(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }
}
