/*
 * Drives the paywall end to end under Robolectric. Setup stores a loaded user and the plans
 * ordering asset. openPaywall passes through the fetch screen to the subscription screen, and
 * activePlan reads the user's stored plan after idling the main looper. The helpers read the
 * features and plans lists, the selected plan ids, the subscribe button label and the stored
 * premium flag. The tests check these after taps and purchases.
 */
package com.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.app.ai.essay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingManager;
import json.JsonParser;
import model.Plan;
import model.PlanInfo;
import model.UserInfo;
import plans.PlanFetcher;
import plans.PlanTask;
import plans.Recorder;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private final AppPreferences prefs = new AppPreferences(context);
    private String userId;
    private SubscriptionActivity paywall;

    // What the splash leaves before any paywall: the stored user, plans_ordering from the asset, no products yet.
    @Before
    public void setUp() throws Exception {
        BillingClient.resetForTest();
        // The manager is a shared instance that keeps its product lists between tests, so both
        // lists are cleared here and each test starts without cached products.
        BillingManager.getInstance().subscriptionProducts = null;
        BillingManager.getInstance().inAppProducts = null;
        // The load task reports through the recorder, and next() yields the stored user whose id
        // keys the plan lookup later.
        new PlanFetcher(context, recorder).new LoadUserTask().execute();
        userId = ((UserInfo) recorder.next()).userId;
        // The \A delimiter makes the scanner return the whole asset as a single token.
        String ordering = new Scanner(context.getAssets().open("plans_ordering.json")).useDelimiter("\\A").next();
        // commit writes synchronously, so the ordering is stored before any screen reads it.
        prefs.editor.putString("plans_ordering", ordering).commit();
    }

    // Home's buy premium without cached products: FetchPlansActivity loads them, opens the paywall and finishes.
    private void openPaywall() throws Exception {
        FetchPlansActivity fetch = Robolectric.buildActivity(FetchPlansActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent that the fetch screen started is reused to build the paywall, so the paywall
        // receives the same extras.
        Intent next = shadowOf(fetch).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fetch.isFinishing());
        paywall = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        // The result is dropped here; the call only lets the paywall's startup work finish before
        // a test inspects it.
        activePlan();
    }

    // The user's active plan; as the tasks run in order, the paywall's own syncs are done by then.
    private PlanInfo activePlan() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        new PlanTask(context, recorder).new LoadPlanTask(userId, true).execute();
        // Null when no active plan is stored, which the unpaid test relies on.
        return (PlanInfo) recorder.next();
    }

    private List<String> rowTexts(int listId, int textId) {
        RecyclerView list = paywall.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only rows attached as children are read, so the result is what the RecyclerView has laid
        // out, not the adapter's full data.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> selected() {
        List<String> ids = new ArrayList<>();
        for (Plan plan : paywall.planItems) {
            // Every plan flagged as selected is collected, so a test can check that exactly one
            // is.
            if (plan.isSelected) ids.add(plan.productId);
        }
        return ids;
    }

    private String buttonText() {
        return ((TextView) paywall.findViewById(R.id.btnSubscribe)).getText().toString();
    }

    private boolean premium() {
        // Reads premium from the user JSON saved in preferences, so the value reflects what the
        // purchase flow stored.
        return JsonParser.fromJson(prefs.getUserDetails(), UserInfo.class).premium;
    }

    @Test
    public void paywallShowsFeaturesAndOrderedPlansWithTheAnnualTrialPreselected() throws Exception {
        openPaywall();
        assertEquals(List.of("Unlimited questions", "Powered by ChatGPT"),
                rowTexts(R.id.rvFeatures, R.id.txtFeatureTitle).subList(0, 2));
        assertEquals(5, rowTexts(R.id.rvFeatures, R.id.txtFeatureTitle).size());
        // plans_ordering: Yearly 1, Weekly 2, Lifetime 3, Monthly 4; monthly is never listed.
        assertEquals(List.of("3 Days Free Trial than", "Weekly", "Lifetime"), rowTexts(R.id.rvSubscriptionPlans, R.id.txtSubPlanTitle));
        assertEquals(List.of("$29.99/yearly", "$4.99", "$49.99"), rowTexts(R.id.rvSubscriptionPlans, R.id.txtSubPlanPrice));
        assertEquals(List.of(1, 2, 3), List.of(paywall.planItems.get(0).order, paywall.planItems.get(1).order, paywall.planItems.get(2).order));
        assertEquals(List.of("annual_subscription"), selected());
        assertEquals("Start 3-Day Free Trial", buttonText());
    }

    @Test
    public void tappingAPlanSelectsItAloneAndRelabelsTheButton() throws Exception {
        openPaywall();
        RecyclerView plans = paywall.findViewById(R.id.rvSubscriptionPlans);
        // Row 1 is the weekly plan in the order checked above. The idle lets the click's update
        // reach the list and the button.
        plans.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("weekly_subscription"), selected());
        assertEquals("weekly_subscription", paywall.selectedPlan.productId);
        assertEquals("Continue", buttonText());
    }

    @Test
    public void subscribeWithoutAGrantEndsUnpaid() throws Exception {
        openPaywall();
        paywall.findViewById(R.id.btnSubscribe).performClick();
        // Without a grant the purchase does not go through, so no plan is stored and the paywall
        // stays open without RESULT_OK.
        assertNull(activePlan());
        assertFalse(paywall.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        assertFalse(premium());
    }

    @Test
    public void grantedPurchaseMakesAPremiumUserWithAnActivePlanAndReturnsOk() throws Exception {
        openPaywall();
        // The grant is set before the click, so the purchase the click launches is reported as
        // bought.
        BillingClient.grantPurchaseForTest("annual_subscription");
        paywall.findViewById(R.id.btnSubscribe).performClick();
        PlanInfo plan = activePlan();
        assertEquals("annual_subscription", plan.productId);
        assertTrue(plan.activeStatus > 0);
        assertTrue(premium());
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
    }
}
