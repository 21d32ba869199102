/*
 * Lists HistoryItem entries, binding each item's topic and prompts into a row_history card and
 * forwarding taps to ItemListener. The items list is held by reference, so the owner must notify
 * the adapter after changing it.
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

import app.model.HistoryItem;

/**
 * One card per stored answer: its topic and the first two lines of the text. A tap hands the
 * item to the listener.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {
    public Context context;
    public ArrayList<HistoryItem> items;
    public ItemListener listener;

    public interface ItemListener {
        void onItemClick(int position, HistoryItem item);
    }

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, int position) {
        HistoryItem item = items.get(position);
        holder.topic.setText(item.topic);
        holder.prompts.setText(item.prompts);
        // Every bind sets a fresh listener because a recycled holder still carries the one from
        // its previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time so a list shifted after binding still reports the
                // right item; for example, after one row above is removed, a row bound at 3
                // reports 2. NO_POSITION, while the row is being removed, drops the tap.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(pos, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        public TextView topic, prompts;

        public HistoryHolder(View view) {
            super(view);
            topic = view.findViewById(R.id.txtHistoryTopic);
            prompts = view.findViewById(R.id.txtHistoryPrompts);
        }
    }
}
