/*
 * Runs a chat screen that sends the typed prompt to the OpenAI chat completions endpoint and shows
 * the exchange in a RecyclerView. onCreateView binds the views, starts a remote-config fetch and
 * shows a banner; onResume and onUserLoaded load the user and the plan, and onPlanLoaded sets
 * freeMsgCount from the plan or from preferences. A send passes through sendMessage's quota
 * checks, then addUserMessage and sendChatRequest, and ends in onResponse or onFailure, with
 * isSending blocking overlapping sends. Each successful reply lowers freeMsgCount and writes it
 * back to preferences or to the plan. Ad, reward and subscription callbacks resume a held send or
 * share through userMessage, shareText and pendingAction.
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

import adapter.ChatAdapter;
import ads.AdListenerHost;
import ads.AdManager;
import analytics.Analytics;
import api.ApiClient;
import api.ErrorBody;
import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.tasks.Tasks;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.response.ChatData;
import com.lib.chat.gpt.main.model.response.ChatMsgData;
import com.lib.chat.gpt.main.model.response.ChatResp;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ChatFragment extends AiBaseFragment implements View.OnClickListener,
        Callback<ChatResp>,
        PlanFetcher.PlanFetchListener,
        PlanTask.PlanListener, AdListenerHost.AdListener,
        AdManager.AdListener {

    public View rootView;

    public LinearLayoutCompat chatSectionLayout;
    public AppCompatTextView explainFirstText;
    public AppCompatTextView explainSecondText;
    public AppCompatTextView writeEssayFirstText;
    public AppCompatTextView writeEssaySecondText;
    public AppCompatTextView writeEssayThirdText;
    public AppCompatTextView translateFirstText;
    public AppCompatTextView getRecipeFirstText;
    public AppCompatTextView doMathFirstText;
    public RecyclerView chatList;
    public LinearLayoutManager layoutManager;
    public ChatAdapter chatAdapter;
    public AppCompatTextView typingText;

    public LinearLayoutCompat premiumOptionLayout;
    public AppCompatTextView remainingMsgText;
    public AppCompatTextView buyPremiumText;

    public EditText messageEdit;
    public LinearLayoutCompat sendLayout;
    public ImageView sendButton;
    public ImageView messageVoice;
    /**
     * Trimmed text of the last send attempt; sendChatRequest and the ad and subscription callbacks
     * all resend this value, not the edit field.
     */
    public String userMessage = "";
    /**
     * Messages left: plan credits when a plan exists, otherwise the count stored in preferences.
     * Only onPlanLoaded fills it, and only while it is 0; onResponse lowers it by one per reply.
     */
    public int freeMsgCount = 0;
    public PlanFetcher dataLoader;
    public UserInfo premiumState;
    /**
     * True from sendChatRequest until onResponse or onFailure; onClick ignores send taps while it
     * is set, so only one request is in flight.
     */
    public boolean isSending = false;
    /**
     * Sent as the bearer token in sendChatRequest, so it must hold a key before the first send.
     */
    public String apiKey = "";
    /**
     * Preferences holding the stored user details and the free message count used when there is no
     * plan.
     */
    public AppPreferences messageCounter;
    public LoadingDialog loadingDialog;
    public LinearLayoutCompat headerPattiLayout;
    public AppCompatTextView headerBuyPremiumText;

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_chat, container, false);

        Analytics.logEvent(0L, "", "", "event_app_chat_screen_shown");

        loadingDialog = new LoadingDialog(getActivity());
        messageCounter = new AppPreferences(getActivity());
        // Null without stored user details: updatePremiumViews below then shows the free views
        // until onResume has loaded the user.
        premiumState = JsonParser.fromJson(messageCounter.getUserDetails(), UserInfo.class);

        dataLoader = new PlanFetcher(getActivity(), this);
        // planLoader is declared further down; onResume and onUserLoaded use it to request a missing plan.
        planLoader = new PlanTask(getActivity(), this);

        chatSectionLayout = rootView.findViewById(R.id.llChatSectionMain);

        explainFirstText = rootView.findViewById(R.id.txtExplainFirst);
        explainSecondText = rootView.findViewById(R.id.txtExplainSecond);
        writeEssayFirstText = rootView.findViewById(R.id.txtWEFirst);
        writeEssaySecondText = rootView.findViewById(R.id.txtWESecond);
        writeEssayThirdText = rootView.findViewById(R.id.txtWEThird);
        translateFirstText = rootView.findViewById(R.id.txtTranslateFirst);


        getRecipeFirstText = rootView.findViewById(R.id.txtGRFirst);
        doMathFirstText = rootView.findViewById(R.id.txtDMFirst);

        chatList = rootView.findViewById(R.id.rvChat);
        typingText = rootView.findViewById(R.id.txtTyping);


        premiumOptionLayout = rootView.findViewById(R.id.llPremiumOption);
        remainingMsgText = rootView.findViewById(R.id.txtTotalFreeMsg);
        buyPremiumText = rootView.findViewById(R.id.txtBuyPremium);
        messageEdit = rootView.findViewById(R.id.eTextMsg);
        sendLayout = rootView.findViewById(R.id.llSend);
        sendButton = rootView.findViewById(R.id.imvSendMsg);
        messageVoice = rootView.findViewById(R.id.imvSendAudio);
        headerPattiLayout = rootView.findViewById(R.id.llHeaderPatti);
        headerBuyPremiumText = rootView.findViewById(R.id.txtHeaderPattiBuyPremium);


        explainFirstText.setOnClickListener(this);
        explainSecondText.setOnClickListener(this);

        writeEssayFirstText.setOnClickListener(this);
        writeEssaySecondText.setOnClickListener(this);
        writeEssayThirdText.setOnClickListener(this);

        translateFirstText.setOnClickListener(this);

        getRecipeFirstText.setOnClickListener(this);
        doMathFirstText.setOnClickListener(this);

        buyPremiumText.setOnClickListener(this);
        headerBuyPremiumText.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageVoice.setOnClickListener(this);

        messageEdit.addTextChangedListener(new MessageTextWatcher(this));


        chatSectionLayout.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.GONE);

        updatePremiumViews();

        AnalyticsHelper remoteConfig = AnalyticsHelper.getInstance();
        RemoteConfig.Builder settingsBuilder = new RemoteConfig.Builder();
        // An interval of 0 lets every fetch reach the server instead of returning cached values.
        settingsBuilder.setMinimumFetchInterval(0L);
        RemoteConfig settings = settingsBuilder.build();
        // Applies the settings on the remote-config executor before the defaults and the fetch
        // below are issued.
        Tasks.call(remoteConfig.executor, new ApplySettingsCall(remoteConfig, settings));
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The key depends on whether the app name contains "AI Chat", so differently named builds
        // read their API key from different remote-config keys.
        params.put(getResources().getString(R.string.app_name).contains("AI Chat") ? "user_of_param_ai_chat" : "use_of_params", "params_value");
        remoteConfig.setDefaults(params);
        // The listener is tied to the activity, so its callback is dropped once that activity
        // stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), new ConfigFetchListener(this, remoteConfig));

        AdManager.getInstance().showBanner(getActivity(), (LinearLayout) rootView.findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);

        return rootView;
    }

    /**
     * Hides the premium strip and buy options for premium users; otherwise shows them, and shows
     * the header strip only once the suggestion section is hidden, i.e. after the first message.
     */
    public final void updatePremiumViews() {
        if (premiumState != null && premiumState.premium) {
            premiumOptionLayout.setVisibility(View.GONE);
            buyPremiumText.setVisibility(View.GONE);
            headerPattiLayout.setVisibility(View.GONE);
        } else {
            premiumOptionLayout.setVisibility(View.VISIBLE);
            buyPremiumText.setVisibility(View.VISIBLE);
            if (chatSectionLayout.getVisibility() == View.GONE) {
                headerPattiLayout.setVisibility(View.VISIBLE);
            }
        }

        // The premium option and buy button end up hidden either way; only the counter shows
        premiumOptionLayout.setVisibility(View.GONE);
        buyPremiumText.setVisibility(View.GONE);
        remainingMsgText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // User details are reloaded only when none are held; onUserLoaded stores them, refreshes
        // the views and then requests the plan.
        if (premiumState == null) {
            dataLoader.new LoadUserTask().execute();
        } else if (planState == null) {
            planLoader.new LoadPlanTask(premiumState.userId, true).execute();
        }

        // 0 marks a share held while the subscription screen was open; resetting to -1 first makes
        // the share run once per return.
        if (pendingAction == 0) {
            pendingAction = -1;
            shareChat();
        }
    }

    /**
     * The buy button shows only below 10 messages and only when the premium_available resource is
     * true: with 9 left it is visible, with 10 it is hidden.
     */
    public final void updateMessageCounter() {
        Analytics.logEvent(0L, String.valueOf(freeMsgCount), "", "event_app_chat_message_count_updated");
        String text = "You have  " + freeMsgCount + " free messages left. ";
        remainingMsgText.setText("" + text);
        buyPremiumText.setVisibility(freeMsgCount < 10 &&
                getActivity().getResources().getBoolean(R.bool.premium_available)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires premiumState to be loaded. Premium users skip every check; a non-premium user with
     * a plan is stopped when credits are exhausted, and one without a plan is stopped at
     * freeMsgCount 0. Both are sent to the subscription screen, and the message is neither added
     * nor sent.
     */
    public final void sendMessage() {

        userMessage = messageEdit.getText().toString().trim();

        Analytics.logEvent(0L, userMessage, "", "event_app_chat_send_button_pressed");

        // An empty or whitespace-only field gets a toast and no request.
        if (userMessage.length() == 0) {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
        } else {
            int defaultMsgCount = getActivity().getResources().getInteger(R.integer.default_free_msg_count);
            if (!premiumState.premium) {
                if (planState != null) {
                    if (planState.creditsExhausted) {
                        Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                        openSubscriptionWithEvent("event_app_chat_expired_premium_started");
                        return;
                    }
                } else {
                    if (freeMsgCount == 0) {
                        openSubscriptionWithEvent("event_app_chat_premium_started");
                        return;
                    }
                }
            }

            addUserMessage(userMessage);
            sendChatRequest();
        }

    }

    /**
     * Logs the given event name, then opens the subscription screen with request code 100.
     */
    public final void openSubscriptionWithEvent(String event) {
        Analytics.logEvent(0L, "", "", event);
        startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
    }


    /**
     * Switches from the suggestion section to the chat list and appends the user's message as a
     * ChatData with role "user".
     */
    public final void addUserMessage(String message) {
        chatSectionLayout.setVisibility(View.GONE);
        // The header strip stays hidden for premium users and whenever the app name contains
        // "Email".
        headerPattiLayout.setVisibility(
                getResources().getString(R.string.app_name).contains("Email") ||
                        premiumState.premium
                        ? View.GONE : View.VISIBLE);
        chatList.setVisibility(View.VISIBLE);
        ChatMsgData newMsg = new ChatMsgData();
        newMsg.content = message;
        newMsg.role = "user";

        ChatData data = new ChatData();
        data.message = newMsg;

        // Clearing chatAdapter when the list is created makes refreshChatList build a new adapter
        // bound to this list.
        if (chatData == null) {
            chatData = new ArrayList<>();
            chatAdapter = null;
        }
        chatData.add(data);
        refreshChatList();
    }

    /**
     * Only the current userMessage goes into messages, so each request carries no earlier turns of
     * the conversation. Without a connection it shows a toast, leaves the field text and isSending
     * untouched, and enqueues nothing.
     */
    public final void sendChatRequest() {
        if (ApiClient.isConnected(getActivity())) {
            messageEdit.setText("");
            isSending = true;
            typingText.setVisibility(View.VISIBLE);
            chatRequest = new ChatRequest();
            chatRequest.model = "gpt-3.5-turbo";
            chatRequest.temperature = 0.5;
            // Caps the reply length: 500 tokens for premium users, 200 otherwise.
            chatRequest.max_tokens = premiumState.premium ? 500L : 200L;

            ChatMsgData messageData = new ChatMsgData();
            messageData.content = userMessage;
            messageData.role = "user";
            ArrayList<ChatMsgData> messages = new ArrayList<>();
            messages.add(messageData);

            chatRequest.messages = messages;

            String token = "Bearer " + apiKey;
            String baseUrl = "https://api.openai.com/v1/";
            // Enqueues the call asynchronously; Retrofit delivers the result to onResponse or
            // onFailure on the main thread.
            ApiClient.getService(getActivity(), baseUrl).sendChat(token, chatRequest).enqueue(this);
        } else {
            Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Called after both the user message and the reply. It builds an adapter when none is attached
     * and otherwise only notifies it of the change.
     */
    public final void refreshChatList() {
        if (chatData != null && chatData.size() > 0) {
            if (chatAdapter == null || chatList.getAdapter() == null) {
                chatAdapter = new ChatAdapter(getActivity(), chatData, chatRowListener);
                chatList.setAdapter(chatAdapter);
            } else {
                chatList.invalidate();
                chatAdapter.notifyDataSetChanged();
            }
        }

        // A fresh layout manager with stackFromEnd keeps the list anchored at the newest message
        // at the bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);

        // Also ends the waiting state: dismisses the loading dialog, hides the typing indicator
        // and closes the keyboard.
        loadingDialog.dismiss();
        typingText.setVisibility(View.GONE);
        ApiClient.hideKeyboard(getActivity());
    }

    /**
     * Handles taps on chat rows; actions 0 to 3 do nothing here.
     */
    public ChatAdapter.ChatRowListener chatRowListener = new ChatAdapter.ChatRowListener() {
        @Override
        public void onRowAction(ChatData chatData, int tapAction, int position) {

            switch (tapAction) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                // A premium user with credits left shares at once. Otherwise pendingAction is set
                // to 0 and the subscription screen opens, and onResume shares the text on return.
                case ChatAdapter.ACTION_SHARE:
                    shareText = ChatFragment.this.chatData.get(position).message.content;
                    if (premiumState.premium) {
                        if (planState != null && planState.creditsExhausted) {
                            pendingAction = 0;
                            Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
                            openSubscriptionWithEvent("event_app_chat_expired_premium_started");
                            return;
                        } else {
                            shareChat();
                            return;
                        }
                    } else {
                        pendingAction = 0;
                        openSubscriptionWithEvent("event_app_chat_chat_row_share_premium_started");
                        return;
                    }
                case ChatAdapter.ACTION_PREMIUM:
                    openSubscriptionWithEvent("event_app_chat_chat_row_go_premium_pressed");
                    break;
            }

        }
    };
    /**
     * Text of the tapped row, kept so onResume can share it after the subscription screen closes.
     */
    public String shareText = "";

    /**
     * Sends shareText through the system chooser as plain text, titled with the app name.
     */
    public void shareChat() {

        Analytics.logEvent(0L, "", "", "event_app_chat_share_msg_pressed");

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));

    }


    @Override
    public void onClick(View view) {
        // Each suggestion chip copies its text into the input field and logs an event whose name
        // includes that text; nothing is sent until the user taps send.
        if (view.getId() == R.id.txtExplainFirst) {
            String text = StringUtils.textOf(explainFirstText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtExplainSecond) {
            String text = StringUtils.textOf(explainSecondText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtWEFirst) {
            String text = StringUtils.textOf(writeEssayFirstText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtWESecond) {
            String text = StringUtils.textOf(writeEssaySecondText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtWEThird) {
            String text = StringUtils.textOf(writeEssayThirdText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtTranslateFirst) {
            String text = StringUtils.textOf(translateFirstText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtGRFirst) {
            String text = StringUtils.textOf(getRecipeFirstText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtDMFirst) {
            String text = StringUtils.textOf(doMathFirstText);
            Analytics.logEvent(0L, "", "", "event_app_chat_" + text + "_pressed");
            messageEdit.setText("" + text);
        } else if (view.getId() == R.id.txtBuyPremium) {
            openSubscriptionWithEvent("event_app_chat_go_premium_pressed");
        } else if (view.getId() == R.id.txtHeaderPattiBuyPremium) {
            openSubscriptionWithEvent("event_app_chat_header_patti_go_premium_pressed");
        } else if (view.getId() == R.id.llSend
                || view.getId() == R.id.imvSendMsg) {
            if (!isSending) {
                sendMessage();
            }
        } else if (view.getId() == R.id.imvSendAudio) {
            Analytics.logEvent(0L, "", "", "event_app_chat_send_audio_button_pressed");
        }
    }

    @Override
    public void onUserLoaded(long code, UserInfo data) {
        premiumState = data;
        updatePremiumViews();
        if (planState == null) {
            planLoader.new LoadPlanTask(data.userId, true).execute();
        }
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded() {

    }

    /**
     * Last successful reply body.
     */
    public ChatResp chatResponse;
    /**
     * Request most recently built by sendChatRequest.
     */
    public ChatRequest chatRequest;
    /**
     * Conversation shown in the list: user messages plus each reply's choices. It stays null until
     * the first send.
     */
    public ArrayList<ChatData> chatData;
    /**
     * Error body parsed from a failed HTTP reply.
     */
    public ErrorBody errorResponse;
    /**
     * Loads and updates the plan; its results arrive in onPlanLoaded.
     */
    public PlanTask planLoader;
    /**
     * Loaded plan, or null when the user has none; while null, the message count lives in
     * preferences.
     */
    public PlanInfo planState;

    @Override
    public void onResponse(Call<ChatResp> call, Response<ChatResp> response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }

        // Only a non-null body with HTTP 200 counts as a reply; any other status is handed to
        // parseErrorResponse.
        if (response.body() != null && response.raw().code() == 200) {
            chatResponse = response.body();
            if (chatResponse != null) {
                Analytics.logEvent(0L, "Prompt token = " + chatResponse.usage.prompt_tokens +
                        "\nCompletion Tokens = " + chatResponse.usage.completion_tokens +
                        "\n Total Tokens = " + chatResponse.usage.total_tokens, "", "event_app_chat_response_generated_successfully");

            }

            // Worked case with a plan: remainingCredits 1 gives freeMsgCount 1, and this reply
            // brings it to 0, so the plan is marked exhausted and both the plan and the user
            // update tasks run. With 5 credits it becomes 4, and only the plan update runs.
            --freeMsgCount;
            if (planState == null) {
                messageCounter.setDefaultMsgCount(freeMsgCount);
            } else {
                planState.remainingCredits = freeMsgCount;
                if (planState.remainingCredits == 0) {
                    planState.creditsExhausted = true;
                    planLoader.new UpdatePlanTask(true, planState.remainingCredits, planState.id).execute();
                    dataLoader.new UpdateUserTask(false, true).execute();
                } else {
                    planState.creditsExhausted = false;
                    planLoader.new UpdatePlanTask(false, planState.remainingCredits, planState.id).execute();
                }
            }
            updateMessageCounter();

            if (chatData == null) {
                chatData = new ArrayList<>();
                chatAdapter = null;
            }
            // Appends every choice of the reply to the conversation.
            chatData.addAll(chatResponse.choices);
            messageEdit.setText("");
            refreshChatList();
            isSending = false;
        } else {
            parseErrorResponse(response);
        }

        // Cleared on both paths so the send button works again after an HTTP error.
        typingText.setVisibility(View.GONE);
        isSending = false;
    }

    @Override
    public void onFailure(Call<ChatResp> call, Throwable throwable) {
        if (getActivity() == null) {
            return;
        }
        // Removes the last entry, which is the user message added just before the request, so a
        // failed prompt does not stay on screen.
        chatData.remove(chatData.size() - 1);
        refreshChatList();
        Analytics.logEvent(0L, "", throwable.getMessage(), "event_app_chat_send_msg_error_occurred");
        Toast.makeText(getActivity(), "Error :- " + throwable.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
        isSending = false;
    }


    /**
     * Reads the error body line by line into one string and parses it as ErrorBody; any exception
     * in reading or parsing ends in a generic toast.
     */
    public final void parseErrorResponse(Response<ChatResp> response) {
        try {
            StringBuilder sb;
            BufferedReader br;
            sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            String read;
            try {
                while ((read = br.readLine()) != null) {
                    sb.append(read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            errorResponse = JsonParser.fromJson(sb.toString(), ErrorBody.class);
            Objects.requireNonNull(errorResponse);
            Objects.requireNonNull(null);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * -1 means nothing is held, 0 means a share is held for onResume, and 1 means a send is held
     * for the ad callbacks.
     */
    public int pendingAction = -1;

    /**
     * When the premium_available and show_paywall_at_send_click resources are both true, this
     * opens the paywall through subscriptionLauncher; otherwise it sends the held message only
     * when pendingAction is 1.
     */
    @Override
    public void onRewardEarned(RewardItem adData) {
        if (getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        } else {
            if (pendingAction == 1) {
                sendButton.setEnabled(true);
                addUserMessage(userMessage);
                sendChatRequest();
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. Only RESULT_OK sends the held userMessage.
     */
    public ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Analytics.logEvent(0L, "", "", "event_app_chat_callback_from_sub_class");
                        sendButton.setEnabled(true);
                        addUserMessage(userMessage);
                        sendChatRequest();
                    }
                }
            });

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdStarted() {

    }

    /**
     * Resumes the held send only when pendingAction is 1.
     */
    @Override
    public void onAdDismissed() {
        if (pendingAction == 1) {
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
            sendButton.setEnabled(true);
            addUserMessage(userMessage);
            sendChatRequest();
        }
    }

    /**
     * Unlike onAdDismissed, this sends userMessage without checking pendingAction.
     */
    @Override
    public void onAdClosed() {
        Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_dismiss_pressed");
        sendButton.setEnabled(true);
        addUserMessage(userMessage);
        sendChatRequest();
    }

    /**
     * With both paywall resources true, a failed ad opens the subscription screen for a result;
     * otherwise the held message is sent anyway.
     */
    @Override
    public void onAdError(AdError adError) {
        if (getActivity().getResources().getBoolean(R.bool.premium_available)
                && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
            Analytics.logEvent(0L, "", "", "event_app_chat_inter_ad_show_failed");
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("startAsResult", true);
            subscriptionLauncher.launch(intent, null);
        } else {
            sendButton.setEnabled(true);
            addUserMessage(userMessage);
            sendChatRequest();
        }
    }

    @Override
    public void onPlanLoaded(long code, PlanInfo data) {
        planState = data;
        if (planState == null) {
            if (freeMsgCount == 0) {
                freeMsgCount = messageCounter.getDefaultMsgCount();
            }
        } else {
            if (freeMsgCount == 0) {
                freeMsgCount = planState.remainingCredits;
            }
        }
        updateMessageCounter();
    }

    @Override
    public void onAdFailedToLoad() {

    }
}
