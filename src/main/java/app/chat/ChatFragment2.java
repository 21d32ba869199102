/*
 * Runs a chat screen in which a typed or suggested prompt is shown in a RecyclerView, sent as a
 * single-message request through ApiClient, and answered by appending the reply's choices to the
 * same list. Non-premium users are gated by a free-message counter or by plan credits, which can
 * route a send through an interstitial ad or the subscription screen before it goes ahead. The
 * user and plan loaders report back through onUserLoaded and onPlanLoaded. Each successful reply
 * decrements the counter and saves it to preferences or to the plan. The shared fields
 * lastMessage, pendingAction and isSending carry a deferred send or share across ad, subscription
 * and network callbacks.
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
import android.widget.LinearLayout;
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

/**
 * Acts as its own click handler, network callback for the chat call, loader listener and listener
 * for both ad interfaces, so every asynchronous result lands back on these fields.
 */
public class ChatFragment2 extends AiBaseFragment implements View.OnClickListener, Callback<ChatResp>
        , PlanFetcher.PlanFetchListener, PlanTask.PlanListener
        , AdListenerHost.AdListener
        , AdManager.AdListener {
    /**
     * Zero, used both as the unset marker for freeMessageCount and as the count at which credits
     * are treated as used up.
     */
    public static final int DEFAULT_VALUE = 0;
    public View rootView;

    public LoadingDialog loadingDialog;

    public UserInfo premiumState;
    public PlanInfo creditState;

    public AppPreferences creditsLoader;
    public PlanFetcher premiumLoader;
    public PlanTask creditLoader;
    public ChatResp chatResponse;
    public ChatRequest chatRequest;
    public ErrorBody errorBody;

    /**
     * Holds the trimmed prompt from the last send attempt, so an ad or subscription callback can
     * resume the same send after the input field has changed.
     */
    public String lastMessage = "";

    public LinearLayoutManager layoutManager;
    public ChatAdapter adapter;
    public ArrayList<ChatData> messages;

    public LinearLayoutCompat chatSectionLayout;

    public AppCompatTextView suggestion1, suggestion2, suggestion3, suggestion4, suggestion5, suggestion6, suggestion7, suggestion8;
    public EditText messageInput;
    public ImageView sendButton, audioButton;

    public RecyclerView chatList;
    public AppCompatTextView typingText;
    /**
     * Stays 0 until onPlanLoaded fills it from the plan or from preferences, and drops by one
     * after each successful reply.
     */
    public int freeMessageCount = DEFAULT_VALUE;
    public LinearLayoutCompat premiumOptionLayout;
    public AppCompatTextView freeMessageText;
    public AppCompatTextView buyPremiumText;
    public LinearLayoutCompat sendLayout;
    /**
     * Set by requestChatCompletion and cleared in onResponse or onFailure; onClick ignores send
     * taps while it is true, so only one request is in flight.
     */
    public boolean isSending = false;
    public LinearLayoutCompat headerLayout;
    public AppCompatTextView headerBuyButton;

    /**
     * Sent as the bearer token on every chat request, so it must be set before the first send.
     */
    public String apiToken = "";

    /**
     * -1 means nothing is waiting, 0 means a share waits for the return from the subscription
     * screen (run in onResume), and 1 means a send waits behind an interstitial ad.
     */
    public int pendingAction = -1;
    /**
     * Text of the row chosen for sharing, kept so onResume can share it after a detour through the
     * subscription screen.
     */
    public String shareText = "";

    /**
     * Handles row actions from ChatAdapter: a share goes ahead only for premium users whose plan
     * is absent or not exhausted, and any other case records pendingAction 0 and opens the
     * subscription screen.
     */
    public ChatAdapter.ChatRowListener chatItemListener=new ChatAdapter.ChatRowListener() {
        @Override
        public void onRowAction(ChatData data, int action, int index) {

            switch (action) {
                case ChatAdapter.ACTION_SHARE:
                    shareText = messages.get(index).message.content;
                    if (premiumState.premium) {
                        if (creditState == null || !creditState.creditsExhausted) {
                            shareMessage();
                        } else {
                            pendingAction = 0;
                            Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                            openSubscription("event_app_chat_expired_premium_started");
                        }
                    } else {
                        pendingAction = 0;
                        openSubscription("event_app_chat_chat_row_share_premium_started");
                    }
                    break;
                case ChatAdapter.ACTION_PREMIUM:
                    openSubscription("event_app_chat_chat_row_go_premium_pressed");
                    break;
            }
        }
    };

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * activity-result API requires.
     */
    public ActivityResultLauncher<Intent> subscriptionLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only an OK result resumes the blocked send, using lastMessage; a cancelled
            // subscription leaves the send button as it was.
            if(result.getResultCode() == Activity.RESULT_OK){
                Analytics.logEvent(0L, "", "", "event_app_chat_callback_from_sub_class");
                sendButton.setEnabled(true);
                addUserMessage(lastMessage);
                requestChatCompletion();
            }
        }
    });

    /**
     * When both resource flags allow a paywall at send time, a reward opens the subscription
     * screen for result; otherwise it resumes the send only when pendingAction shows one is
     * waiting behind the ad.
     */
    @Override
    public void onRewardEarned(RewardItem rewardItem) {
        if(getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)){
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent=new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        }else{
            if(pendingAction == 1){
                sendButton.setEnabled(true);
                addUserMessage(lastMessage);
                requestChatCompletion();
            }
        }
    }

    /**
     * An ad that fails to show either falls back to the paywall (same two flags as onRewardEarned)
     * or sends the message at once, so the user is not left stuck with a disabled send button.
     */
    @Override
    public void onAdError(AdError error) {
        if(getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)){
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent=new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        }else {
            sendButton.setEnabled(true);
            addUserMessage(lastMessage);
            requestChatCompletion();
        }
    }

    /**
     * Reads the whole error body line by line into one string and parses it as ErrorBody; a read
     * error stops the loop but keeps what was read so far.
     */
    public final void handleErrorResponse(Response<ChatResp> response) {
        try {
            StringBuilder total = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            String line;
            try {
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // requireNonNull turns a failed parse into an exception, which the outer catch turns
            // into the same toast.
            errorBody = Objects.requireNonNull(JsonParser.fromJson(total.toString(), ErrorBody.class));
            // The error is reported the same way whether or not the body could be parsed
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Gate for every send: empty input is rejected; premium users, and users with credits that are
     * not exhausted, send at once; users with no plan either hit the paywall (count 0) or may be
     * shown an interstitial first.
     */
    public final void sendMessage() {
        lastMessage = messageInput.getText().toString().trim();
        Analytics.logEvent(0L, lastMessage, "", "event_app_chat_send_button_pressed");
        if (lastMessage.length() == 0) {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
        } else {
            // Free-message allowance from resources, used only to decide when ads start showing.
            int defMsgCount = getActivity().getResources().getInteger(R.integer.default_free_msg_count);
            // Premium users skip every check below and fall straight through to the send at the
            // end.
            if (!premiumState.premium) {
                if (creditState != null) {
                    if (creditState.creditsExhausted) {
                        Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                        openSubscription("event_app_chat_expired_premium_started");
                        return;
                    }
                } else {
                    // No plan and no free messages left, so the only way forward is the
                    // subscription screen.
                    if (freeMessageCount == DEFAULT_VALUE) {
                        openSubscription("event_app_chat_premium_started");
                        return;
                    } else {
                        // Ads start once at least two free messages have been used: with a default
                        // of 5, a count of 4 sends directly, while a count of 3 (3 <= 5 - 2) shows
                        // an ad first.
                        if (freeMessageCount <= (defMsgCount - 2)) {
                            pendingAction = 1;
                            sendButton.setEnabled(false);
                            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_showing");
                            // On success the method returns and the ad callbacks (onAdClosed,
                            // onAdDismissed, onAdError, onRewardEarned) finish the send; the
                            // button is disabled meanwhile so the send cannot be repeated.
                            try {
                                AdManager.getInstance().showInterstitial(getActivity(), this);
                                return;
                            } catch (Exception e) {
                                AdManager.getInstance().loadInterstitial(getActivity(), this);
                                e.printStackTrace();
                                Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
                                sendButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
            // Shows the prompt locally before the request, so onFailure can remove it again as the
            // last list entry.
            addUserMessage(lastMessage);
            requestChatCompletion();
        }
    }

    /**
     * Switches the screen from the suggestion section to the chat list and appends the prompt as a
     * "user" row.
     */
    public final void addUserMessage(String text) {
        chatSectionLayout.setVisibility(View.GONE);
        // Builds whose app name contains "Email" never show the header strip; otherwise it shows
        // only for non-premium users.
        if (getResources().getString(R.string.app_name).contains("Email")) {
            headerLayout.setVisibility(View.GONE);
        } else if (premiumState.premium) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        chatList.setVisibility(View.VISIBLE);
        ChatMsgData msg = new ChatMsgData();
        msg.content = text;
        msg.role = "user";
        ChatData chatData = new ChatData();
        chatData.message = msg;
        // A fresh list also drops the old adapter, so refreshChatList binds a new adapter to this
        // list.
        if (messages == null) {
            messages = new ArrayList<>();
            adapter = null;
        }
        messages.add(chatData);
        refreshChatList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_novel, container, false);
        Analytics.logEvent(0L, "", "", "event_app_chat_screen_shown");

        loadingDialog = new LoadingDialog(getActivity());

        creditsLoader = new AppPreferences(getActivity());
        // premiumState comes from the stored user JSON and may be null, in which case onResume
        // loads the user before any premium check is relied on.
        premiumState = (UserInfo) JsonParser.fromJson(creditsLoader.getUserDetails(), UserInfo.class);

        premiumLoader = new PlanFetcher(getActivity(), this);
        creditLoader = new PlanTask(getActivity(), this);

        chatSectionLayout = rootView.findViewById(R.id.llChatSectionMain);
        suggestion1 = rootView.findViewById(R.id.txtWAN1);
        suggestion2 = rootView.findViewById(R.id.txtWAN2);
        suggestion3 = rootView.findViewById(R.id.txtWAN3);
        suggestion4 = rootView.findViewById(R.id.txtWAN4);
        suggestion5 = rootView.findViewById(R.id.txtWAN5);
        suggestion6 = rootView.findViewById(R.id.txtWAN6);
        suggestion7 = rootView.findViewById(R.id.txtWAN7);
        suggestion8 = rootView.findViewById(R.id.txtWAN8);
        chatList = rootView.findViewById(R.id.rvChat);
        typingText = rootView.findViewById(R.id.txtTyping);
        premiumOptionLayout = rootView.findViewById(R.id.llPremiumOption);
        freeMessageText = rootView.findViewById(R.id.txtTotalFreeMsg);
        buyPremiumText = rootView.findViewById(R.id.txtBuyPremium);
        messageInput = rootView.findViewById(R.id.eTextMsg);
        sendLayout = rootView.findViewById(R.id.llSend);
        sendButton = rootView.findViewById(R.id.imvSendMsg);
        audioButton = rootView.findViewById(R.id.imvSendAudio);
        headerLayout = rootView.findViewById(R.id.llHeaderPatti);
        headerBuyButton = rootView.findViewById(R.id.txtHeaderPattiBuyPremium);

        suggestion1.setOnClickListener(this);
        suggestion2.setOnClickListener(this);
        suggestion3.setOnClickListener(this);
        suggestion4.setOnClickListener(this);
        suggestion5.setOnClickListener(this);
        suggestion6.setOnClickListener(this);
        suggestion7.setOnClickListener(this);
        suggestion8.setOnClickListener(this);
        buyPremiumText.setOnClickListener(this);
        headerBuyButton.setOnClickListener(this);

        sendLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        chatSectionLayout.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.GONE);

        // Runs after all views are bound, because it toggles several of them and reads the
        // visibility of the suggestion section.
        updatePremiumVisibility();


        AnalyticsHelper config=AnalyticsHelper.getInstance();
        RemoteConfig.Builder configSettings=new RemoteConfig.Builder();
        // A minimum fetch interval of 0 makes each fetchAndActivate go to the server instead of
        // reusing a cached config.
        configSettings.setMinimumFetchInterval(0L);
        RemoteConfig settings=configSettings.build();
        Tasks.call(config.executor, new ApplySettingsCall(config, settings));

        // Defaults are registered under the same key name that is later read for this build,
        // chosen by whether the app name contains "AI Chat".
        HashMap<String, Object> addonKeys=new HashMap<>();
        if(getResources().getString(R.string.app_name).contains("AI Chat")){
            addonKeys.put("user_of_param_ai_chat", "params_value");
        }else {
            addonKeys.put("use_of_params", "params_value");
        }
        config.setDefaults(addonKeys);
        // Bound to the activity so the completion callback is dropped if the activity stops; it
        // receives this fragment and the config.
        config.fetchAndActivate().addOnCompleteListener(getActivity(), new ParamsLoadCallback(this, config));

        AdManager.getInstance().showBanner(getActivity(), (LinearLayout) rootView.findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);

        return rootView;
    }

    /**
     * Sends only lastMessage, with no earlier turns, so each reply is answered without chat
     * history; the reply arrives in onResponse or onFailure on this fragment.
     */
    public final void requestChatCompletion() {
        if(ApiClient.isConnected(getActivity())){
            // Clears the input at once, which is why resumed sends rely on lastMessage rather than
            // the field.
            messageInput.setText("");
            isSending = true;
            typingText.setVisibility(View.VISIBLE);
            chatRequest = new ChatRequest();
            chatRequest.model = "gpt-3.5-turbo";
            chatRequest.temperature = 0.5;
            // Premium users get longer replies: up to 500 tokens instead of 200.
            if (premiumState.premium) {
                chatRequest.max_tokens = 500;
            } else {
                chatRequest.max_tokens = 200;
            }
            ChatMsgData msg = new ChatMsgData();
            msg.content = lastMessage;
            msg.role = "user";
            ArrayList<ChatMsgData> msgs = new ArrayList<>();
            msgs.add(msg);
            chatRequest.messages = msgs;
            // The bearer header uses apiToken as it stands at this moment; an empty token still
            // produces a request.
            String authorization = "Bearer " + apiToken;
            Call<ChatResp> call = ApiClient.getService(getActivity(), "https://api.openai.com/v1/")
                    .sendChat(authorization, chatRequest);
            call.enqueue(this);
        }else {
            Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtWAN1) {
            String str = suggestion1.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN2) {
            String str = suggestion2.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN3) {
            String str = suggestion3.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN4) {
            String str = suggestion4.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN5) {
            String str = suggestion5.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN6) {
            String str = suggestion6.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN7) {
            String str = suggestion7.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtWAN8) {
            String str = suggestion8.getText().toString();
            Analytics.logEvent(0L, "", "", "event_app_chat_" + str + "_pressed");
            messageInput.setText("" + str);
        } else if (view.getId() == R.id.txtBuyPremium) {
            openSubscription("event_app_chat_go_premium_pressed");
        } else if (view.getId() == R.id.txtHeaderPattiBuyPremium) {
            openSubscription("event_app_chat_header_patti_go_premium_pressed");
        } else if (view.getId() == R.id.llSend) {
            // Both the send layout and the send icon route here, and the isSending check stops a
            // second request while one is pending.
            if (isSending == false) {
                sendMessage();
            }
        } else if (view.getId() == R.id.imvSendMsg) {
            if (isSending == false) {
                sendMessage();
            }
        } else if (view.getId() == R.id.imvSendAudio) {
            Analytics.logEvent(0L, "", "", "event_app_chat_send_audio_button_pressed");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads in a chain: first the user, whose onUserLoaded then asks for the plan; if the user
        // is already known, only a missing plan is loaded.
        if (premiumState == null) {
            // onUserLoaded then requests the plan.
            premiumLoader.new LoadUserTask().execute();
        } else if (creditState == null) {
            creditLoader.new LoadPlanTask(premiumState.userId, true).execute();
        }
        // Completes a share that was deferred to the subscription screen, running it once on the
        // next resume and resetting the flag.
        if (pendingAction == 0) {
            pendingAction = -1;
            shareMessage();
        }
    }

    /**
     * Logs the given event name and opens the subscription screen; the share path sets
     * pendingAction 0 before this so the share can happen on return.
     */
    public final void openSubscription(String event){
        Analytics.logEvent(0L, "", "", event);
        Intent i = new Intent(getActivity(), SubscriptionActivity.class);
        startActivityForResult(i, 100);
    }

    /**
     * Binds or refreshes the chat list and then clears the busy UI: loading dialog, typing label
     * and keyboard.
     */
    public final void refreshChatList() {
        if (messages != null && messages.size() > 0) {
            // A new adapter is built when none exists or the RecyclerView lost its adapter;
            // otherwise the shared list is re-read in place.
            if (adapter == null || chatList.getAdapter() == null) {
                adapter = new ChatAdapter(getActivity(), messages, chatItemListener);
                chatList.setAdapter(adapter);
            } else {
                chatList.invalidate();
                adapter.notifyDataSetChanged();
            }
        }
        // A new layout manager with stackFromEnd keeps the latest messages anchored at the bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        loadingDialog.dismiss();
        typingText.setVisibility(View.GONE);
        ApiClient.hideKeyboard(getActivity());
    }

    /**
     * Shares shareText through the system chooser as plain text, titled with the app name.
     */
    public  void shareMessage(){
        Analytics.logEvent(0L, "", "", "event_app_chat_share_msg_pressed");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
    }

    @Override
    public void onResponse(Call<ChatResp> call, Response<ChatResp> response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        ChatResp body = response.body();
        // Only a 200 status with a parsed body counts as success; anything else goes to
        // handleErrorResponse.
        if (body != null && response.raw().code() == 200) {
            chatResponse = body;
            if (chatResponse != null) {
                Analytics.logEvent(0L, "Prompt token = "+chatResponse.usage.prompt_tokens+
                        "\nCompletion Tokens = "+chatResponse.usage.completion_tokens+
                        "\n Total Tokens = "+chatResponse.usage.total_tokens, "", "event_app_chat_response_generated_successfully");
            }
            // Without a plan the counter is saved to preferences; with a plan it becomes the
            // plan's remaining credits.
            if (creditState == null) {
                freeMessageCount = freeMessageCount - 1;
                creditsLoader.setDefaultMsgCount(freeMessageCount);
            } else {
                freeMessageCount = freeMessageCount - 1;
                creditState.remainingCredits = freeMessageCount;
                // When credits reach 0 (for example 1 to 0 after this reply), the plan is marked
                // exhausted and saved, and the user record is updated with false and true flags.
                if (freeMessageCount == DEFAULT_VALUE) {
                    creditState.creditsExhausted = true;
                    creditLoader.new UpdatePlanTask(true, freeMessageCount, creditState.id).execute();

                    premiumLoader.new UpdateUserTask(false, true).execute();
                } else {
                    creditState.creditsExhausted = false;
                    creditLoader.new UpdatePlanTask(false, freeMessageCount, creditState.id).execute();
                }
            }
            updateFreeMessageCount();
            // Reuses the same list the adapter holds, so refreshChatList only needs to notify it.
            if (messages == null) {
                messages = new ArrayList<ChatData>();
                adapter = null;
            }
            // Every returned choice is appended as its own row after the user's prompt.
            messages.addAll(chatResponse.choices);
            messageInput.setText("");
            refreshChatList();
            isSending = false;
        } else {
            handleErrorResponse(response);
        }
        // Runs on both success and error paths so the typing label and send lock are always
        // cleared.
        typingText.setVisibility(View.GONE);
        isSending = false;
    }

    @Override
    public void onFailure(Call<ChatResp> call, Throwable t) {
        if (getActivity() == null) {
            return;
        }
        // Removes the prompt row added by addUserMessage, because no reply will follow it.
        messages.remove(messages.size() - 1);
        refreshChatList();
        Analytics.logEvent(0L, "", t.getMessage(), "event_app_chat_send_msg_error_occurred");
        Toast.makeText(getActivity(), "Error :- " + t.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
        isSending = false;
    }

    /**
     * Shows the remaining free messages and decides whether the buy-premium link is visible.
     */
    public final void updateFreeMessageCount() {
        Analytics.logEvent(0L, String.valueOf(freeMessageCount), "", "event_app_chat_message_count_updated");
        String msg = "You have  " + freeMessageCount + " free messages left. ";
        freeMessageText.setText("" + msg);
        // The link appears only below 10 messages and only when premium is offered, for example at
        // a count of 9.
        if (freeMessageCount < 10 && getActivity().getResources().getBoolean(R.bool.premium_available)) {
            buyPremiumText.setVisibility(View.VISIBLE);
        } else {
            buyPremiumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlanLoaded(long id, PlanInfo credit) {
        creditState = credit;
        if (credit == null) {
            if (freeMessageCount == DEFAULT_VALUE) {
                freeMessageCount = creditsLoader.getDefaultMsgCount();
            }
        } else {
            if (freeMessageCount == DEFAULT_VALUE) {
                freeMessageCount = credit.remainingCredits;
            }
        }
        updateFreeMessageCount();
    }

    @Override
    public void onUserLoaded(long id, UserInfo result) {
        premiumState = result;
        updatePremiumVisibility();
        if (creditState == null) {
            creditLoader.new LoadPlanTask(result.userId, true).execute();
        }
    }

    @Override
    public void onAdImpression() {}

    /**
     * For premium users the option, link and header are hidden; for others the header shows only
     * once the chat list has replaced the suggestion section.
     */
    public final void updatePremiumVisibility() {
        if (premiumState != null && premiumState.premium) {
            premiumOptionLayout.setVisibility(View.GONE);
            buyPremiumText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        } else {
            premiumOptionLayout.setVisibility(View.VISIBLE);
            buyPremiumText.setVisibility(View.VISIBLE);
            // While the suggestion section is visible the header stays as it was, so it does not
            // appear before the first message.
            if (chatSectionLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
        // To hide the option completely
        premiumOptionLayout.setVisibility(View.GONE);
        buyPremiumText.setVisibility(View.GONE);
        freeMessageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdStarted() {}

    @Override
    public void onAdDismissed() {
        if(pendingAction == 1){
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
            sendButton.setEnabled(true);
            addUserMessage(lastMessage);
            requestChatCompletion();
        }
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdClosed() {
        Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
        sendButton.setEnabled(true);
        addUserMessage(lastMessage);
        requestChatCompletion();
    }

    @Override
    public void onAdFailedToLoad() {}

    @Override
    public void onAdShown() {}

    @Override
    public void onAdClicked() {}
}
