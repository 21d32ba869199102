package subscription;

import android.view.View;

import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;

import analytics.Analytics;
import model.Plan;
import util.StringUtils;

public class PlanClickListener implements View.OnClickListener{

    public final SubscriptionPlanAdapter adapter;

    public PlanClickListener(SubscriptionPlanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // The tag must hold the Integer position set during binding.
        int position = (int) view.getTag();
        SubscriptionPlanAdapter.OnSubscriptionClickListener listener = adapter.listener;
        Plan plan = adapter.plans.get(position);
        // listener must be a SubscriptionActivity.PlanClickCallback, or this cast throws. The
        // position indexes callback.activity.planItems, so that list must be in the same order as
        // adapter.plans.
        SubscriptionActivity.PlanClickCallback callback = (SubscriptionActivity.PlanClickCallback) listener;

        // Only the tapped plan stays selected
        for (int i = 0; i < callback.activity.planItems.size(); i++) {
            callback.activity.planItems.get(i).isSelected = false;
        }
        // After the loop this is always false, so the tapped plan always ends up selected. Tapping
        // it again does not deselect it.
        if (callback.activity.planItems.get(position).isSelected) {
            callback.activity.planItems.get(position).isSelected = false;
        } else {
            callback.activity.planItems.get(position).isSelected = true;
        }
        SubscriptionActivity activity = callback.activity;
        activity.selectedPlan = activity.planItems.get(position);

        if (activity.selectedPlan.hasFreeTrial) {
            activity.buttonLabel = activity.getResources().getString(R.string.label_3_days_free_trial_button);
        } else {
            activity.buttonLabel = activity.getResources().getString(R.string.label_continue);
        }

        StringBuilder builder = StringUtils.newBuilder("event_app_sub_");
        String eventName = StringUtils.appendAndBuild(activity.selectedPlan.productId, builder, "_clicked");
        Analytics.logEvent(0L, activity.selectedPlan.productId, "", eventName);
        // This runs after selectedPlan and buttonLabel are set, so the refresh sees the new
        // selection.
        activity.updatePlans();
    }
}
