package subscription;

import android.view.View;

import analytics.Analytics;
import model.Plan;
import util.StringUtils;

/**
 * Row click of OneTimePlanAdapter: like PlanClickListener, only the tapped plan stays selected.
 */
public class OneTimePlanClickHandler implements View.OnClickListener {

    public final OneTimePlanAdapter adapter;

    public OneTimePlanClickHandler(OneTimePlanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // The tag holds the position set during binding.
        int position = (int) view.getTag();
        for (int i = 0; i < adapter.plans.size(); i++) {
            adapter.plans.get(i).isSelected = false;
        }
        Plan plan = adapter.plans.get(position);
        plan.isSelected = true;
        String eventName = StringUtils.appendAndBuild(plan.productId, StringUtils.newBuilder("event_app_sub_"), "_clicked");
        Analytics.logEvent(0L, plan.productId, "", eventName);
        adapter.notifyDataSetChanged();
    }
}
