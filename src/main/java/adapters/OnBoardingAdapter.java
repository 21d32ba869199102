/*
 * Binds each OnBoardingItem to one inflated row_on_boarding card, setting its text and a colour
 * parsed from the item's color string. The list is held by reference and its size is the item
 * count.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import onboarding.OnBoardingItem;

/**
 * One dark card per onboarding line, the text in the item's own colour. No taps.
 */
public class OnBoardingAdapter extends RecyclerView.Adapter<OnBoardingAdapter.OnBoardingHolder> {
    public Context context;
    public ArrayList<OnBoardingItem> items;

    public OnBoardingAdapter(Context context, ArrayList<OnBoardingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public OnBoardingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnBoardingHolder(LayoutInflater.from(context).inflate(R.layout.row_on_boarding, parent, false));
    }

    @Override
    public void onBindViewHolder(OnBoardingHolder holder, int position) {
        OnBoardingItem item = items.get(position);
        holder.text.setText(item.text);
        // item.color must be a string Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or
        // a supported colour name; anything else, null included, makes it throw and the bind
        // fails.
        holder.text.setTextColor(Color.parseColor(item.color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OnBoardingHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public OnBoardingHolder(View view) {
            super(view);
            text = view.findViewById(R.id.txtOnBoarding);
        }
    }
}
