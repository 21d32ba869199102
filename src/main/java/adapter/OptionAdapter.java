/*
 * Feeds OptionItem chips to an AdapterView-style container, reusing convertView when one is given.
 * getView sets each chip's label, background and text colour from item.selected and sends taps to
 * the listener with the row's position and listType. It never changes selected itself, so the
 * listener must update the items and refresh the adapter for the highlight to move.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import option.OptionItem;

/**
 * Option chips for a WrapLayout; the selected ones are highlighted. listType is handed back to
 * the listener so one listener can serve several lists.
 */
public class OptionAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<OptionItem> items;
    public OptionSelectListener listener;
    public int listType;

    public interface OptionSelectListener {
        void onOptionSelected(int position, int listType);
    }

    public OptionAdapter(Context context, ArrayList<OptionItem> items, OptionSelectListener listener, int listType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old look, so every call sets the label, background, colour and
        // click listener afresh.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_option, parent, false);
        TextView text = view.findViewById(R.id.txtOption);
        OptionItem item = items.get(position);
        text.setText(item.label);
        text.setBackgroundResource(item.selected ? R.drawable.bg_option_selected : R.drawable.bg_option);
        text.setTextColor(context.getResources().getColor(item.selected ? R.color.white : R.color.text_primary));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one getView was called with; tapping the third chip, for
                // example, reports position 2.
                listener.onOptionSelected(position, listType);
            }
        });
        return view;
    }
}
