/*
 * Shows one-time purchase plans as RecyclerView rows and styles each row from the Plan's flags at
 * bind time. isSelected switches the check icon, its tint, the background and the three text
 * colours between a selected set and an unselected set. isCurrentPlan, isMostPopular and isExpired
 * decide the badge. Each bound row carries its position as the view tag and gets a new
 * OneTimePlanClickHandler built around this adapter, which exposes plans and listener as public
 * fields. The activity supplies the resources and colours used while binding.
 */
package subscription;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;

import compat.ColorUtil;
import model.Plan;
import util.StringUtils;

public class OneTimePlanAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<Plan> plans;
    /**
     * Held for click handling; the interface below declares no methods, so it only gives the
     * passed-in object a type.
     */
    public OneTimePlanClickListener listener;

    public interface OneTimePlanClickListener {

    }

    public OneTimePlanAdapter(Activity activity, ArrayList<Plan> plans, OneTimePlanClickListener listener) {
        this.activity = activity;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_one_time_purchase_plans, parent, false);
        return new OneTimePlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderbase, final int position) {
        final OneTimePlanViewHolder holder = (OneTimePlanViewHolder) holderbase;
        // A null plan leaves the row's views as the last bind set them, including its click
        // listener.
        if (plans.get(position) != null) {
            // Logs at error level on every bind of a non-null plan, under the
            // query_available_products tag.
            Log.e("query_available_products", "inside adapter list not null");
            Plan plan = plans.get(position);
            StringUtils.setText(StringUtils.newBuilder(""), plan.title, holder.titleText);
            StringUtils.setText(StringUtils.newBuilder(""), plan.description, holder.descText);
            StringUtils.setText(StringUtils.newBuilder(""), plan.formattedPrice, holder.priceText);

            // Every styled property is set in both branches. This keeps a recycled row from
            // carrying the other state's icon, tint, background or text colours.
            if (plan.isSelected) {
                holder.selectIcon.setImageResource(R.mipmap.ic_checked);
                holder.selectIcon.setColorFilter(ColorUtil.getColor(activity, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                holder.rootLayout.setBackgroundResource(R.drawable.one_time_plan_selected_bg);
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.descText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.selectIcon.setImageResource(R.mipmap.ic_unchecked);
                // Unselected rows get a fixed literal tint rather than a colour resource.
                holder.selectIcon.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_IN);
                holder.rootLayout.setBackgroundResource(R.drawable.one_time_plan_non_selected_bg);
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.one_time_plan_not_selected_text_color));
                holder.descText.setTextColor(activity.getResources().getColor(R.color.one_time_plan_not_selected_text_color));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.one_time_plan_not_selected_text_color));
            }
            // Badge priority: a current plan shows the current-plan label. Otherwise a
            // most-popular plan only makes the badge visible and leaves its text as the view
            // already holds it. Otherwise the badge is hidden.
            if (plan.isCurrentPlan) {
                holder.popularBadge.setVisibility(View.VISIBLE);
                holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_current_plan)).toString());
            } else if (plan.isMostPopular) {
                holder.popularBadge.setVisibility(View.VISIBLE);
            } else {
                holder.popularBadge.setVisibility(View.GONE);
            }

            // Checked after the branch above, so an expired plan always shows the expired label,
            // overriding the current-plan or most-popular visibility and text.
            if (plan.isExpired) {
                holder.popularBadge.setVisibility(View.VISIBLE);
                holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_expired)).toString());
            }

            // The tag gives the click handler the adapter position. It is reset on every bind
            // because recycled views move between positions.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new OneTimePlanClickHandler(OneTimePlanAdapter.this));
        }


    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    public class OneTimePlanViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutCompat rootLayout;
        public AppCompatImageView selectIcon;
        public AppCompatTextView titleText;
        public AppCompatTextView descText;
        public AppCompatTextView priceText;
        public AppCompatTextView popularBadge;

        public OneTimePlanViewHolder(View v) {

            super(v);
            rootLayout = (LinearLayoutCompat) v.findViewById(R.id.llOneTimeRowMainLayout);
            selectIcon = (AppCompatImageView) v.findViewById(R.id.imvPlanSelectIcon);
            titleText = (AppCompatTextView) v.findViewById(R.id.txtPlanTitle);
            descText = (AppCompatTextView) v.findViewById(R.id.txtPlanDesc);
            priceText = (AppCompatTextView) v.findViewById(R.id.txtPlanPrice);
            popularBadge = (AppCompatTextView) v.findViewById(R.id.txtMostPopular);

        }

    }

}
