/*
 * Walks the app's screens under Robolectric by launching each started intent with Screens and
 * letting it run until it starts the next one. Setup resets the billing client and clears the
 * manager's cached product lists, so each route fetches products again. The onboarding flag in
 * preferences decides whether the splash leads to onboarding or straight to the paywall. The
 * dashboard tests drive the drawer menu, the foreground observer and the back button directly.
 */
package com.lib.chat.gpt.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import ads.AdListenerHost;
import app.chat.ChatFragment;

import com.android.billingclient.api.BillingClient;
import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.navigation.NavigationView;
import com.lib.chat.gpt.main.Screens;

import g4.InterstitialAd;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import billing.BillingManager;
import lifecycle.AppForegroundObserver;
import prefs.AppPreferences;
import tracker.ActivityTracker;

/** The app's routes from its start: splash, onboarding, paywall, dashboard, and back through the splash after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BillingClient.resetForTest();
        BillingManager.getInstance().subscriptionProducts = null;
        BillingManager.getInstance().inAppProducts = null;
    }

    private Intent start() throws Exception {
        // Launches the manifest's launcher activity and returns the intent it starts within the
        // wait, or null if it starts none.
        return Screens.waitForNext(Screens.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names, because a started intent carries a component name, not a class
        // object.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartGoesThroughOnBoardingAndThePaywallToTheDashboard() throws Exception {
        Intent next = start();
        assertOpens(OnBoardingActivity.class, next);
        Activity onBoarding = Screens.launch(next);
        onBoarding.findViewById(R.id.rlContinue).performClick();
        next = Screens.waitForNext(onBoarding);
        assertOpens(SubscriptionActivity.class, next);
        // The paywall is told to open the dashboard when it closes, and this is why closing it
        // below leads to the dashboard.
        assertTrue(next.getBooleanExtra("openDashboard", false));
        Activity paywall = Screens.launch(next);
        paywall.findViewById(R.id.imvClose).performClick();
        assertOpens(DashboardActivity.class, Screens.waitForNext(paywall));
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void laterStartOfAFreeUserOpensThePaywall() throws Exception {
        // With onboarding already marked as shown, a user without a purchase goes from the splash
        // straight to the paywall.
        new AppPreferences(context).editor.putBoolean("is_on_boarding_shown", true).commit();
        Intent next = start();
        assertOpens(SubscriptionActivity.class, next);
        assertTrue(next.getBooleanExtra("openDashboard", false));
    }

    @Test
    public void purchaseFromTheDrawerRestartsThroughTheSplashToTheDashboard() throws Exception {
        new AppPreferences(context).editor.putBoolean("is_on_boarding_shown", true).commit();
        // The splash's result is ignored; the splash runs only for the state it leaves before the
        // dashboard is built.
        start();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        ((NavigationView) dashboard.findViewById(R.id.nvDashboard)).getMenu().performIdentifierAction(R.id.nav_buy_premium, 0);
        // The drawer's buy item starts the paywall for a result, so the dashboard can react to the
        // RESULT_OK delivered below.
        Intent buy = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        BillingClient.grantPurchaseForTest("annual_subscription");
        Activity paywall = Screens.launch(buy);
        // The first wait lets the paywall load its products before the subscribe click, and the
        // second wait lets the purchase complete.
        Screens.waitForNext(paywall);
        paywall.findViewById(R.id.btnSubscribe).performClick();
        Screens.waitForNext(paywall);
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        // Delivering the OK result makes the dashboard restart the app through the splash and
        // finish itself.
        shadowOf(dashboard).receiveResult(buy, Activity.RESULT_OK, null);
        Intent splash = shadowOf(dashboard).getNextStartedActivity();
        assertOpens(SplashActivity.class, splash);
        assertTrue(dashboard.isFinishing());
        Activity restarted = Screens.launch(splash);
        assertOpens(DashboardActivity.class, Screens.waitForNext(restarted));
        // once, though both the "subs" products and the synced purchase ask for it
        assertNull(Screens.waitForNext(restarted));
    }

    @Test
    public void dashboardShowsChatFromTheDrawerKeepsOpenInTheForegroundAndExitsOnADoubleBack() throws Exception {
        start();
        // Zeroing the started count makes the dashboard the only started activity, so stopping and
        // then starting it below counts as leaving the foreground and coming back.
        ActivityTracker.instance.startedCount = 0;
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        ((NavigationView) dashboard.findViewById(R.id.nvDashboard)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        // The wait lets the fragment change from the menu item run before the container is
        // checked.
        Screens.waitForNext(dashboard);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fmContainer) instanceof ChatFragment);

        // Back to the foreground: the app-open ad call shows the interstitial that stands ready
        // (the stand-in never fills, so one is made here) and, with no intent, keeps the dashboard.
        Constructor<InterstitialAd> ready = InterstitialAd.class.getDeclaredConstructor();
        // setAccessible lets the test call this constructor even if it is not public.
        ready.setAccessible(true);
        AdListenerHost.getInstance().interstitialAd = ready.newInstance();
        controller.pause().stop();
        controller.start().resume();
        // The field being cleared to null shows that the ready ad was used.
        assertNull(AdListenerHost.getInstance().interstitialAd);
        assertFalse(dashboard.isFinishing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The first back press does not finish the dashboard; only the second one does.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dashboardOpensWithNoStoredUserAndLeavesTheForegroundListenersWhenDestroyed() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The dashboard is registered as a foreground listener once it is set up and is removed
        // when destroyed, and both states are checked here.
        assertTrue(AppForegroundObserver.instance.listeners.contains(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(AppForegroundObserver.instance.listeners.contains(controller.get()));
    }

    @Test
    public void privacyFromTheDrawerOpensAnotherBrowserWhenChromeIsMissing() throws Exception {
        // The view intent for the privacy URL is given one resolving activity from another
        // package, so only that browser can handle it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, browser);
        // With activity checks on, starting an intent that no activity resolves throws, as it
        // would on a device without the preferred browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new AppPreferences(context).setUserDetails("{\"userId\":\"u1\",\"premium\":false}");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nvDashboard)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(view.getData(), opened.getData());
        // No package on the opened intent shows that the choice of browser was left to the system.
        assertNull(opened.getPackage());
    }
}
