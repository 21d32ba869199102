/*
 * Renders TabItem titles and keeps the single selection in the shared tabs list. onBindViewHolder
 * styles each row from tab.selected. A tap rewrites every selected flag, rebinds all rows through
 * notifyDataSetChanged and then calls the listener with the new index, so the listener sees the
 * list already updated.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import models.TabItem;

/**
 * Tab titles in a row; the selected tab is bold, coloured and underlined. A tap selects only the
 * tapped tab and tells the listener.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
    public Context context;
    public ArrayList<TabItem> tabs;
    public TabListener listener;

    public interface TabListener {
        void onTabSelected(int position);
    }

    public TabAdapter(Context context, ArrayList<TabItem> tabs, TabListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.row_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        TabItem tab = tabs.get(position);
        holder.title.setText(tab.title);
        holder.title.setTextColor(context.getResources().getColor(tab.selected ? R.color.colorPrimary : R.color.text_secondary));
        holder.title.setTypeface(null, tab.selected ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE rather than GONE keeps the indicator's space, so rows keep their height when
        // the selection moves.
        holder.indicator.setVisibility(tab.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Clearing every other flag keeps exactly one tab selected; with three tabs and a
                // tap on the last, the flags become false, false, true.
                for (int i = 0; i < tabs.size(); i++) tabs.get(i).selected = i == pos;
                // A full refresh is needed because the previously selected row, wherever it sits,
                // must be restyled too.
                notifyDataSetChanged();
                listener.onTabSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public static class TabHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View indicator;

        public TabHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtTabTitle);
            indicator = view.findViewById(R.id.vTabIndicator);
        }
    }
}
