/*
 * Drives the four chat fragments as a user would, each added to a plain AppCompatActivity, against
 * a local chat-completions server whose address start puts in api.base.url; start also stores the
 * non-premium user u1 that the fragments read. open stores the free message count, builds the
 * activity, commits the fragment and polls until its counter appears; type, send, rows and text
 * then act on the fragment's views by id. The tests cover sending and the counter, empty input,
 * the paywall at zero, a failed request, the interstitial gate, sharing, a purchase, a late reply
 * and a missing stored user.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;

import com.lib.chat.gpt.main.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import plans.PlanTask;
import plans.Recorder;
import prefs.AppPreferences;
import server.ChatCompletionsServer;

/**
 * The chat screens hosted in an activity as the dashboard hosts them, a non-premium user with no
 * plan, sending to the chat-completions stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private ChatCompletionsServer server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        server = ChatCompletionsServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/v1/");
        // what the splash leaves behind: a stored, non-premium user
        new AppPreferences(RuntimeEnvironment.getApplication()).setUserDetails("{\"userId\":\"u1\",\"premium\":false}");
    }

    @After
    public void stop() {
        System.clearProperty("api.base.url");
        server.stop();
    }

    /** Shows the fragment with freeCount messages left and waits for its counter. */
    private <F extends Fragment> F open(F fragment, int freeCount) throws InterruptedException {
        // Stored before the fragment is added, so the counter shows this count.
        new AppPreferences(RuntimeEnvironment.getApplication()).setDefaultMsgCount(freeCount);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment and creates its views before any findViewById runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The counter is not filled during the commit, so the helper polls until its text is set.
        Screens.waitFor(() -> text(R.id.txtTotalFreeMsg).contains("free messages"));
        return fragment;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String message) {
        ((TextView) activity.findViewById(R.id.eTextMsg)).setText(message);
    }

    private void send() {
        activity.findViewById(R.id.llSend).performClick();
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.rvChat);
    }

    private int rowCount() {
        RecyclerView.Adapter<?> adapter = rows().getAdapter();
        // The adapter can be null before the first row, which counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void assertPaywallOpened() {
        // getNextStartedActivity removes what it returns, so each call sees the next started
        // activity, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void essaySuggestionSendAddsUserAndReplyRowsAndLowersTheCount() throws InterruptedException {
        open(new ChatFragment(), 10);
        // The expected text has two spaces after "have" and a trailing space; the match is exact.
        assertEquals("You have  10 free messages left. ", text(R.id.txtTotalFreeMsg));
        activity.findViewById(R.id.txtWEFirst).performClick();
        String prompt = text(R.id.txtWEFirst);
        assertEquals(prompt, text(R.id.eTextMsg));

        send();
        // The user row appears as soon as send runs; the reply row only after the response, hence
        // the wait.
        assertEquals(1, rowCount());
        Screens.waitFor(() -> rowCount() == 2);
        // Without measure and layout the RecyclerView has no child views, and getChildAt would
        // return null.
        rows().measure(1080, 1920);
        rows().layout(0, 0, 1080, 1920);
        assertEquals(prompt, ((TextView) rows().getChildAt(0).findViewById(R.id.txtChatMsg)).getText().toString());
        assertEquals("Here is a reply to: " + prompt, ((TextView) rows().getChildAt(1).findViewById(R.id.txtChatMsg)).getText().toString());
        assertEquals("You have  9 free messages left. ", text(R.id.txtTotalFreeMsg));
        assertEquals(9, new AppPreferences(activity).getDefaultMsgCount());
        // One answered send lowers the count from 10 to 9 both on screen and in AppPreferences,
        // and clears the input.
        assertEquals("", text(R.id.eTextMsg));
    }

    @Test
    public void emptySendShowsPleaseEnterSomeText() throws InterruptedException {
        open(new ChatFragment3(), 10);
        // Spaces alone count as empty input: a toast is shown and no row is added.
        type("   ");
        send();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rowCount());
    }

    @Test
    public void sendAtCountZeroOpensThePaywall() throws InterruptedException {
        open(new ChatFragment(), 0);
        assertEquals("You have  0 free messages left. ", text(R.id.txtTotalFreeMsg));
        type("Write an essay about rain");
        send();
        assertPaywallOpened();
        // At 0 the send opens SubscriptionActivity instead of adding even the user row.
        assertEquals(0, rowCount());
    }

    @Test
    public void serverErrorKeepsTheUserRowAndShowsTheErrorToast() throws InterruptedException {
        ChatFragment fragment = open(new ChatFragment(), 10);
        // no API key from the remote config: the server answers 401
        fragment.apiKey = "";
        type("Write an essay about rain");
        send();
        Screens.waitFor(() -> "Error, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request keeps the user row but adds no reply, and the count stays at 10: only
        // an answered send lowers it.
        assertEquals(1, rowCount());
        assertEquals("You have  10 free messages left. ", text(R.id.txtTotalFreeMsg));
    }

    @Test
    public void novelInterstitialGateWithNoFillStillSends() throws InterruptedException {
        // 8 left is at the gate (default 10 - 2): the interstitial is asked for first
        ChatFragment2 fragment = open(new ChatFragment2(), 8);
        type("Write a novel opening");
        send();
        // pendingAction is 1 right after the tap, while the interstitial is asked for; with no ad
        // the send still goes through, 8 becomes 7 and the send button is enabled again.
        assertEquals(1, fragment.pendingAction);
        Screens.waitFor(() -> rowCount() == 2);
        assertEquals("You have  7 free messages left. ", text(R.id.txtTotalFreeMsg));
        assertTrue(activity.findViewById(R.id.imvSendMsg).isEnabled());
    }

    @Test
    public void replyShareForANonPremiumUserOpensThePaywall() throws InterruptedException {
        open(new ChatFragment4(), 10);
        type("Tell a story about a fox");
        send();
        Screens.waitFor(() -> rowCount() == 2);
        rows().measure(1080, 1920);
        rows().layout(0, 0, 1080, 1920);
        // The send itself started nothing, so the activity found next comes from the share tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        rows().getChildAt(1).findViewById(R.id.txtShareChat).performClick();
        assertPaywallOpened();
    }

    @Test
    public void afterAPurchaseFromTheChatASendUsesThePlan() throws Exception {
        ChatFragment3 fragment = open(new ChatFragment3(), 0);
        type("Write a paragraph about rain");
        send();
        // With 0 free messages the first send goes to the paywall.
        assertPaywallOpened();
        // the purchase on the paywall stores a premium user with a plan; the chat still holds the free user
        Recorder recorder = new Recorder();
        Purchase purchase = new Purchase(List.of("weekly_subscription"), 1000L, "token-1");
        // SyncPurchasesTask is an inner class of PlanTask, so it is created on a PlanTask
        // instance; the fragment keeps the earlier free user until it is paused and resumed.
        new PlanTask(activity, recorder).new SyncPurchasesTask(List.of(purchase), "subs", "u1", false).execute();
        recorder.next();
        controller.pause().resume();
        // After resume the fragment loads the plan; only then is the text typed earlier sent
        // again, and the counter reads 999.
        Screens.waitFor(() -> fragment.planInfo != null);
        send();
        Screens.waitFor(() -> rowCount() == 2);
        assertEquals("You have  999 free messages left. ", text(R.id.txtTotalFreeMsg));
    }

    @Test
    public void replyShareForAPremiumUserWithNoPlanShares() throws InterruptedException {
        // The stored user is premium but has no plan, and sharing a reply opens the system chooser
        // instead of the paywall.
        new AppPreferences(RuntimeEnvironment.getApplication()).setUserDetails("{\"userId\":\"u1\",\"premium\":true}");
        open(new ChatFragment3(), 10);
        type("Write a paragraph about rain");
        send();
        Screens.waitFor(() -> rowCount() == 2);
        rows().measure(1080, 1920);
        rows().layout(0, 0, 1080, 1920);
        rows().getChildAt(1).findViewById(R.id.txtShareChat).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aReplyAfterTheChatWasLeftIsDropped() throws InterruptedException {
        ChatFragment fragment = open(new ChatFragment(), 10);
        type("Write an essay about rain");
        send();
        // The fragment is removed right after send, before the reply can arrive.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // the reply reaches the fragment after it left
        long end = System.currentTimeMillis() + 2000;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        // After two seconds the stored count is still 10: the late reply did not lower it.
        assertEquals(10, new AppPreferences(activity).getDefaultMsgCount());
    }

    @Test
    public void novelAndStoryChatsLoadAMissingUserThemselves() throws InterruptedException {
        for (Fragment fragment : new Fragment[]{new ChatFragment2(), new ChatFragment4()}) {
            // The stored user is cleared before each fragment opens; both still load a user and
            // send.
            new AppPreferences(RuntimeEnvironment.getApplication()).setUserDetails(null);
            open(fragment, 10);
            type("Tell a story about a fox");
            send();
            Screens.waitFor(() -> rowCount() == 2);
        }
    }
}
