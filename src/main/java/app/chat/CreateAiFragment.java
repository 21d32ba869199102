/*
 * Builds a writing-request form for an AI text generator and turns it into a prompt that is sent
 * to AIResultActivity. onCreateView chooses the heading, the labels and two option lists by
 * testing the app name for Email, Story, Essay, Novel or Paragraph, and submitRequest tests the
 * same words in the same order to phrase the prompt. Both lists live in the tones and lengths
 * fields and their OptionAdapters, and optionListener keeps one selection per list in tone and
 * length. onResume loads the user profile, then onUserLoaded loads a plan status into
 * pendingStatus. onClick reads that status to decide whether to submit or to send a non-premium
 * user toward subscription.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.app.ai.essay.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.lib.chat.gpt.main.activity.AIResultActivity;
import com.lib.chat.gpt.main.custom.WrapLayout;

import java.util.ArrayList;

import analytics.Analytics;
import billing.BillingManager;
import json.JsonParser;
import util.StringUtils;
import option.OptionItem;
import adapter.OptionAdapter;
import ads.AdManager;
import plans.PlanFetcher;
import plans.PlanTask;
import model.PlanInfo;
import model.UserInfo;
import prefs.AppPreferences;

public class CreateAiFragment extends AiBaseFragment implements View.OnClickListener, PlanFetcher.PlanFetchListener, PlanTask.PlanListener, AdManager.AdListener {
    public AppCompatTextView headingText, lengthLabel, toneLabel;
    public LinearLayoutCompat fromNameLayout, toNameLayout;
    public EditText fromNameInput, toNameInput, topicInput;
    public RelativeLayout writeForMeButton;
    public ImageView closeButton;
    /**
     * Scratch item shared by every list builder. Each builder overwrites it, so it holds nothing
     * meaningful between calls.
     */
    public OptionItem tempItem;
    /**
     * These start as empty strings, so a prompt built when no list branch ran has empty tone and
     * length parts. topic may be preset by the one-argument constructor.
     */
    public String fromName = "", toName = "", topic = "", tone = "", length = "";
    public ArrayList<OptionItem> tones, lengths;
    public WrapLayout tonesLayout, lengthLayout;
    public OptionAdapter toneAdapter, lengthAdapter;
    public View rootView;
    /**
     * Credits left for a free user. onClick recomputes it on every press, so a value set by
     * onPlanLoaded lasts only until the next press.
     */
    public int remainingCount = 0;
    public UserInfo userProfile;
    /**
     * Last status passed to onPlanLoaded. It stays null until then, or when the load yields null,
     * and while it is null each onResume requests it again.
     */
    public PlanInfo pendingStatus;
    public PlanFetcher planFetcher;
    public PlanTask statusFetcher;
    public AppPreferences usageTracker;
    /**
     * Keeps a single selection per list. listType matches the last argument given to the
     * OptionAdapter constructors: 0 for tones, 1 for lengths. Any other value returns before an
     * event is logged. The event name embeds the label, so a tone labelled "Bold" logs
     * "event_app_create_ai_Bold_tone_selected".
     */
    public OptionAdapter.OptionSelectListener optionListener = new OptionAdapter.OptionSelectListener() {
        @Override
        public void onOptionSelected(int position, int listType) {
            String eventName = "";
            // 0 = tone list, 1 = length list
            switch (listType) {
                case 0:
                    for (int i = 0; i < tones.size(); i++) {
                        tones.get(i).selected = false;
                    }
                    tones.get(position).selected = true;
                    tone = tones.get(position).label;
                    refreshToneList();
                    eventName = "event_app_create_ai_" + tone + "_tone_selected";
                    break;

                case 1:
                    for (int i = 0; i < lengths.size(); i++) {
                        lengths.get(i).selected = false;
                    }
                    lengths.get(position).selected = true;
                    length = lengths.get(position).label;
                    refreshLengthList();
                    eventName = "event_app_create_ai_" + length + "_length_selected";
                    break;

                default:
                    return;
            }
            Analytics.logEvent(0, "", "", eventName);
        }
    };

    /**
     * Presets the topic. onCreateView copies it into topicInput when it is non-empty.
     */
    public CreateAiFragment(String subject) {
        this.topic = subject;
    }

    /**
     * Leaves topic as "", so the topic field starts blank.
     */
    public CreateAiFragment() {

    }

    @Override
    public void onClick(View v) {
        // Close path: it only logs and opens an ad with no intent to follow. If the Facebook-ad
        // call throws, an interstitial is loaded with this fragment as listener, and the
        // fragment's ad callbacks are all empty.
        if (v.getId() == R.id.imvClose) {
            Analytics.logEvent(0, "", "", "event_app_create_ai_back_pressed");
            if (getResources().getBoolean(R.bool.enable_fb_ads)) {
                try {
                    Analytics.openWithFbAd(getActivity(), null, false, true);
                } catch (Exception e) {
                    AdManager.getInstance().loadInterstitial(getActivity(), this);
                    e.printStackTrace();
                }
            } else {
                Analytics.openWithAd(getActivity(), null, false, true);
            }
        } else if (v.getId() == R.id.rlWriteForMe) {
            // All three checks run before the flag is tested, so every empty required field shows
            // its error at once instead of only the first one.
            boolean isAllFilled = true;
            fromName = fromNameInput.getText().toString().trim();
            toName = toNameInput.getText().toString().trim();
            topic = topicInput.getText().toString().trim();
            // The name fields are required only while their layouts are visible. Email makes them
            // VISIBLE and Paragraph makes them GONE, while Story, Essay and Novel leave the
            // layout's own setting. For example, a Paragraph build with an empty From name still
            // passes.
            if (fromNameLayout.getVisibility()== View.VISIBLE && fromName.length() == 0) {
                fromNameInput.setError("Please provide From Name");
                isAllFilled = false;
            }
            if (toNameLayout.getVisibility()== View.VISIBLE  && toName.length() == 0) {
                toNameInput.setError("Please provide To Name");
                isAllFilled = false;
            }
            if (topic.length() == 0) {
                topicInput.setError("Please provide Subject or Topic");
                isAllFilled = false;
            }
            if (isAllFilled) {
                // The count is read again on every press, from the loaded plan's credits or else
                // from preferences. Subscribed users skip the count check entirely.
                remainingCount = usageTracker.getDefaultMsgCount();
                // userProfile is either the JSON parsed in onCreateView or the profile from
                // onUserLoaded, and the premium field is read directly from it.
                if (!userProfile.premium) {
                    if (pendingStatus != null) {
                        remainingCount = pendingStatus.remainingCredits;
                    }
                    // Only an exact zero stops the request here. With premium available, the user
                    // goes to FetchPlansActivity while no products are loaded, otherwise to
                    // SubscriptionActivity for result code 100. Without premium, only a toast is
                    // shown.
                    if (remainingCount == 0) {
                        // no free messages left: offer premium when it is available
                        if (getResources().getBoolean(R.bool.premium_available)) {
                            // While no subscription products are loaded, the user is sent to
                            // FetchPlansActivity first. The method returns here, so neither the
                            // premium log nor SubscriptionActivity runs on that press.
                            if (BillingManager.getInstance().subscriptionProducts == null) {
                                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                                getActivity().startActivity(intent);
                                return;
                            }

                            Analytics.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                            if (getResources().getBoolean(R.bool.premium_available)) {
                                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                                // Request code 100 identifies this subscription launch when a
                                // result comes back.
                                startActivityForResult(intent, 100);
                            }
                            return;
                        } else {
                            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Reached by premium users and by any count other than exactly 0. A negative
                // count, for example -1, still submits.
                submitRequest();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences object is created before the profile is parsed from it. The two fetchers
        // are also built here, because onResume runs after onCreateView and calls them.
        rootView = inflater.inflate(R.layout.frag_create_ai, container, false);
        Analytics.logEvent(0, "", "", "event_app_create_ai_shown");
        usageTracker = new AppPreferences(getActivity());
        // When no usable profile is stored and this yields null, onResume starts a profile fetch.
        userProfile = JsonParser.fromJson(usageTracker.getUserDetails(), UserInfo.class);
        planFetcher = new PlanFetcher(getActivity(), this);
        statusFetcher = new PlanTask(getActivity(), this);
        headingText = rootView.findViewById(R.id.txtHeading);
        closeButton = rootView.findViewById(R.id.imvClose);
        fromNameLayout = rootView.findViewById(R.id.llFromName);
        fromNameInput = rootView.findViewById(R.id.eTextFromName);
        toNameLayout = rootView.findViewById(R.id.llToName);
        toNameInput = rootView.findViewById(R.id.eTextToName);
        topicInput = rootView.findViewById(R.id.eTextWriteTopic);
        toneLabel = rootView.findViewById(R.id.txtLabelTone);
        tonesLayout = rootView.findViewById(R.id.wlTones);
        lengthLabel = rootView.findViewById(R.id.txtLabelLength);
        lengthLayout = rootView.findViewById(R.id.wlLength);
        writeForMeButton = rootView.findViewById(R.id.rlWriteForMe);
        //set listeners
        closeButton.setOnClickListener(this);
        writeForMeButton.setOnClickListener(this);
        topicInput.setOnTouchListener(new InputTouchListener(this));
        //refresh selection tones and length based on the app name
        if(getActivity().getResources().getString(R.string.app_name).contains("Email")){
            fromNameLayout.setVisibility(View.VISIBLE);
            toNameLayout.setVisibility(View.VISIBLE);
            headingText.setText(getResources().getString(R.string.label_create_ai_email));
            initToneOptions();
            initLengthOptions();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Story")){
            headingText.setText(getResources().getString(R.string.label_create_ai_story));
            toneLabel.setText(getResources().getString(R.string.label_select_genre));
            lengthLabel.setText(getResources().getString(R.string.label_select_style));
            initGenreOptions();
            initStyleOptions();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Essay")){
            headingText.setText(getResources().getString(R.string.label_create_ai_essay));
            toneLabel.setText(getResources().getString(R.string.label_select_type));
            lengthLabel.setText(getResources().getString(R.string.label_select_tone));
            //provide type and tone here
            tones = new ArrayList<>();
            tempItem = new OptionItem();
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_1);
            tempItem.selected = true;
            // Each label after the first goes into the object that addAndCreate returns. The last
            // item is appended directly with add, because nothing follows it.
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_2);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_3);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_4);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_5);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_6);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_7);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_8);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(tones, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_type_9);
            tempItem.selected = false;
            tones.add(tempItem);
            // The default selection string is read from the same resource as the first item, which
            // is the item marked selected, so the state and the highlighted chip agree before any
            // tap.
            tone = getActivity().getResources().getString(R.string.label_essay_type_1);
            refreshToneList();
            lengths = new ArrayList<>();
            tempItem = new OptionItem();
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_1);
            // The item is added before selected is set. The list holds the same reference, so the
            // stored item still ends up selected.
            lengths.add(tempItem);
            tempItem.selected = true;
            tempItem = new OptionItem();
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_2);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(lengths, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_3);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(lengths, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_4);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(lengths, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_5);
            tempItem.selected = false;
            tempItem = StringUtils.addAndCreate(lengths, tempItem);
            tempItem.label = StringUtils.getString(this, R.string.label_essay_tone_6);
            tempItem.selected = false;
            lengths.add(tempItem);
            length = getActivity().getResources().getString(R.string.label_essay_tone_1);
            refreshLengthList();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Novel")){
            headingText.setText(getResources().getString(R.string.label_create_ai_novel));
            toneLabel.setText(getResources().getString(R.string.label_select_genre));
            lengthLabel.setText(getResources().getString(R.string.label_select_style));
            initGenreOptions();
            initStyleOptions();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Paragraph")){
            fromNameLayout.setVisibility(View.GONE);
            toNameLayout.setVisibility(View.GONE);
            headingText.setText(getResources().getString(R.string.label_create_ai_paragraph));
            initToneOptions();
            initLengthOptions();
        }
        // Done after a list branch has run, so a preset topic appears whatever the app type.
        if (topic.length() > 0) {
            topicInput.setText(topic);
        }
        return rootView;
    }

    /**
     * The status is stored even when null, so pendingStatus == null also means "last load gave
     * nothing". remainingCount changes only while it is 0. For example, a status with 5 credits
     * and a count of 0 gives 5, and a count already at 3 stays 3.
     */
    @Override
    public void onPlanLoaded(long requestId, PlanInfo status) {
        pendingStatus = status;
        if (status == null) {
            if (remainingCount == 0) {
                remainingCount = usageTracker.getDefaultMsgCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = status.remainingCredits;
            }
        }
    }

    /**
     * The profile replaces any parsed one. A plan load is started only when no status is held yet,
     * and profile.userId is read directly.
     */
    @Override
    public void onUserLoaded(long requestId, UserInfo profile) {
        userProfile = profile;
        if (pendingStatus == null) {
            statusFetcher.new LoadPlanTask(profile.userId, true).execute();
        }
    }

    /**
     * Nine tone items are placed in tones, and only the first, the friendly one, starts selected.
     * tone is set to that same label so that the prompt and the highlighted chip agree. Used by
     * the Email and Paragraph builds.
     */
    public final void initToneOptions() {
        tones = new ArrayList<>();
        tempItem = new OptionItem();
        tempItem.label = StringUtils.getString(this, R.string.label_friendly);
        tempItem.selected = true;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_luxury);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_relaxed);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_professional);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_witty);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_bold);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_adventurous);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_persuasive);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_empathetic);
        tempItem.selected = false;
        tones.add(tempItem);
        tone = getActivity().getResources().getString(R.string.label_friendly);
        refreshToneList();
    }

    public final void initLengthOptions() {
        lengths = new ArrayList<>();
        // The item is added at the same moment it is created, so setting its label and selection
        // afterward changes the stored entry.
        lengths.add(tempItem = new OptionItem());
        tempItem.label = StringUtils.getString(this, R.string.label_short);
        tempItem.selected = true;
        tempItem = new OptionItem();
        tempItem.label = StringUtils.getString(this, R.string.label_medium);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_long);
        tempItem.selected = false;
        lengths.add(tempItem);
        // The default length matches the first item, the only one marked selected.
        length = getActivity().getResources().getString(R.string.label_short);
        refreshLengthList();
    }

    /**
     * Fills tones with thirteen genre items, the first of them selected, and makes that genre the
     * default tone. Story and Novel use it with initStyleOptions.
     */
    public final void initGenreOptions() {
        tones = new ArrayList<>();
        tempItem = new OptionItem();
        tempItem.label = StringUtils.getString(this, R.string.label_genre_1);
        tempItem.selected = true;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_2);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_3);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_4);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_5);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_6);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_7);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_8);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_9);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_10);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_11);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_12);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(tones, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_genre_13);
        tempItem.selected = false;
        tones.add(tempItem);
        tone = getActivity().getResources().getString(R.string.label_genre_1);
        refreshToneList();
    }

    /**
     * Fills lengths with sixteen style items, the first of them selected, and makes that style the
     * default length. The first item is added as soon as it is created, and the rest follow the
     * addAndCreate chain.
     */
    public final void initStyleOptions() {
        lengths = new ArrayList<>();
        lengths.add(tempItem = new OptionItem());
        tempItem.label = StringUtils.getString(this, R.string.label_style_1);
        tempItem.selected = true;
        tempItem = new OptionItem();
        tempItem.label = StringUtils.getString(this, R.string.label_style_2);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_3);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_4);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_5);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_6);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_7);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_8);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_9);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_10);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_11);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_12);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_13);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_14);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_15);
        tempItem.selected = false;
        tempItem = StringUtils.addAndCreate(lengths, tempItem);
        tempItem.label = StringUtils.getString(this, R.string.label_style_16);
        tempItem.selected = false;
        lengths.add(tempItem);
        length = getActivity().getResources().getString(R.string.label_style_1);
        refreshLengthList();
    }

    /**
     * Nothing happens when lengths is null or empty. The first call binds an adapter with listType
     * 1, so taps reach case 1 of optionListener. Later calls, such as after a selection, only
     * redraw the layout and notify the existing adapter.
     */
    public final void refreshLengthList() {
        if (lengths != null && lengths.size() > 0) {
            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengths, optionListener, 1);
                lengthLayout.setAdapter(lengthAdapter);
            } else {
                lengthLayout.invalidate();
                lengthAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same pattern as refreshLengthList, with listType 0, so taps on these chips reach case 0 of
     * optionListener and update tone.
     */
    public final void refreshToneList() {
        if (tones != null && tones.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), tones, optionListener, 0);
                tonesLayout.setAdapter(toneAdapter);
            } else {
                tonesLayout.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a profile fetch only when none was loaded; the result arrives in onUserLoaded,
        // which then requests the status.
        if (userProfile == null) {
            // Each resume without a profile starts another fetch.
            planFetcher.new LoadUserTask().execute();
        } else if (pendingStatus == null) {
            // Requests a status until one has arrived; the result arrives in onPlanLoaded.
            statusFetcher.new LoadPlanTask(userProfile.userId, true).execute();
        }
    }

    /**
     * Phrases the prompt from the current fields and opens AIResultActivity behind an ad. For
     * example, an Essay build with topic "Rivers", type T and tone S sends "Write an essay on
     * Rivers & essay type to be T & essay tone to be S". When no app-name test matches, msg stays
     * "".
     */
    public final void submitRequest() {
        String msg = "";
        if(getActivity().getResources().getString(R.string.app_name).contains("Email")){
            msg = StringUtils.newBuilder("Write an email to ").append(toName).append(" from ").append(fromName)
                    .append(" regarding ").append(topic).append(" & keep the tone ").append(tone)
                    .append(" & length ").append(length).toString();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Story")){
            msg = new StringBuilder().append("Write a story on ").append(topic).append(" & Story Genre to be ")
                    .append(tone).append(" & story writing style to be ").append(length).toString();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Essay")){
            msg = StringUtils.newBuilder("Write an essay on ").append(topic).append(" & essay type to be ")
                    .append(tone).append(" & essay tone to be ").append(length).toString();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Novel")){
            msg = new StringBuilder().append("Write a novel on ").append(topic).append(" & Story Genre to be ")
                    .append(tone).append(" & story writing style to be ").append(length).toString();
        }else if(getActivity().getResources().getString(R.string.app_name).contains("Paragraph")){
            msg = StringUtils.newBuilder("Write a paragraph on ").append(topic).append(" & keep the tone ")
                    .append(tone).append(" & length ").append(length).append(" & make it plagiarism free").toString();
        }
        // The whole prompt is attached to the analytics event, prefixed with "message :- ".
        Analytics.logEvent(0, StringUtils.concat("message :- ", msg), "", "event_app_create_ai_write_for_me_pressed");
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", msg);
        // The raw topic is passed separately from the composed prompt.
        intent.putExtra("subject", topic);
        // Unlike the close path, this passes an intent, so the result screen follows the ad.
        Analytics.openWithAd(getActivity(), intent, false, true);
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
