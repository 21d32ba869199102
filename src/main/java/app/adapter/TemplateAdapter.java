/*
 * Shows TemplateItem commands in row_template cards and passes a tapped row's index and item to
 * ItemListener. Items are read from the shared list both at bind time and at tap time, so the list
 * must stay in step with the adapter's notifications.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import app.model.TemplateItem;

/**
 * One card per template prompt; a tap hands the template to the listener.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {
    public Context context;
    public ArrayList<TemplateItem> items;
    public ItemListener listener;

    public interface ItemListener {
        void onItemClick(int position, TemplateItem item);
    }

    public TemplateAdapter(Context context, ArrayList<TemplateItem> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateHolder(LayoutInflater.from(context).inflate(R.layout.row_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final TemplateHolder holder, int position) {
        // Each bind sets both the text and a new click listener, since a recycled holder keeps the
        // previous row's.
        holder.command.setText(items.get(position).command);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap uses the row's current position, not the bound one, and ignores
                // NO_POSITION, which occurs while the row is being removed.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(pos, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TemplateHolder extends RecyclerView.ViewHolder {
        public TextView command;

        public TemplateHolder(View view) {
            super(view);
            command = view.findViewById(R.id.txtTemplateCommand);
        }
    }
}
