/*
 * Runs a chat screen that sends the typed prompt to a remote chat-completion service and shows the
 * conversation in a RecyclerView. Each send goes through sendMessage, which may open the
 * subscription screen or an interstitial ad; the ad and subscription callbacks then resume the
 * same addUserMessage-then-requestChatCompletion path. onResponse and onFailure receive the
 * network result, update the message list and the free or plan credit counter, and call
 * refreshChatList to redraw. The user record (premiumState) and plan record (creditState) load in
 * order in onResume and onUserLoaded, and freeMessagesLeft is seeded from them in onPlanLoaded.
 * inputText, pendingAction and requestInProgress are the shared state that carries a send across
 * these asynchronous callbacks.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.tasks.Tasks;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.response.ChatData;
import com.lib.chat.gpt.main.model.response.ChatMsgData;
import com.lib.chat.gpt.main.model.response.ChatResp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import adapter.ChatAdapter;
import ads.AdListenerHost;
import ads.AdManager;
import analytics.Analytics;
import api.ApiClient;
import api.ErrorBody;
import dialog.LoadingDialog;
import json.JsonParser;
import model.PlanInfo;
import model.UserInfo;
import plans.PlanFetcher;
import plans.PlanTask;
import prefs.AppPreferences;
import remoteconfig.AnalyticsHelper;
import remoteconfig.ApplySettingsCall;
import remoteconfig.RemoteConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import reward.RewardItem;
import util.StringUtils;

public class ChatFragment4 extends AiBaseFragment implements View.OnClickListener, Callback<ChatResp>, PlanFetcher.PlanFetchListener, PlanTask.PlanListener, AdListenerHost.AdListener, AdManager.AdListener {
    public static final int DEFAULT_FLAG = 0;
    public LoadingDialog progressDialog;
    public AppCompatTextView suggestion1, suggestion2, suggestion3, suggestion4, suggestion5, suggestion6, suggestion7, suggestion8;
    public LinearLayoutCompat headerPatti, chatSection, premiumOptions;
    public AppPreferences freeCountStore;
    public UserInfo premiumState;
    public String inputText = "";
    public RecyclerView chatList;
    public LinearLayoutManager llm;
    public AppCompatTextView typingIndicator, freeMsgText, headerBuyPremium, buyPremium;
    /**
     * Messages the user may still send: the stored free count when there is no plan, otherwise the
     * plan's remaining credits; onResponse lowers it by one per successful reply.
     */
    public int freeMessagesLeft = 0;
    public EditText messageInput;
    public ErrorBody errorBody;
    public ArrayList<ChatData> messages;
    public ChatRequest request;
    public ChatResp response;
    public LinearLayoutCompat sendContainer;
    public ImageView sendButton, audioButton;
    public View rootView;
    /**
     * Set while a request is in flight; onClick checks it so a second tap on send cannot start an
     * overlapping request.
     */
    public boolean requestInProgress = false;
    public ChatAdapter adapter;
    public PlanInfo creditState;
    public PlanFetcher userLoader;
    public PlanTask creditLoader;
    public String apiKey = "";
    /**
     * Records what to do once another screen returns: -1 nothing, 0 share shareText (handled in
     * onResume), 1 send inputText (handled by the ad callbacks).
     */
    public int pendingAction = -1;
    public String shareText = "";
    public ChatAdapter.ChatRowListener chatRowListener = new ChatAdapter.ChatRowListener() {
        // Share takes its text from messages at pos, not from the chatData argument. A premium
        // user with credit left shares at once; otherwise pendingAction is set to 0 before the
        // subscription screen opens, so onResume shares once the user comes back.
        @Override
        public void onRowAction(ChatData chatData, int action, int pos) {
            switch (action) {
                case ChatAdapter.ACTION_SHARE:
                    shareText = messages.get(pos).message.content;
                    if (premiumState.premium) {
                        if (creditState != null && creditState.creditsExhausted) {
                            pendingAction = 0;
                            Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                            logEventAndSubscribe("event_app_chat_expired_premium_started");
                        }
                        else shareChat();
                    } else {
                        pendingAction = 0;
                        logEventAndSubscribe("event_app_chat_chat_row_share_premium_started");
                    }
                    break;
                case ChatAdapter.ACTION_PREMIUM:
                    logEventAndSubscribe("event_app_chat_chat_row_go_premium_pressed");
                    break;
            }
        }
    };
    /**
     * Registered as a field initialiser so the launcher exists before the fragment is started,
     * which registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Only a successful subscription resumes the send; the prompt comes from
                // inputText, stored when sendMessage ran, because the input box may have changed
                // since.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Analytics.logEvent(0, "", "", "event_app_chat_callback_from_sub_class");
                        sendButton.setEnabled(true);
                        addUserMessage(inputText);
                        requestChatCompletion();
                    }
                }
            });

    /**
     * When both paywall flags are set the paywall takes priority over the reward; otherwise the
     * held message is sent only if a send was pending (pendingAction 1).
     */
    @Override
    public void onRewardEarned(RewardItem result) {
        if (getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        } else if (pendingAction == 1) {
            sendButton.setEnabled(true);
            addUserMessage(inputText);
            requestChatCompletion();
        }
    }

    /**
     * Reads the error body line by line into one string and parses it as ErrorBody; a read failure
     * keeps whatever text was read so far.
     */
    public final void handleErrorResponse(Response<ChatResp> response) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            errorBody = JsonParser.fromJson(stringBuilder.toString(), ErrorBody.class);
            Objects.requireNonNull(errorBody);
            // every parsed error body ends in the generic error toast
            throw null;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the ad cannot be shown, the user either gets the paywall (when both resource flags are
     * true) or the message is sent anyway, so the send is not lost.
     */
    @Override
    public void onAdError(AdError error) {
        if (getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        } else {
            sendButton.setEnabled(true);
            addUserMessage(inputText);
            requestChatCompletion();
        }
    }

    /**
     * Sends only when this dismissal belongs to a pending send; other dismissals leave the chat
     * alone.
     */
    @Override
    public void onAdDismissed() {
        if (pendingAction == 1) {
            Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
            sendButton.setEnabled(true);
            addUserMessage(inputText);
            requestChatCompletion();
        }
    }

    /**
     * Premium users skip every check and send at once. A non-premium user with a plan is blocked
     * only when its credits are exhausted. Without a plan, a zero free count opens the
     * subscription screen, and a count at or below the resource default minus two shows an
     * interstitial first; for example, with a default of 5, counts 3, 2 and 1 show an ad while 5
     * and 4 do not.
     */
    public final void sendMessage() {
        inputText = messageInput.getText().toString().trim();
        Analytics.logEvent(0, inputText, "", "event_app_chat_send_button_pressed");
        if (inputText.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        // Resource value that sets the threshold for showing interstitials.
        int defaultFreeChatMsg = getActivity().getResources().getInteger(R.integer.default_free_msg_count);
        if (!premiumState.premium) {
            if (creditState != null) {
                if (creditState.creditsExhausted) {
                    Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                    logEventAndSubscribe("event_app_chat_expired_premium_started");
                    return;
                }
            } else {
                if (freeMessagesLeft == 0) {
                    logEventAndSubscribe("event_app_chat_premium_started");
                    return;
                }
                if (freeMessagesLeft <= (defaultFreeChatMsg - 2)) {
                    // The send is finished later by an ad callback, which reads pendingAction and
                    // inputText; the button stays disabled until then.
                    pendingAction = 1;
                    sendButton.setEnabled(false);
                    Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_showing");
                    try {
                        AdManager.getInstance().showInterstitial(getActivity(),this );
                        return;
                    } catch (Exception e) {
                        // If showing fails by throwing, an interstitial is loaded for next time
                        // and control falls through to send the message normally.
                        AdManager.getInstance().loadInterstitial(getActivity(),this );
                        e.printStackTrace();
                        Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
                        sendButton.setEnabled(true);
                    }
                }
            }
        }
        addUserMessage(inputText);
        requestChatCompletion();
    }

    /**
     * Inflates the layout, wires every suggestion and button to onClick, and starts with the
     * suggestion section shown and the chat list hidden until the first message is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_story, container, false);
        Analytics.logEvent(0, "", "", "event_app_chat_screen_shown");
        progressDialog = new LoadingDialog(getActivity());
        freeCountStore = new AppPreferences(getActivity());
        // Reads the cached user record as a starting value; onResume reloads it when it is null.
        premiumState = JsonParser.fromJson(freeCountStore.getUserDetails(), UserInfo.class);
        userLoader = new PlanFetcher(getActivity(), this);
        creditLoader = new PlanTask(getActivity(), this);

        chatSection = rootView.findViewById(R.id.llChatSectionMain);
        suggestion1 = rootView.findViewById(R.id.txtWAS1);
        suggestion2 = rootView.findViewById(R.id.txtWAS2);
        suggestion3 = rootView.findViewById(R.id.txtWAS3);
        suggestion4 = rootView.findViewById(R.id.txtWAS4);
        suggestion5 = rootView.findViewById(R.id.txtWAS5);
        suggestion6 = rootView.findViewById(R.id.txtWAS6);
        suggestion7 = rootView.findViewById(R.id.txtWAS7);
        suggestion8 = rootView.findViewById(R.id.txtWAS8);
        chatList = rootView.findViewById(R.id.rvChat);
        typingIndicator = rootView.findViewById(R.id.txtTyping);
        premiumOptions = rootView.findViewById(R.id.llPremiumOption);
        freeMsgText = rootView.findViewById(R.id.txtTotalFreeMsg);
        buyPremium = rootView.findViewById(R.id.txtBuyPremium);
        messageInput = rootView.findViewById(R.id.eTextMsg);
        sendContainer = rootView.findViewById(R.id.llSend);
        sendButton = rootView.findViewById(R.id.imvSendMsg);
        audioButton = rootView.findViewById(R.id.imvSendAudio);
        headerPatti = rootView.findViewById(R.id.llHeaderPatti);
        headerBuyPremium = rootView.findViewById(R.id.txtHeaderPattiBuyPremium);

        suggestion1.setOnClickListener(this);
        suggestion2.setOnClickListener(this);
        suggestion3.setOnClickListener(this);
        suggestion4.setOnClickListener(this);
        suggestion5.setOnClickListener(this);
        suggestion6.setOnClickListener(this);
        suggestion7.setOnClickListener(this);
        suggestion8.setOnClickListener(this);
        buyPremium.setOnClickListener(this);
        headerBuyPremium.setOnClickListener(this);
        sendContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);

        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        chatSection.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.GONE);
        updatePremiumViews();

        AnalyticsHelper firebaseRc = AnalyticsHelper.getInstance();
        RemoteConfig.Builder settingsBuilder = new RemoteConfig.Builder();
        // A minimum fetch interval of zero lets every screen creation fetch fresh remote values.
        settingsBuilder.setMinimumFetchInterval(0L);
        RemoteConfig configSettings = settingsBuilder.build();
        Tasks.call(firebaseRc.executor, new ApplySettingsCall(firebaseRc, configSettings));
        HashMap<String, Object> rcObject = new HashMap<>();
        String paramKey;
        // The default parameter key depends on the app name, so builds with different names read
        // different remote keys; ParamsLoadListener handles the fetched values.
        if (getResources().getString(R.string.app_name).contains("AI Chat")) {
            paramKey = "user_of_param_ai_chat";
        } else {
            paramKey = "use_of_params";
        }
        rcObject.put(paramKey, "params_value");
        firebaseRc.setDefaults(rcObject);
        firebaseRc.fetchAndActivate().addOnCompleteListener(getActivity(), new ParamsLoadListener(this,firebaseRc));

        AdManager.getInstance().showBanner(getActivity(),rootView.findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);

        return rootView;
    }

    /**
     * Switches the screen from suggestions to the chat list, then appends the user's message. The
     * header strip stays hidden for premium users and for builds whose app name contains "Email".
     */
    public final void addUserMessage(String text) {
        chatSection.setVisibility(View.GONE);
        if (getResources().getString(R.string.app_name).contains("Email") || premiumState.premium) {
            headerPatti.setVisibility(View.GONE);
        } else {
            headerPatti.setVisibility(View.VISIBLE);
        }
        chatList.setVisibility(View.VISIBLE);
        ChatMsgData msgData = new ChatMsgData();
        msgData.content = text;
        msgData.role = "user";
        ChatData chatData = new ChatData();
        chatData.message = msgData;
        // When the list is first created, the adapter is cleared so refreshChatList builds a new
        // one bound to this list.
        if (messages == null) {
            messages = new ArrayList<>();
            adapter = null;
        }
        messages.add(chatData);
        refreshChatList();
    }

    /**
     * Whatever the branch chose, premiumOptions and buyPremium end hidden and the free-count text
     * visible; only headerPatti keeps the branch's setting, and it is shown only once the chat
     * list has replaced the suggestion section.
     */
    public final void updatePremiumViews() {
        if (premiumState != null && premiumState.premium) {
            premiumOptions.setVisibility(View.GONE);
            buyPremium.setVisibility(View.GONE);
            headerPatti.setVisibility(View.GONE);
        } else {
            premiumOptions.setVisibility(View.VISIBLE);
            buyPremium.setVisibility(View.VISIBLE);
            if (chatSection.getVisibility() == View.GONE) {
                headerPatti.setVisibility(View.VISIBLE);
            }
        }
        premiumOptions.setVisibility(View.GONE);
        buyPremium.setVisibility(View.GONE);
        freeMsgText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the subscription screen with startActivityForResult, not through subscriptionLauncher,
     * so its result does not trigger a send; a pending share is picked up in onResume instead.
     */
    public final void logEventAndSubscribe(String event) {
        Analytics.logEvent(0, "", "", event);
        startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * On an HTTP 200 with a body, one message is charged and the reply choices are appended. With
     * a plan, the new count is written back; for example, 1 credit left becomes 0, so the plan is
     * marked exhausted and both the plan and the user record are updated. Without a plan, only the
     * stored free count is updated.
     */
    @Override
    public void onResponse(Call<ChatResp> call, Response<ChatResp> response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        if (response.body() != null && response.raw().code() == 200) {
            this.response = response.body();
            if (this.response != null) {
                Analytics.logEvent(0, "Prompt token = " + this.response.usage.prompt_tokens + "\nCompletion Tokens = " + this.response.usage.completion_tokens + "\n Total Tokens = " + this.response.usage.total_tokens, "", "event_app_chat_response_generated_successfully");
            }
            freeMessagesLeft--;
            if (creditState == null) {
                freeCountStore.setDefaultMsgCount(freeMessagesLeft);
            } else {
                creditState.remainingCredits = freeMessagesLeft;
                if (freeMessagesLeft == 0) {
                    creditState.creditsExhausted = true;
                    creditLoader.new UpdatePlanTask(true, freeMessagesLeft, creditState.id).execute();
                    userLoader.new UpdateUserTask(false, true).execute();
                } else {
                    creditState.creditsExhausted = false;
                    creditLoader.new UpdatePlanTask(false, freeMessagesLeft, creditState.id).execute();
                }
            }
            updateFreeMessageCount();
            if (messages == null) {
                messages = new ArrayList<>();
                adapter = null;
            }
            messages.addAll(this.response.choices);
            messageInput.setText("");
            refreshChatList();
            requestInProgress = false;
        } else {
            // Any non-200 or empty body is handled here; the user message added before the request
            // stays in the list.
            handleErrorResponse(response);
        }
        typingIndicator.setVisibility(View.GONE);
        requestInProgress = false;
    }

    /**
     * The adapter is built again only when it is missing or was detached from the RecyclerView;
     * otherwise the shared messages list is re-read through notifyDataSetChanged. A new layout
     * manager with stackFromEnd on each call keeps the newest message at the bottom.
     */
    public final void refreshChatList() {
        if (messages != null && messages.size() > 0) {
            if (adapter == null || chatList.getAdapter() == null) {
                adapter = new ChatAdapter(getActivity(), messages, chatRowListener);
                chatList.setAdapter(adapter);
            } else {
                chatList.invalidate();
                adapter.notifyDataSetChanged();
            }
        }
        llm = new LinearLayoutManager(getActivity());
        llm.setStackFromEnd(true);
        chatList.setLayoutManager(llm);
        // Also clears the loading and typing indicators and the keyboard, since every add, reply
        // and failure path ends here.
        progressDialog.dismiss();
        typingIndicator.setVisibility(View.GONE);
        ApiClient.hideKeyboard(getActivity());
    }

    /**
     * A null result means no plan, so the count comes from stored preferences. The count is filled
     * only while it is 0, so a count already lowered in memory is not replaced by an older stored
     * value; for example, 7 stays 7, while 0 becomes the stored or plan value.
     */
    @Override
    public void onPlanLoaded(long taskId, PlanInfo result) {
        creditState = result;
        if (creditState == null) {
            if (freeMessagesLeft == 0) {
                freeMessagesLeft = freeCountStore.getDefaultMsgCount();
            }
        } else {
            if (freeMessagesLeft == 0)
                freeMessagesLeft = creditState.remainingCredits;
        }
        updateFreeMessageCount();
    }

    /**
     * The plan is loaded only after the user record arrives, because LoadPlanTask needs its
     * userId.
     */
    @Override
    public void onUserLoaded(long taskId, UserInfo result) {
        premiumState = result;
        updatePremiumViews();
        if (creditState == null) {
            creditLoader.new LoadPlanTask(result.userId, true).execute();
        }
    }

    @Override
    public void onAdShown() {
    }

    /**
     * Unlike onAdDismissed, closing the ad always sends the held message, whatever pendingAction
     * holds.
     */
    @Override
    public void onAdClosed() {
        Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
        sendButton.setEnabled(true);
        addUserMessage(inputText);
        requestChatCompletion();
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdFailedToLoad() {
    }

    /**
     * Tapping a suggestion copies its text into the input box and logs an event named after that
     * text; it does not send. Both the send container and the send icon lead to sendMessage.
     */
    @Override
    public void onClick(View v) {
        String event_name = "";
        String text = "";
        if (v.getId() == R.id.txtWAS1) {
            text = StringUtils.textOf(suggestion1);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS2) {
            text = StringUtils.textOf(suggestion2);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS3) {
            text = StringUtils.textOf(suggestion3);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS4) {
            text = StringUtils.textOf(suggestion4);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS5) {
            text = StringUtils.textOf(suggestion5);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS6) {
            text = StringUtils.textOf(suggestion6);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS7) {
            text = StringUtils.textOf(suggestion7);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtWAS8) {
            text = StringUtils.textOf(suggestion8);
            event_name = "event_app_chat_" + text + "_pressed";
            Analytics.logEvent(0, "", "", event_name);
            messageInput.setText("" + text);
        } else if (v.getId() == R.id.txtBuyPremium) {
            logEventAndSubscribe("event_app_chat_go_premium_pressed");
        } else if (v.getId() == R.id.txtHeaderPattiBuyPremium) {
            logEventAndSubscribe("event_app_chat_header_patti_go_premium_pressed");
        } else if (v.getId() == R.id.llSend) {
            if (!requestInProgress) sendMessage();
        } else if (v.getId() == R.id.imvSendMsg) {
            if (!requestInProgress) sendMessage();
        } else if (v.getId() == R.id.imvSendAudio) {
            Analytics.logEvent(0, "", "", "event_app_chat_send_audio_button_pressed");
        }
    }

    /**
     * Reloads whichever of the user and plan records is still missing each time the screen
     * resumes. A share left pending before the subscription screen opened is carried out here
     * once, because pendingAction is reset before shareChat runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (premiumState == null) {
            // onUserLoaded then requests the plan.
            userLoader.new LoadUserTask().execute();
        } else if (creditState == null) {
            creditLoader.new LoadPlanTask(premiumState.userId, true).execute();
        }
        if (pendingAction == 0) {
            pendingAction = -1;
            shareChat();
        }
    }

    /**
     * Removes the last list entry, which is the user message added just before the request, so a
     * failed prompt does not stay on screen; for example, [u1, a1, u2] becomes [u1, a1].
     */
    @Override
    public void onFailure(Call<ChatResp> call, Throwable t) {
        if (getActivity() == null) {
            return;
        }
        messages.remove(messages.size() - 1);
        refreshChatList();
        Analytics.logEvent(0, "", t.getMessage(), "event_app_chat_send_msg_error_occurred");
        Toast.makeText(getActivity(), "Error :- " + t.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
        requestInProgress = false;
    }

    /**
     * Sends shareText as plain text through the system chooser, titled with the app name.
     */
    public void shareChat() {
        Analytics.logEvent(0, "", "", "event_app_chat_share_msg_pressed");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    /**
     * The buy button appears when fewer than 10 messages are left and premium is available, so
     * calling this after updatePremiumViews can show the button that method hid.
     */
    public final void updateFreeMessageCount() {
        Analytics.logEvent(0, String.valueOf(freeMessagesLeft), "", "event_app_chat_message_count_updated");
        String msg = "You have " + " " + freeMessagesLeft + " free messages left. ";
        freeMsgText.setText("" + msg);
        if (freeMessagesLeft < 10 && getActivity().getResources().getBoolean(R.bool.premium_available)) {
            buyPremium.setVisibility(View.VISIBLE);
        } else {
            buyPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Only the current inputText is sent as a single user message, so earlier turns in messages
     * are not part of the request. Premium users get a larger reply limit (500 tokens against
     * 200). This fragment receives the reply through its onResponse or onFailure.
     */
    public final void requestChatCompletion() {
        if (ApiClient.isConnected(getActivity())) {
            // Clears the input and shows the typing indicator before enqueueing; with no
            // connection nothing is sent and the user message added before this call stays in the
            // list.
            messageInput.setText("");
            requestInProgress = true;
            typingIndicator.setVisibility(View.VISIBLE);
            request = new ChatRequest();
            request.model = "gpt-3.5-turbo";
            request.temperature = 0.5;
            request.max_tokens = premiumState.premium ? 500L : 200L;
            ChatMsgData msgData = new ChatMsgData();
            msgData.content = inputText;
            msgData.role = "user";
            ArrayList<ChatMsgData> msgs = new ArrayList();
            msgs.add(msgData);
            request.messages = msgs;
            ApiClient.getService(getActivity(), "https://api.openai.com/v1/").sendChat("Bearer " + apiKey, request).enqueue(this);
        } else {
            Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdImpression() {

    }

}
