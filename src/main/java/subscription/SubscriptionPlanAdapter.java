/*
 * Shows subscription plans as RecyclerView rows and restyles each row from its Plan at bind time.
 * The title, price, selection colours and badge come from the plan's fields. The productId
 * "lifetime_subscription" also turns on an extra block with a fixed save label and a
 * struck-through reference price, derived from priceAmountMicros and currencyCode. Each bound row
 * stores its position as the view tag and gets a PlanClickListener around this adapter. That
 * listener reads plans and listener from the public fields, updates the activity's selection and
 * calls updatePlans to refresh.
 */
package subscription;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;

import java.util.ArrayList;
import java.util.Currency;

import model.Plan;
import util.StringUtils;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<Plan> plans;
    /**
     * Read by PlanClickListener on each tap; the interface itself declares no methods.
     */
    public OnSubscriptionClickListener listener;

    public interface OnSubscriptionClickListener {
    }

    public SubscriptionPlanAdapter(Activity activity, ArrayList<Plan> plans, OnSubscriptionClickListener listener) {
        this.activity = activity;
        this.plans = plans;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_plans, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, final int position) {
        final SubscriptionViewHolder holder = (SubscriptionViewHolder) holderBase;
        // Null entries are skipped, so such a row keeps its previous bind's content and click
        // listener.
        if (plans.get(position) != null) {

            Plan plan = plans.get(position);
            StringUtils.setText(StringUtils.newBuilder(""), plan.title, holder.titleText);
            // A title containing "Free" (case-sensitive) gets "/yearly" after the price, so
            // "$9.99" becomes "$9.99/yearly"; other plans show formattedPrice alone. plan.title
            // must be non-null, or contains throws.
            if (plan.title.contains("Free"))
                StringUtils.setText(StringUtils.newBuilder(""), StringUtils.newBuilder("").append(plan.formattedPrice).append("/yearly").toString(), holder.priceText);
            else
                StringUtils.setText(StringUtils.newBuilder(""), plan.formattedPrice, holder.priceText);

            // Hidden first on every bind so a recycled row that showed the lifetime block does not
            // keep it; the lifetime check further down turns it back on.
            holder.lifetimeLayout.setVisibility(View.GONE);
            // Colours for offerPriceText are set in both branches as well, even though that text
            // belongs to the lifetime block.
            if (plan.isSelected) {
                holder.rootLayout.setBackgroundResource(R.drawable.sub_plan_selected_bg);
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.sub_plan_selected_title_text_color));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.sub_plan_selected_title_text_color));
                holder.offerPriceText.setTextColor(activity.getResources().getColor(R.color.sub_plan_selected_title_text_color));
            } else {
                holder.rootLayout.setBackgroundResource(R.drawable.sub_plan_non_selected_bg);
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.sub_plan_non_selected_title_text_color));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.sub_plan_non_selected_title_text_color));
                holder.offerPriceText.setTextColor(activity.getResources().getColor(R.color.sub_plan_non_selected_title_text_color));

            }
            // Badge priority: current plan first, then the lifetime product's one-time-offer
            // label, then most popular, else hidden. productId must be non-null for these equals
            // calls.
            if (plan.isCurrentPlan) {
                holder.popularBadge.setVisibility(View.VISIBLE);
                holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_current_plan)).toString());
            } else if (plan.productId.equals("lifetime_subscription")) {
                holder.popularBadge.setVisibility(View.VISIBLE);
                holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_one_time_offer)).toString());
            } else {
                if (plan.isMostPopular) {
                    holder.popularBadge.setVisibility(View.VISIBLE);
                    holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_most_popular)).toString());
                } else {
                    holder.popularBadge.setVisibility(View.GONE);
                }
            }
            // Runs after the chain above, so the expired label wins over any badge chosen there.
            if (plan.isExpired) {
                holder.popularBadge.setVisibility(View.VISIBLE);
                holder.popularBadge.setText(StringUtils.newBuilder("").append(activity.getResources().getString(R.string.label_expired)).toString());
            }

            if (plan.productId.equals("lifetime_subscription")) {
                // Converts micros to major units, so 49990000 micros gives 49.99. The reference
                // price is then 49.99 + 80 * 49.99 / 100, about 89.982. It is appended with Java's
                // default double formatting, not rounded to two decimals. Currency.getInstance
                // throws IllegalArgumentException if currencyCode is not a known ISO 4217 code.
                double amount = plan.priceAmountMicros / 1000000.0;
                // A literal label, not a string resource, matching the 80 used in the
                // reference-price formula.
                holder.savePercentageText.setText("Save 80%");
                holder.lifetimeLayout.setVisibility(View.VISIBLE);
                // Struck-through reference price, 80% above the lifetime price
                holder.offerPriceText.setText(StringUtils.newBuilder("").append(Currency.getInstance(plan.currencyCode).getSymbol()).append(amount + ((80 * amount) / 100)).toString());
                // ORing the strike-through flag into the current paint flags keeps the view's
                // other flags.
                holder.offerPriceText.setPaintFlags(holder.offerPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Tag and listener are reset on each bind because recycled views move between
            // positions; PlanClickListener reads the tag to index plans.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new PlanClickListener(SubscriptionPlanAdapter.this));
        }


    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    /**
     * Finds all six views once per inflated row; the lifetime views live in the same layout and
     * are toggled on each bind.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutCompat rootLayout;
        public AppCompatTextView titleText;
        public AppCompatTextView priceText;
        public AppCompatTextView popularBadge;
        public LinearLayoutCompat lifetimeLayout;
        public AppCompatTextView offerPriceText;
        public AppCompatTextView savePercentageText;

        public SubscriptionViewHolder(View v) {
            super(v);
            rootLayout = (LinearLayoutCompat) v.findViewById(R.id.llSubRowMainLayout);
            titleText = (AppCompatTextView) v.findViewById(R.id.txtSubPlanTitle);
            priceText = (AppCompatTextView) v.findViewById(R.id.txtSubPlanPrice);
            popularBadge = (AppCompatTextView) v.findViewById(R.id.txtSubMostPopular);

            lifetimeLayout = (LinearLayoutCompat) v.findViewById(R.id.llForLifetime);
            offerPriceText = (AppCompatTextView) v.findViewById(R.id.txtOfferPrice);
            savePercentageText = (AppCompatTextView) v.findViewById(R.id.txtSavePercentage);
        }
    }
}
