/*
 * Binds each TemplateItem to a row showing a name derived from its file name, and routes taps by
 * kind. When a click listener is set, every tap goes there, with "assets/" prefixed for shipped
 * templates. Otherwise only downloaded templates reach the select listener, and taps on shipped
 * ones do nothing. The list comes either from AdLoader (shipped templates first, then downloaded
 * ones) or from the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import obvavia.naturephotoeditor.R;

/**
 * The template list. A tap goes to the click listener, with the asset path of a template from the
 * assets or the zip's name of the server's; with no click listener, a zip's goes to the select
 * listener.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.Holder> {
    public final Context context;
    public final List<TemplateItem> templates;
    public TemplateSelectListener selectListener;
    public OnTemplateClickListener clickListener;

    public interface TemplateSelectListener {
        void onTemplateSelected(String position, TemplateItem templateItem, int layoutPos);
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(View view, String position, TemplateItem templateItem, int layoutPos);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvTemplateName);
        }
    }

    /** The templates at hand, online or not: the assets' template_*.json, then the downloaded zips. */
    public TemplateAdapter(Context context, boolean online) {
        this.context = context;
        // The list returned by shippedTemplates is extended in place below, so it has to accept
        // additions.
        this.templates = AdLoader.shippedTemplates(context);
        templates.addAll(AdLoader.downloadedTemplates(context));
    }

    public TemplateAdapter(Context context, List<TemplateItem> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setTemplateSelectListener(TemplateSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TemplateItem item = templates.get(position);
        // Drops everything from the last dot, then "template_" and the underscores:
        // "template_summer_sky.json" shows as "summer sky". The name must contain a dot.
        holder.name.setText(item.name.substring(0, item.name.lastIndexOf('.')).replace("template_", "").replace('_', ' '));
        holder.itemView.setOnClickListener(v -> {
            // Read when tapped, so the reported position is the row's current place, not the one
            // it was bound at.
            int at = holder.getAdapterPosition();
            if (clickListener != null) {
                // A shipped "template_a.json" is reported as "assets/template_a.json"; a
                // downloaded zip's name is passed unchanged.
                clickListener.onTemplateClick(v, item.asset ? "assets/" + item.name : item.name, item, at);
            } else if (!item.asset && selectListener != null) {
                selectListener.onTemplateSelected(item.name, item, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
