/*
 * Shows a one-time introduction of eleven text items, each with a colour string, in a vertical
 * RecyclerView, plus a continue button that routes the user on. onCreate marks onboarding as shown
 * in preferences at once, which SplashActivity checks to skip this screen on later launches, and
 * starts a LoadUserTask whose result replaces premiumStatus through onUserLoaded. onClick picks
 * the dashboard or the paywall from premiumStatus and the premium_available flag, falling back to
 * stored details when the task has not yet reported.
 */
package com.lib.chat.gpt.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.OnBoardingAdapter;

import com.app.ai.essay.R;
import com.billing.activity.SubscriptionActivity;

import androidx.appcompat.app.AppCompatActivity;

import json.JsonParser;

import model.UserInfo;

import onboarding.OnBoardingItem;

import plans.PlanFetcher;

import prefs.AppPreferences;

import analytics.Analytics;

import java.util.ArrayList;

/**
 * PlanFetcher reports through onUserLoaded, and onClick reads the value that callback stores.
 */
public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener, PlanFetcher.PlanFetchListener
{
    public RelativeLayout continueButton;
    public Activity activity;
    //planInfo
    public UserInfo premiumStatus;
    public AppPreferences prefManager;
    /**
     * Built with this activity as listener, so LoadUserTask results arrive in onUserLoaded.
     */
    public PlanFetcher dataLoader;

    // data to be used in the recyclerview
    public ArrayList<OnBoardingItem> items;
    /**
     * Null on a new instance, so onCreate creates it and attaches it to recyclerView.
     */
    public OnBoardingAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // The id check keeps any other view that might share this listener from navigating.
        if (v.getId() == R.id.rlContinue)
        {
            //logging
            Analytics.logEvent(0, "", "", "event_app_on_boarding_continue_button_pressed");
            // Falls back to stored user details when LoadUserTask has not yet reported through
            // onUserLoaded.
            if (premiumStatus == null)
                premiumStatus = JsonParser.fromJson(prefManager.getUserDetails(), UserInfo.class);
            // Each path that reaches launchActivity assigns intent; the one path that would leave
            // it null returns first.
            Intent intent = null;
            //if premium subscription is active
            if (getResources().getBoolean(R.bool.premium_available))
            {
                //premium status unknown
                if (premiumStatus == null)
                    return;
                //premium status is known
                else
                {
                    // Premium users go straight to the dashboard; others get the subscription
                    // screen with openDashboard set to true, the same extra SplashActivity adds
                    // for its paywall.
                    if (premiumStatus.premium)
                    {
                        //logging
                        Analytics.logEvent(0, "", "", "event_app_splash_redirect_dashboard");
                        intent = new Intent(activity, DashboardActivity.class);
                    } else
                    {
                        //logging
                        Analytics.logEvent(0, "", "", "event_app_splash_redirect_paywall");
                        intent = new Intent(activity, SubscriptionActivity.class);
                        intent.putExtra("openDashboard", true);
                    }
                }
            } else
            {
                //logging
                Analytics.logEvent(0, "", "", "event_app_splash_redirect_dashboard");
                intent = new Intent(activity, DashboardActivity.class);
            }
            // The events logged on these paths use the splash redirect names, so this screen and
            // SplashActivity report the same redirect events.
            Analytics.launchActivity(activity, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        activity = this;
        Analytics.logEvent(0, "", "", "event_app_on_boarding_shown");
        prefManager = new AppPreferences(activity);
        // Stored details give a first value at once; a null here is handled again in onClick.
        premiumStatus = JsonParser.fromJson(prefManager.getUserDetails(), UserInfo.class);
        // LoadUserTask results arrive through onUserLoaded, which replaces premiumStatus.
        dataLoader = new PlanFetcher(activity, this);
        //data
        items = new ArrayList<OnBoardingItem>();

        recyclerView = findViewById(R.id.rvOBSItems);

        continueButton = findViewById(R.id.rlContinue);
        //set click listener
        continueButton.setOnClickListener(this);
        //pref
        prefManager.editor.putBoolean("is_on_boarding_shown", true);
        // commit writes synchronously, so the flag is stored before the user can leave this
        // screen.
        prefManager.editor.commit();
        //create linear layout
        layoutManager = new LinearLayoutManager(activity);
        // The vertical layout manager is in place before the adapter is attached further down.
        recyclerView.setLayoutManager(layoutManager);
        //load data
        if (activity != null)
            dataLoader.new LoadUserTask().execute();
        // The first label follows app_name, tested in the order Novel, Email, Essay, Story,
        // Paragraph with the first match winning; a name containing both "Email" and "Essay" gets
        // the email label here, while the dashboard's home item tests "Essay" first.
        OnBoardingItem item_v_1 = new OnBoardingItem();
        if(getResources().getString(R.string.app_name).contains("Novel"))
            item_v_1.text = getResources().getString(R.string.label_write_a_novel);
        else if(getResources().getString(R.string.app_name).contains("Email"))
            item_v_1.text = getResources().getString(R.string.label_write_an_email);
        else if(getResources().getString(R.string.app_name).contains("Essay"))
            item_v_1.text = getResources().getString(R.string.label_write_an_essay);
        else if(getResources().getString(R.string.app_name).contains("Story"))
            item_v_1.text = getResources().getString(R.string.label_write_a_story);
        else if(getResources().getString(R.string.app_name).contains("Paragraph"))
            item_v_1.text = getResources().getString(R.string.label_write_a_para);
        else
            item_v_1.text = getResources().getString(R.string.label_text_1);

        // Colours are "#RRGGBB" strings passed to OnBoardingAdapter together with each text.
        item_v_1.color ="#F6377C";
        items.add(item_v_1);

        OnBoardingItem item_v_2 = new OnBoardingItem();
        item_v_2.text = getResources().getString(R.string.label_text_2);
        item_v_2.color ="#C57B18";
        items.add(item_v_2);

        OnBoardingItem item_v_3 = new OnBoardingItem();
        item_v_3.text = getResources().getString(R.string.label_text_3);
        item_v_3.color ="#365FF5";
        items.add(item_v_3);

        OnBoardingItem item_v_4 = new OnBoardingItem();
        item_v_4.text = getResources().getString(R.string.label_text_4);
        item_v_4.color ="#38C0D0";
        items.add(item_v_4);

        OnBoardingItem item_v_5 = new OnBoardingItem();
        item_v_5.text = getResources().getString(R.string.label_text_5);
        item_v_5.color ="#D95457";
        items.add(item_v_5);

        OnBoardingItem item_v_6 = new OnBoardingItem();
        item_v_6.text = getResources().getString(R.string.label_text_6);
        item_v_6.color ="#86E028";
        items.add(item_v_6);

        OnBoardingItem item_v_7 = new OnBoardingItem();
        item_v_7.text = getResources().getString(R.string.label_text_7);
        item_v_7.color ="#F1B346";
        items.add(item_v_7);

        OnBoardingItem item_v_8 = new OnBoardingItem();
        item_v_8.text = getResources().getString(R.string.label_text_8);
        item_v_8.color ="#36BFB7";
        items.add(item_v_8);

        OnBoardingItem item_v_9 = new OnBoardingItem();
        item_v_9.text = getResources().getString(R.string.label_text_9);
        item_v_9.color ="#BD58D2";
        items.add(item_v_9);

        OnBoardingItem item_v_10 = new OnBoardingItem();
        item_v_10.text = getResources().getString(R.string.label_text_10);
        item_v_10.color ="#F2F9FF";
        items.add(item_v_10);

        OnBoardingItem item_v_11 = new OnBoardingItem();
        item_v_11.text = getResources().getString(R.string.label_text_11);
        item_v_11.color ="#3BB096";
        items.add(item_v_11);
        //update view
        if (items != null && items.size() > 0)
        {
            // Eleven items are always added above, so this block always runs, and on a new
            // instance the first branch attaches the adapter.
            if (adapter == null)
            {
                adapter = new OnBoardingAdapter(activity, items);
                recyclerView.setAdapter(adapter);
            } else
            {
                //update view
                adapter.notifyDataSetChanged();
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void onUserLoaded(long requestId, UserInfo user)
    {
        // Overwrites the value read from preferences, so a later tap on continue uses the loaded
        // user; a tap before this arrives uses the stored details.
        premiumStatus = user;
    }
}
