/*
 * Exercises PlanTask with the billing stub's Purchase. A synced purchase makes a premium PlanInfo
 * and marks the stored user premium, and SyncPlanTask can then expire that plan. A user with no
 * plan loads null, and UpdatePlanTask's count is read back as remainingCredits. Reports come from
 * one shared Recorder in the order the tasks made them.
 */
package plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.JsonParser;
import model.PlanInfo;
import model.UserInfo;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PlanTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private final PlanTask plans = new PlanTask(context, recorder);

    private UserInfo storedUser() {
        return JsonParser.fromJson(new AppPreferences(context).getUserDetails(), UserInfo.class);
    }

    /**
     * The sync reports the new plan and then the updated user. Both are taken here so that later
     * next() calls stay aligned.
     */
    private PlanInfo buy(String userId) throws Exception {
        Purchase purchase = new Purchase(List.of("weekly_subscription"), 1000L, "token-1");
        plans.new SyncPurchasesTask(List.of(purchase), "subs", userId, false).execute();
        PlanInfo plan = (PlanInfo) recorder.next();
        assertTrue(((UserInfo) recorder.next()).premium);
        return plan;
    }

    @Test
    public void purchaseMakesThePremiumPlanThatSyncPlanTaskExpires() throws Exception {
        // The user is stored before the purchase, so the sync works against an id that
        // AppPreferences already holds.
        new PlanFetcher(context, recorder).new LoadUserTask().execute();
        String userId = ((UserInfo) recorder.next()).userId;
        PlanInfo plan = buy(userId);
        assertEquals("weekly_subscription", plan.productId);
        assertEquals("subs", plan.purchaseType);
        assertTrue(plan.activeStatus > 0);
        assertTrue(storedUser().premium);
        plans.new LoadPlanTask(userId, true).execute();
        assertEquals(plan.id, ((PlanInfo) recorder.next()).id);

        // With true and a count of 0, the sync must end the plan: active status and credits drop
        // to 0 and the stored user loses premium.
        plans.new SyncPlanTask(true, 0, userId, "subs").execute();
        PlanInfo expired = (PlanInfo) recorder.next();
        assertEquals(0, expired.activeStatus);
        assertEquals(0, expired.remainingCredits);
        assertFalse(storedUser().premium);
    }

    @Test
    public void userWithoutAPlanGetsNull() throws Exception {
        plans.new LoadPlanTask("nobody", true).execute();
        assertNull(recorder.next());
    }

    @Test
    public void updatedCountIsReadBack() throws Exception {
        PlanInfo plan = buy("u1");
        // 7 must become remainingCredits of the plan with this id.
        plans.new UpdatePlanTask(false, 7, plan.id).execute();
        plans.new LoadPlanTask("u1", true).execute();
        assertEquals(7, ((PlanInfo) recorder.next()).remainingCredits);
    }
}
