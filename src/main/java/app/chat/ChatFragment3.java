/*
 * Runs a chat screen where each prompt, typed or picked from a suggestion chip, is added to a
 * RecyclerView list and sent alone as a one-message request to a chat completions endpoint; the
 * reply's choices are appended on success. Before a send, non-premium users are checked against a
 * credit count: an exhausted plan or a zero free count opens the subscription screen, and a count
 * past a threshold shows an interstitial ad first. The ad callbacks and the subscription result
 * launcher then add and send the saved message. freeMsgCount is seeded by onPlanLoaded, lowered
 * once per successful reply and written back to preferences or the plan record. onResume loads the
 * user, then the plan, and replays a share deferred through pendingAction.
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
import prefs.AppPreferences;
import remoteconfig.AnalyticsHelper;
import remoteconfig.ApplySettingsCall;
import remoteconfig.RemoteConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import reward.RewardItem;
import plans.PlanFetcher;
import plans.PlanTask;

/**
 * Acts as its own click handler, network callback, user and plan loader listener and listener for
 * both ad interfaces, so all of these events meet here and share the fields below.
 */
public class ChatFragment3 extends AiBaseFragment implements View.OnClickListener, Callback<ChatResp>, PlanFetcher.PlanFetchListener, PlanTask.PlanListener, AdListenerHost.AdListener, AdManager.AdListener
{
	public ChatRequest chatRequest;
	public static final int defaultIndex = 0;
	/**
	 * Trimmed text of the latest send attempt. It is kept so that ad callbacks and the
	 * subscription result can add and send the same text later.
	 */
	public String currentMessage = "";
	public ChatResp chatResponse;
	public ArrayList<ChatData> chatList;
	public ChatAdapter chatAdapter;
	public LinearLayoutManager layoutManager;
	public LoadingDialog loadingDialog;
	/**
	 * Credits left. With no plan this is the free count from preferences; otherwise it is the
	 * plan's remainingCredits. It stays 0 until onPlanLoaded seeds it, and while it is 0 a
	 * non-plan send opens the subscription screen instead.
	 */
	public int freeMsgCount = 0;
	/**
	 * Set in requestChatCompletion and cleared in onResponse and onFailure; onClick ignores send
	 * taps while it is true, so only one request is in flight.
	 */
	public boolean sending = false;
	public String apiKey = "";

	public View rootView;
	public LinearLayoutCompat chatSectionLayout;
	public AppCompatTextView suggestionText1;
	public AppCompatTextView suggestionText2;
	public AppCompatTextView suggestionText3;
	public AppCompatTextView suggestionText4;
	public AppCompatTextView suggestionText5;
	public AppCompatTextView suggestionText6;
	public AppCompatTextView suggestionText7;
	public AppCompatTextView suggestionText8;
	public RecyclerView chatRecycler;
	public AppCompatTextView typingText;
	public LinearLayoutCompat premiumOptionLayout;
	public AppCompatTextView freeMsgText;
	public AppCompatTextView buyPremiumText;
	public EditText messageInput;
	public LinearLayoutCompat sendLayout;
	public ImageView sendButton;
	public ImageView sendAudioView;
	public LinearLayoutCompat headerPattiLayout;
	public AppCompatTextView headerBuyPremiumText;
	public UserInfo userInfo;
	public AppPreferences sessionManager;
	public PlanInfo planInfo;
	public PlanFetcher userInfoTask;
	public PlanTask planTask;
	/**
	 * -1 means nothing is pending, 0 means a share waits for onResume, and 1 means a send waits on
	 * the interstitial ad callbacks.
	 */
	public int pendingAction = -1;
	public String sharedText = ""; //use it to save share text when user has open subscription class
	public ErrorBody errorBody;

	public ChatAdapter.ChatRowListener chatRowListener = new ChatAdapter.ChatRowListener() {
		@Override
		public void onRowAction(ChatData chatData, int type, int index) {
			if (type == ChatAdapter.ACTION_SHARE) {
				//share chat response
				sharedText = chatList.get(index).message.content;
				if (!userInfo.premium) {
					// Setting 0 makes onResume run shareResponse after the subscription screen
					// closes, whatever the outcome of that screen.
					pendingAction = 0;
					openSubscription("event_app_chat_chat_row_share_premium_started");
				} else {
					// Premium users whose plan credits are used up are also redirected before they
					// can share.
					if (planInfo != null && planInfo.creditsExhausted) {
						pendingAction = 0;
						Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
						openSubscription("event_app_chat_expired_premium_started");
						return;
					}
					shareResponse();
				}
			}
			else if(type == ChatAdapter.ACTION_PREMIUM)
			{
				openSubscription("event_app_chat_chat_row_go_premium_pressed");
			}
		}
	};

	/**
	 * Registered in a field initializer because AndroidX requires registerForActivityResult to be
	 * called before the fragment reaches the created state. Only RESULT_OK resumes the held send.
	 */
	public ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			if (result.getResultCode() == Activity.RESULT_OK) {
				Analytics.logEvent(0, "", "", "event_app_chat_callback_from_sub_class");
				sendButton.setEnabled(true);
				addUserMessage(currentMessage);
				requestChatCompletion();
			}
		}
	});


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_paragraph, container, false);
		Analytics.logEvent(0, "", "", "event_app_chat_screen_shown");
		loadingDialog = new LoadingDialog(getActivity());
		sessionManager = new AppPreferences(getActivity());
		// May yield null when nothing is stored; onResume then loads the user through
		// userInfoTask.
		userInfo = (UserInfo) JsonParser.fromJson(sessionManager.getUserDetails(), UserInfo.class);
		userInfoTask = new PlanFetcher(getActivity(), this);
		planTask = new PlanTask(getActivity(), this);
		chatSectionLayout = rootView.findViewById(R.id.llChatSectionMain);
		suggestionText1 = rootView.findViewById(R.id.txtWAP1);
		suggestionText2 = rootView.findViewById(R.id.txtWAP2);
		suggestionText3 = rootView.findViewById(R.id.txtWAP3);
		suggestionText4 = rootView.findViewById(R.id.txtWAP4);
		suggestionText5 = rootView.findViewById(R.id.txtWAP5);
		suggestionText6 = rootView.findViewById(R.id.txtWAP6);
		suggestionText7 = rootView.findViewById(R.id.txtWAP7);
		suggestionText8 = rootView.findViewById(R.id.txtWAP8);
		chatRecycler = rootView.findViewById(R.id.rvChat);
		typingText = rootView.findViewById(R.id.txtTyping);
		premiumOptionLayout = rootView.findViewById(R.id.llPremiumOption);
		freeMsgText = rootView.findViewById(R.id.txtTotalFreeMsg);
		buyPremiumText = rootView.findViewById(R.id.txtBuyPremium);
		messageInput = rootView.findViewById(R.id.eTextMsg);
		sendLayout = rootView.findViewById(R.id.llSend);
		sendButton = rootView.findViewById(R.id.imvSendMsg);
		sendAudioView = rootView.findViewById(R.id.imvSendAudio);
		headerPattiLayout = rootView.findViewById(R.id.llHeaderPatti);
		headerBuyPremiumText = rootView.findViewById(R.id.txtHeaderPattiBuyPremium);

		suggestionText1.setOnClickListener(this);
		suggestionText2.setOnClickListener(this);
		suggestionText3.setOnClickListener(this);
		suggestionText4.setOnClickListener(this);
		suggestionText5.setOnClickListener(this);
		suggestionText6.setOnClickListener(this);
		suggestionText7.setOnClickListener(this);
		suggestionText8.setOnClickListener(this);
		buyPremiumText.setOnClickListener(this);
		headerBuyPremiumText.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sendAudioView.setOnClickListener(this);
		messageInput.addTextChangedListener(new MessageTextWatcher(this));

		// The suggestion section starts visible and the chat list hidden; addUserMessage swaps
		// them on the first message.
		chatSectionLayout.setVisibility(View.VISIBLE);
		chatRecycler.setVisibility(View.GONE);
		updatePremiumVisibility();

		AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
		RemoteConfig.Builder settingsBuilder = new RemoteConfig.Builder();
		// A minimum interval of 0 is passed, so a fetch is not held back by an earlier one.
		// Tasks.call applies these settings on the helper's own executor.
		settingsBuilder.setMinimumFetchInterval(0L);
		RemoteConfig remoteConfig = settingsBuilder.build();
		Tasks.call(analyticsHelper.executor, new ApplySettingsCall(analyticsHelper, remoteConfig));
		HashMap<String, Object> user_params = new HashMap<>();
		// The default key is chosen by whether the app name resource contains a given substring.
		if (getResources().getString(R.string.app_name).contains("AI Chat")) {
			user_params.put("user_of_param_ai_chat", "params_value");
		} else {
			user_params.put("use_of_params", "params_value");
		}
		analyticsHelper.setDefaults(user_params);
		// Completion is delivered to RemoteConfigListener and tied to the activity's lifecycle.
		analyticsHelper.fetchAndActivate().addOnCompleteListener(getActivity(), new RemoteConfigListener(this, analyticsHelper));
		AdManager.getInstance().showBanner(getActivity(), rootView.findViewById(R.id.banner_container), AdSize.BANNER_HEIGHT_50);
		return rootView;
	}


	public final void updatePremiumVisibility() {
		if (userInfo != null && userInfo.premium) {
			premiumOptionLayout.setVisibility(View.GONE);
			buyPremiumText.setVisibility(View.GONE);
			headerPattiLayout.setVisibility(View.GONE);
		} else {
			premiumOptionLayout.setVisibility(View.VISIBLE);
			buyPremiumText.setVisibility(View.VISIBLE);
			// For non-premium users the header strip is shown only after the suggestion section
			// has been hidden.
			if (chatSectionLayout.getVisibility() == View.GONE) {
				headerPattiLayout.setVisibility(View.VISIBLE);
			}
		}
		//premium option and buy premium text always end up hidden
		premiumOptionLayout.setVisibility(View.GONE);
		buyPremiumText.setVisibility(View.GONE);
		// The free-message text stays visible whether or not the user is premium.
		freeMsgText.setVisibility(View.VISIBLE);
	}

	public final void openSubscription(String eventName) {
		Analytics.logEvent(0, "", "", eventName);
		// This launch uses request code 100 rather than subscriptionLauncher, so its result never
		// reaches that launcher's callback. After it, onResume handles pendingAction 0.
		startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txtWAP1) {
			String wrtingTxt = suggestionText1.getText().toString();
			// A chip's label is put into the analytics event name and copied into the input. This
			// does not send; the user still has to tap send.
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP2) {
			String wrtingTxt = suggestionText2.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP3) {
			String wrtingTxt = suggestionText3.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP4) {
			String wrtingTxt = suggestionText4.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP5) {
			String wrtingTxt = suggestionText5.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP6) {
			String wrtingTxt = suggestionText6.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP7) {
			String wrtingTxt = suggestionText7.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtWAP8) {
			String wrtingTxt = suggestionText8.getText().toString();
			Analytics.logEvent(0, "", "", "event_app_chat_" + wrtingTxt + "_pressed");
			messageInput.setText("" + wrtingTxt);
		} else if (v.getId() == R.id.txtBuyPremium) {
			openSubscription("event_app_chat_go_premium_pressed");
		} else if (v.getId() == R.id.txtHeaderPattiBuyPremium) {
			openSubscription("event_app_chat_header_patti_go_premium_pressed");
		} else if (v.getId() == R.id.llSend) {
			// The send layout and the send icon both route here, and both are ignored while a
			// request is in flight.
			if (sending) {
				return;
			}
			sendMessage();
		} else if (v.getId() == R.id.imvSendMsg) {
			if (sending) {
				return;
			}
			sendMessage();
		} else if (v.getId() == R.id.imvSendAudio) {
			Analytics.logEvent(0, "", "", "event_app_chat_send_audio_button_pressed");
		}
	}

	public final void sendMessage() {
		String msgContent = messageInput.getText().toString().trim();
		Analytics.logEvent(0, msgContent, "", "event_app_chat_send_button_pressed");
		currentMessage = msgContent;
		// An empty or whitespace-only input only shows a toast, but currentMessage has already
		// been overwritten with "".
		if (currentMessage.length() == 0) {
			Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
		} else {
			int defaultFreeMsgCount = getActivity().getResources().getInteger(R.integer.default_free_msg_count);
			//don't show ad and interstitial ad to Pro users
			if (!userInfo.premium) {
				// When a plan is loaded, the only check is whether its credits are used up; no
				// interstitial ad is shown on this path.
				if (planInfo != null) {
					if (planInfo.creditsExhausted) {
						Toast.makeText(getActivity(), "Plan credit completed, please re-subscribe", Toast.LENGTH_LONG).show();
						openSubscription("event_app_chat_expired_premium_started");
						return;
					}
				} else {
					// With no plan, a zero free count opens the subscription screen and the
					// message is not added.
					if (freeMsgCount == 0) {
						openSubscription("event_app_chat_premium_started");
						return;
					}
					else
					{
						//show interstitial ad while the free count is at most the default message count - 2
						int afterSentMsgCount = defaultFreeMsgCount - 2;
						// For example, with a default of 10 the threshold is 8. Counts 9 and 10
						// send at once, while counts 8 down to 1 show an ad first. Send stays
						// disabled until an ad callback or the launcher resumes the send.
						if(freeMsgCount <= afterSentMsgCount) {
							pendingAction = 1;
							sendButton.setEnabled(false);
							Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_showing");
							// If showing the ad throws, another ad is loaded for a later send,
							// send is re-enabled, and control falls through to send immediately.
							try {
								AdManager.getInstance().showInterstitial(getActivity(), this);
								return;
							} catch (Exception e) {
								AdManager.getInstance().loadInterstitial(getActivity(), this);
								e.printStackTrace();
								Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
								sendButton.setEnabled(true);
							}
						}
					}
				}
			}
			// The message is added to the list before the request is made, which is why onFailure
			// can remove the last entry.
			addUserMessage(currentMessage);
			requestChatCompletion();
		}
	}

	public final void addUserMessage(String message) {
		chatSectionLayout.setVisibility(View.GONE);
		//show chat recycler and prompt layout
		if (getResources().getString(R.string.app_name).contains("Email") || userInfo.premium) {
			headerPattiLayout.setVisibility(View.GONE);
		} else {
			headerPattiLayout.setVisibility(View.VISIBLE);
		}
		chatRecycler.setVisibility(View.VISIBLE);
		ChatMsgData messageData = new ChatMsgData();
		messageData.content = message;
		messageData.role = "user";
		ChatData chatData = new ChatData();
		chatData.message = messageData;
		// A null adapter makes refreshChatList build a fresh adapter bound to the new list.
		if (chatList == null) {
			chatList = new ArrayList<>();
			chatAdapter = null;
		}
		chatList.add(chatData);
		refreshChatList();
	}

	public final void refreshChatList() {
		if (chatList != null && chatList.size() > 0) {
			// A new adapter is built on the first non-empty list or when the recycler has none
			// attached; otherwise the existing adapter is notified of the changed data.
			if (chatAdapter == null || chatRecycler.getAdapter() == null) {
				chatAdapter = new ChatAdapter(getActivity(), chatList, chatRowListener);
				chatRecycler.setAdapter(chatAdapter);
			} else {
				chatRecycler.invalidate();
				chatAdapter.notifyDataSetChanged();
			}
		}
		// A new layout manager is set on every call, with stackFromEnd so the newest rows sit at
		// the bottom.
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setStackFromEnd(true);
		chatRecycler.setLayoutManager(layoutManager);
		loadingDialog.dismiss();
		// The typing indicator is hidden here. requestChatCompletion runs after addUserMessage and
		// shows it again, so this order must be kept.
		typingText.setVisibility(View.GONE);
		ApiClient.hideKeyboard(getActivity());
	}

	//Method to show applications (chat share apps like Whatsapp, Telegram, etc...)
	public void shareResponse() {
		// Offers sharedText as plain text through the system chooser, titled with the app name.
		Analytics.logEvent(0, "", "", "event_app_chat_share_msg_pressed");
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
	}

	public final void updateFreeMessageCount() {
		Analytics.logEvent(0, String.valueOf(freeMsgCount), "", "event_app_chat_message_count_updated");
		String freeMsg = "You have  " + freeMsgCount + " free messages left. ";
		freeMsgText.setText("" + freeMsg);
		// The buy text appears only when fewer than 10 credits remain and the premium_available
		// resource is true.
		if (freeMsgCount < 10 && getActivity().getResources().getBoolean(R.bool.premium_available)) {
			buyPremiumText.setVisibility(View.VISIBLE);
		} else {
			buyPremiumText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(Call<ChatResp> call, Response<ChatResp> response) {
		// A reply that arrives after the fragment has left its activity is dropped.
		if (getActivity() == null) {
			return;
		}
		// A reply counts as a success only when it has a body and HTTP code 200; anything else
		// goes to parseErrorBody.
		if (response.body() != null && response.code() == 200) {
			chatResponse = response.body();
			if (chatResponse != null) {
				StringBuilder usageText = new StringBuilder("Prompt token = ");
				// Token usage is read straight from the response and reported as one multi-line
				// analytics value.
				usageText.append(chatResponse.usage.prompt_tokens);
				usageText.append("\nCompletion Tokens = ");
				usageText.append(chatResponse.usage.completion_tokens);
				usageText.append("\n Total Tokens = ");
				usageText.append(chatResponse.usage.total_tokens);
				Analytics.logEvent(0, usageText.toString(), "", "event_app_chat_response_generated_successfully");
			}
			// One credit is spent per successful reply, for premium users too. For example, 5
			// becomes 4 and is saved.
			freeMsgCount--;
			// With no plan the count goes to preferences; with a plan it goes to the plan record
			// through an async task.
			if (planInfo == null) {
				sessionManager.setDefaultMsgCount(freeMsgCount);
			} else {
				planInfo.remainingCredits = freeMsgCount;
				// Reaching 0 marks the plan as used up, saves the plan with that flag and also
				// starts a user update task.
				if (freeMsgCount == 0) {
					//plan credit used up: mark the plan as completed
					planInfo.creditsExhausted = true;
					planTask.new UpdatePlanTask(true, freeMsgCount, planInfo.id).execute();
					userInfoTask.new UpdateUserTask(false, true).execute();
				} else {
					planInfo.creditsExhausted = false;
					planTask.new UpdatePlanTask(false, freeMsgCount, planInfo.id).execute();
				}
			}
			updateFreeMessageCount();
			if (chatList == null) {
				chatList = new ArrayList<>();
				chatAdapter = null;
			}
			// Every returned choice is appended, so a reply with several choices adds several
			// rows.
			chatList.addAll(chatResponse.choices);
			messageInput.setText("");
			refreshChatList();
			sending = false;
		}
		else
		{
			//error
			parseErrorBody(response);
		}
		typingText.setVisibility(View.GONE);
		// Cleared on both branches, so an error reply also unlocks sending.
		sending = false;
	}

	public final void parseErrorBody(Response<ChatResp> response) {
		try {
			StringBuilder sb = new StringBuilder();
			// The error stream's lines are joined without separators before parsing. A null error
			// body, a parse failure and the thrown exception all end in the catch below.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));

			String line;

			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			errorBody = JsonParser.fromJson(sb.toString(), ErrorBody.class);
			Objects.requireNonNull(errorBody);
			//every parsed error body ends in the generic message below
			throw new NullPointerException();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Error, Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Call<ChatResp> call, Throwable throwable) {
		if (getActivity() == null) {
			return;
		}

		// Removes the user message that was just added, since replies are only appended on
		// success.
		chatList.remove(chatList.size() - 1);
		refreshChatList();
		Analytics.logEvent(0, "", throwable.getMessage(), "event_app_chat_send_msg_error_occurred");
		Toast.makeText(getActivity(), "Error :- " + throwable.getMessage() + "\nPlease retry", Toast.LENGTH_SHORT).show();
		// Clearing the flag lets the user retry at once.
		sending = false;
	}


	@Override
	public void onResume() {
		super.onResume();
		if (userInfo == null) {
			// onUserLoaded then requests the plan.
			userInfoTask.new LoadUserTask().execute();
		} else if (planInfo == null) {
			// A known user with no plan yet has the plan loaded, which calls back onPlanLoaded.
			planTask.new LoadPlanTask(userInfo.userId, true).execute();
		}
		if (pendingAction == 0) //0 means share was pressed before the subscription screen opened
		{
			// Reset before sharing, so the deferred share runs only once.
			pendingAction = -1;
			shareResponse();
		}
	}

	public final void requestChatCompletion() {
		if (ApiClient.isConnected(getActivity())) {
			// Offline, only a toast is shown; the user message added just before stays in the list
			// and sending stays false.
			messageInput.setText("");
			sending = true;
			typingText.setVisibility(View.VISIBLE);
			chatRequest = new ChatRequest();
			// Each request carries only currentMessage, with no earlier turns. Premium raises the
			// reply limit from 200 to 500 tokens.
			chatRequest.model = "gpt-3.5-turbo";
			chatRequest.temperature = .5;
			if (userInfo.premium)
				chatRequest.max_tokens = 500L;
			else
				chatRequest.max_tokens = 200L;
			ChatMsgData chatMessage = new ChatMsgData();
			chatMessage.content = currentMessage;
			chatMessage.role = "user";
			ArrayList<ChatMsgData> messages = new ArrayList<>();
			messages.add(chatMessage);
			chatRequest.messages = messages;
			// The Authorization header is "Bearer " followed by apiKey.
			String openaiAuthToken = "Bearer " + apiKey;
			// The call is queued with this fragment as the callback, so the result arrives in
			// onResponse or onFailure.
			ApiClient.getService(getActivity(), "https://api.openai.com/v1/").sendChat(openaiAuthToken, chatRequest).enqueue(this);
		} else {
			Toast.makeText(getActivity(), "You are not connected to Internet.", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onPlanLoaded(long currentTime, PlanInfo planInfo) {
		this.planInfo = planInfo;
		if (planInfo == null) {
			// The count is seeded only while it is 0, so a nonzero count already in memory is
			// kept. For example, a count of 3 stays 3 even if the plan says 10.
			if (freeMsgCount == 0) {
				freeMsgCount = sessionManager.getDefaultMsgCount();
			}
		} else {
			if (freeMsgCount == 0) {
				freeMsgCount = planInfo.remainingCredits;
			}
		}
		updateFreeMessageCount();
	}

	@Override
	public void onUserLoaded(long startTime, UserInfo userInfo) {
		// Continues the chain begun in onResume: the user is applied to the premium views and then
		// the plan is requested.
		this.userInfo = userInfo;
		updatePremiumVisibility();
		if (planInfo == null) {
			planTask.new LoadPlanTask(userInfo.userId, true).execute();
		}
	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onAdClicked() {

	}

	@Override
	public void onAdClosed() {
		// Resumes the held send without checking pendingAction, unlike onAdDismissed.
		Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
		sendButton.setEnabled(true);
		addUserMessage(currentMessage);
		requestChatCompletion();
	}

	@Override
	public void onAdShown() {

	}

	@Override
	public void onAdImpression() {

	}

	@Override
	public void onAdFailedToLoad() {

	}

	@Override
	public void onRewardEarned(RewardItem rewardItem) {
		// When both resource flags are true, the subscription screen is opened through
		// subscriptionLauncher, and the send resumes only if it returns RESULT_OK.
		if(getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
			Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
			Intent subscriptionActivityIntent = new Intent(getActivity(), SubscriptionActivity.class);
			subscriptionActivityIntent.putExtra("startAsResult", true);
			subscriptionLauncher.launch(subscriptionActivityIntent, null);
		}
		else
		{
			// Otherwise the held send resumes only when a send is waiting on the ad.
			if(pendingAction == 1)
			{
				sendButton.setEnabled(true);
				addUserMessage(currentMessage);
				requestChatCompletion();
			}
		}
	}

	@Override
	public void onAdDismissed() {
		// Only a send held for the interstitial ad is resumed here.
		if (pendingAction == 1) {
			Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_dismiss_pressed");
			sendButton.setEnabled(true);
			addUserMessage(currentMessage);
			requestChatCompletion();
		}
	}

	@Override
	public void onAdError(AdError adError) {
		// Applies the same paywall choice as onRewardEarned. The fallback branch below sends
		// without checking pendingAction.
		if(getActivity().getResources().getBoolean(R.bool.premium_available) && getActivity().getResources().getBoolean(R.bool.show_paywall_at_send_click)) {
			Analytics.logEvent(0, "", "", "event_app_chat_inter_ad_show_failed");
			Intent subscriptionActivityIntent = new Intent(getActivity(), SubscriptionActivity.class);
			subscriptionActivityIntent.putExtra("startAsResult", true);
			subscriptionLauncher.launch(subscriptionActivityIntent, null);
		}
		else
		{
			sendButton.setEnabled(true);
			addUserMessage(currentMessage);
			requestChatCompletion();
		}
	}

	@Override
	public void onAdLoaded() {

	}
}
