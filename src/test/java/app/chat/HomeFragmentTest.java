/*
 * Walks a user through the home screen's templates and history tabs, the create and result screens
 * and stored history, with HomeFragment hosted in Host and requests going to a local
 * chat-completions server named by api.base.url. start stores the non-premium user u1 before the
 * home activity is set up; list, rowText, clickRow and nextStarted wait for lists and read rows
 * and started intents, and write drives one full create-to-result pass. Further tests rebuild tab
 * lists from the back stack, load a missing user, send an exhausted plan to FetchPlansActivity and
 * close the dialog on a failed request.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.app.ai.essay.R;
import com.billing.activity.FetchPlansActivity;
import com.lib.chat.gpt.main.activity.AICreateActivity;
import com.lib.chat.gpt.main.activity.AIResultActivity;


import com.lib.chat.gpt.main.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import billing.BillingManager;
import model.PlanInfo;
import plans.HistoryTask;
import plans.PlanFetcher;
import plans.PlanTask;
import plans.Recorder;
import prefs.AppPreferences;
import server.ChatCompletionsServer;

/** Home, templates, create, result and history as a user goes through them, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** Hosts HomeFragment the way the dashboard does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // commit, not commitNow, so the fragment's views arrive later and the tests wait for
            // them through list().
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }

    private ChatCompletionsServer server;
    private AppPreferences prefs;
    private ActivityController<Host> home;

    @Before
    public void start() throws Exception {
        server = ChatCompletionsServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/v1/");
        // The controller is built without setup so the user can be stored before HomeFragment
        // starts in setup().
        home = Robolectric.buildActivity(Host.class);
        prefs = new AppPreferences(home.get());
        prefs.setUserDetails("{\"userId\":\"u1\",\"premium\":false}");
        home.setup();
    }

    @After
    public void stop() {
        System.clearProperty("api.base.url");
        server.stop();
    }

    private RecyclerView list(int id) throws InterruptedException {
        Screens.waitFor(() -> {
            RecyclerView list = home.get().findViewById(id);
            // Waits until the list exists, is visible and has laid out at least one row.
            return list != null && list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
        });
        return home.get().findViewById(id);
    }

    private String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition is null for a row not laid out, so callers wait for the
        // list first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted(AppCompatActivity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Write For Me on the create screen opened by intent with topic typed in; returns the result screen once typed out. */
    private AIResultActivity write(Intent createIntent, String topic) throws InterruptedException {
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class, createIntent).setup().get();
        EditText topicInput = create.findViewById(R.id.eTextWriteTopic);
        // The topic extra fills the input, and an intent without one leaves it empty.
        assertEquals(createIntent.getStringExtra("topic") == null ? "" : createIntent.getStringExtra("topic"), topicInput.getText().toString());
        topicInput.setText("");
        create.findViewById(R.id.rlWriteForMe).performClick();
        // A blank topic sets an error on the input and starts no activity.
        assertEquals("Please provide Subject or Topic", topicInput.getError().toString());
        assertNull(shadowOf(create).getNextStartedActivity());

        topicInput.setText(topic);
        create.findViewById(R.id.rlWriteForMe).performClick();
        Intent resultIntent = nextStarted(create, AIResultActivity.class);
        // The prompt fixes type Argumentative and tone Formal around the topic; this helper never
        // changes either.
        String prompt = "Write an essay on " + topic + " & essay type to be Argumentative & essay tone to be Formal";
        assertEquals(prompt, resultIntent.getStringExtra("msg"));
        assertEquals(topic, resultIntent.getStringExtra("subject"));

        AIResultActivity result = Robolectric.buildActivity(AIResultActivity.class, resultIntent).setup().get();
        TextView text = result.findViewById(R.id.txtEmailResult);
        // The result screen fills its text later, so the wait ends only when the whole reply is
        // shown.
        Screens.waitFor(() -> text.getText().toString().equals("Here is a reply to: " + prompt));
        return result;
    }

    @Test
    public void templatesCreateResultAndHistory() throws Exception {
        RecyclerView templates = list(R.id.rvEmailTemplates);
        // Six template rows, the first holding the topic used throughout this test.
        assertEquals(6, templates.getAdapter().getItemCount());
        String template = rowText(templates, 0, R.id.txtTemplateCommand);
        assertEquals("The impact of social media on teenagers", template);

        RecyclerView tabs = list(R.id.rvTabs);
        // Position 1 of rvTabs is the history tab, empty before any essay is written.
        clickRow(tabs, 1);
        Screens.waitFor(() -> home.get().findViewById(R.id.txtNoRecordFound) != null
                && home.get().findViewById(R.id.txtNoRecordFound).getVisibility() == View.VISIBLE);
        assertEquals("No record found", ((TextView) home.get().findViewById(R.id.txtNoRecordFound)).getText().toString());

        // Back on the templates tab, a template tap opens the create screen with it as the topic.
        clickRow(tabs, 0);
        clickRow(list(R.id.rvEmailTemplates), 0);
        Intent create = nextStarted(home.get(), AICreateActivity.class);
        assertEquals(template, create.getStringExtra("topic"));
        // Home is paused while the create and result screens run and resumed after, as when the
        // user leaves and returns.
        home.pause();
        write(create, template).findViewById(R.id.imvCloseResult).performClick();
        // Each written essay lowers the stored count by one: 9 here, 8 after the second.
        assertEquals(9, prefs.getDefaultMsgCount());
        home.resume();

        clickRow(tabs, 1);
        RecyclerView history = list(R.id.rvEmailHistory);
        assertEquals(template, rowText(history, 0, R.id.txtHistoryTopic));

        // The create button while History shows: the new answer joins the list on return.
        home.get().findViewById(R.id.imvAIEmail).performClick();
        home.pause();
        write(nextStarted(home.get(), AICreateActivity.class), "Rivers").finish();
        assertEquals(8, prefs.getDefaultMsgCount());
        home.resume();
        // The second essay is added after the first, at position 1; the waits cover both the item
        // count and the row's layout.
        Screens.waitFor(() -> history.getAdapter().getItemCount() == 2);
        Screens.waitFor(() -> history.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Rivers", rowText(history, 1, R.id.txtHistoryTopic));

        // A history tap shows the stored text without a new request.
        clickRow(history, 0);
        Intent stored = nextStarted(home.get(), AIResultActivity.class);
        assertEquals(template, stored.getStringExtra("subject"));
        // The history row passes the stored answer as email_result along with the subject.
        String answer = stored.getStringExtra("email_result");
        assertTrue(answer.startsWith("Here is a reply to: Write an essay on " + template));
        AIResultActivity result = Robolectric.buildActivity(AIResultActivity.class, stored).setup().get();
        // Runs the main looper's pending work first, so the checks see the state after setup's
        // posted tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.progressDialog.isShowing());
        assertEquals(answer, ((TextView) result.findViewById(R.id.txtEmailResult)).getText().toString());
        // The dialog is closed, the text is the stored answer and the count is still 8, so no
        // request was made.
        assertEquals(8, prefs.getDefaultMsgCount());
    }

    @Test
    public void tabListsShowAgainWhenTheirViewIsRebuilt() throws Exception {
        // One history row is stored directly, before the history tab is first opened.
        new HistoryTask(home.get(), null).new InsertTask("Rivers", "Here is a river essay", "u1").execute();
        RecyclerView tabs = list(R.id.rvTabs);
        clickRow(tabs, 1);
        list(R.id.rvEmailHistory);
        clickRow(tabs, 0);
        list(R.id.rvEmailTemplates);
        // back through the tab fragments kept on the back stack
        FragmentManager fragments = home.get().getSupportFragmentManager();
        // Each pop rebuilds the previous tab's view; the history list must show its one row again
        // and the templates list its six.
        fragments.popBackStackImmediate();
        assertEquals(1, list(R.id.rvEmailHistory).getAdapter().getItemCount());
        fragments.popBackStackImmediate();
        assertEquals(6, list(R.id.rvEmailTemplates).getAdapter().getItemCount());
    }

    @Test
    public void createAndResultScreensLoadAMissingUserThemselves() throws Exception {
        // The user is cleared before each screen; the create fragment fills userProfile itself and
        // the result screen still gets a reply.
        prefs.setUserDetails(null);
        home.pause();
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class, new Intent(home.get(), AICreateActivity.class).putExtra("topic", "Rivers")).setup().get();
        CreateAiFragment fragment = (CreateAiFragment) create.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE);
        Screens.waitFor(() -> fragment.userProfile != null);
        create.findViewById(R.id.rlWriteForMe).performClick();
        // With the user loaded, the tap goes straight to the result screen.
        Intent resultIntent = nextStarted(create, AIResultActivity.class);

        prefs.setUserDetails(null);
        AIResultActivity result = Robolectric.buildActivity(AIResultActivity.class, resultIntent).setup().get();
        TextView text = result.findViewById(R.id.txtEmailResult);
        Screens.waitFor(() -> text.getText().toString().startsWith("Here is a reply to: Write an essay on Rivers"));
    }

    @Test
    public void writeOffersPremiumOnceThePlanCreditIsUsedUp() throws Exception {
        // a plan bought, then used up on the result screen: the plan is exhausted and the user no longer premium
        Recorder recorder = new Recorder();
        PlanTask plans = new PlanTask(home.get(), recorder);
        plans.new SyncPurchasesTask(List.of(new Purchase(List.of("weekly_subscription"), 1000L, "token-1")), "subs", "u1", false).execute();
        // The first recorded result is the stored PlanInfo, whose id names the plan to update.
        PlanInfo plan = (PlanInfo) recorder.next();
        recorder.next();
        plans.new UpdatePlanTask(true, 0, plan.id).execute();
        new PlanFetcher(home.get(), recorder).new UpdateUserTask(false, true).execute();
        recorder.next();

        // With no subscription products cached in BillingManager, the write tap opens
        // FetchPlansActivity.
        BillingManager.getInstance().subscriptionProducts = null;
        AICreateActivity create = Robolectric.buildActivity(AICreateActivity.class, new Intent(home.get(), AICreateActivity.class).putExtra("topic", "Rivers")).setup().get();
        CreateAiFragment fragment = (CreateAiFragment) create.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE);
        // Waits for the fragment to load its pendingStatus before tapping.
        Screens.waitFor(() -> fragment.pendingStatus != null);
        create.findViewById(R.id.rlWriteForMe).performClick();
        nextStarted(create, FetchPlansActivity.class);
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() throws Exception {
        // nothing listens there
        System.setProperty("api.base.url", "http://127.0.0.1:1/v1/");
        Intent intent = new Intent(home.get(), AIResultActivity.class).putExtra("msg", "Write an essay on Rivers").putExtra("subject", "Rivers");
        AIResultActivity result = Robolectric.buildActivity(AIResultActivity.class, intent).setup().get();
        // The failed request shows a toast starting "Error :- ", closes the dialog and shows
        // rlRetry.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Error :- "));
        assertFalse(result.progressDialog.isShowing());
        assertEquals(View.VISIBLE, result.findViewById(R.id.rlRetry).getVisibility());
    }
}
