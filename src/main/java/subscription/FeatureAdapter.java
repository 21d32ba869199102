/*
 * Binds a list of Feature items into RecyclerView rows inflated from row_subscription_features,
 * setting each row's title through StringUtils.setText. Each row has two icon views and shows
 * exactly one of them: icon1 when the app_name string contains "ART" or "Chat", otherwise icon2.
 * So every row in a given build shows the same icon. The view holder finds its three views once
 * when the row is created, and binding only fills them in.
 */
package subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import model.Feature;
import util.StringUtils;

public class FeatureAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Feature> features;

    @Override
    public int getItemCount() {
        return features.size();
    }

    public FeatureAdapter(Context context, ArrayList<Feature> features) {
        this.context = context;
        this.features = features;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.row_subscription_features, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
        final FeatureViewHolder holder = (FeatureViewHolder) holderBase;
        // A null entry is skipped entirely, so that row keeps whatever an earlier bind left in its
        // views.
        if (features.get(position) != null) {
            Feature feature = features.get(position);
            StringUtils.setText(StringUtils.newBuilder(""), feature.title, holder.titleText);
            // Both branches set both icons' visibility, so a recycled row never keeps the other
            // choice. For example, an app name containing "Chat" gives icon1 visible and icon2
            // gone, on every row.
            if (context.getResources().getString(R.string.app_name).contains("ART") || context.getResources().getString(R.string.app_name).contains("Chat")) {
                holder.icon1.setVisibility(View.VISIBLE);
                holder.icon2.setVisibility(View.GONE);
            } else {
                holder.icon1.setVisibility(View.GONE);
                holder.icon2.setVisibility(View.VISIBLE);
            }
        }
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleText;
        public AppCompatImageView icon1;
        public AppCompatImageView icon2;

        public FeatureViewHolder(final View v) {
            super(v);
            titleText = v.findViewById(R.id.txtFeatureTitle);
            icon1 = v.findViewById(R.id.imvIcon1);
            icon2 = v.findViewById(R.id.imvIcon2);
        }
    }
}
