/*
 * Builds the home screen: it inflates the layout, routes taps on the settings, premium and create
 * controls to activities, and shows two tabs in a horizontal list above a container that holds one
 * child fragment at a time. Taps either start an activity directly or go through launchWithAds,
 * which picks the ad path from a boolean resource. onCreateView fills the tab list and finds the
 * list view before calling refreshTabs, and it shows the template fragment so that it matches the
 * tab marked selected. The TabAdapter calls tabListener, which swaps fragments through
 * showFragment.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.facebook.ads.AdError;
import com.lib.chat.gpt.main.activity.AICreateActivity;
import com.lib.chat.gpt.main.activity.SettingActivity;

import java.util.ArrayList;

import adapters.TabAdapter;
import ads.AdManager;
import analytics.Analytics;
import app.ui2.EmailHistoryFragment;
import app.ui2.EmailTemplateFragment;
import models.TabItem;
import billing.BillingManager;

public class HomeFragment extends AiBaseFragment implements View.OnClickListener, AdManager.AdListener {

    public View rootView;
    public LinearLayoutCompat settingLayout;
    public AppCompatImageView settingImage;
    public CardView buyPremiumCard, createEmailCard;
    public RecyclerView tabsList;
    public AppCompatImageView aiEmailButton;
    public LinearLayoutManager layoutManager;
    public TabItem tabItem;
    public ArrayList<TabItem> tabs;
    public TabAdapter tabAdapter;
    /**
     * Passed to the TabAdapter when refreshTabs first creates it, so tab taps come back here.
     */
    public TabAdapter.TabListener tabListener = new TabAdapter.TabListener() {
        // TabAdapter has already marked the tapped tab selected; the first tab shows the templates,
        // the second the history.
        @Override
        public void onTabSelected(int position) {
            showFragment(position == 0 ? new EmailTemplateFragment() : new EmailHistoryFragment());
        }
    };

    public final void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Replaces whatever fills fmContainerHome and pushes a back-stack entry named by the
        // fragment's toString, so each tab switch adds one entry that Back pops. The fragment must
        // be attached, because getActivity is used without a check.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerHome, fragment)
                .addToBackStack(fragment.toString())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    public final void launchWithAds(Intent intent) {
        // The enable_fb_ads resource decides which Analytics launcher opens the intent. The two
        // false flags are passed unchanged on both paths.
        boolean enableAds = getResources().getBoolean(R.bool.enable_fb_ads);
        if (enableAds) {
            try {
                Analytics.openWithFbAd(getActivity(), intent, false, false);
            } catch (Exception e) {
                // If the ad launcher throws, an interstitial is loaded with this fragment as
                // listener and the intent is started directly, so the screen still opens.
                AdManager.getInstance().loadInterstitial(getActivity(), HomeFragment.this);
                startActivity(intent);
                e.printStackTrace();
            }
        } else {
            Analytics.openWithAd(getActivity(), intent, false, false);
        }

    }

    @Override
    public void onClick(View view) {
        // Stays null for branches that start their own activity or start nothing. Only the
        // branches that set it reach launchWithAds at the end.
        Intent intent = null;
        if(view.getId() == R.id.llSetting){
            Analytics.logEvent(0, "", "", "event_app_home_setting_pressed");
            intent = new Intent(getActivity(), SettingActivity.class);
        }else if(view.getId() == R.id.imvSetting){
            Analytics.logEvent(0, "", "", "event_app_home_setting_pressed");
            intent = new Intent(getActivity(), SettingActivity.class);
        }else if (view.getId() == R.id.cvBuyPremium) {

            boolean available = getResources().getBoolean(R.bool.premium_available);
            if (available) {

                // A null product list means plans are not loaded yet. The user is sent to
                // FetchPlansActivity instead, and the return skips the subscription screen.
                if(BillingManager.getInstance().subscriptionProducts == null) {
                    Analytics.logEvent(0, "", "", "event_app_home_buy_premium_fetching_plans");
                    Intent appIntent = new Intent(getActivity(), FetchPlansActivity.class);
                    getActivity().startActivity(appIntent);
                    return;
                }

                Analytics.logEvent(0, "", "", "event_app_home_buy_premium_pressed");
                boolean premium_available = getResources().getBoolean(R.bool.premium_available);
                if (premium_available) {
                    Intent appIntent = new Intent(getActivity(), SubscriptionActivity.class);
                    // Started for a result with request code 100.
                    startActivityForResult(appIntent, 100);
                }
            }else{
                Analytics.logEvent(0, "", "", "event_app_home_buy_premium_not_available");
            }
        } else if (view.getId() == R.id.cvCreateAIEmailHome) {
            Analytics.logEvent(0, "", "", "event_app_home_create_ai_email_pressed");
            intent = new Intent(getActivity(), AICreateActivity.class);
        } else if(view.getId() == R.id.imvAIEmail){
            Analytics.logEvent(0, "", "", "event_app_home_fab_create_ai_email_pressed");
            Intent appIntent = new Intent(getActivity(), AICreateActivity.class);
            startActivity(appIntent);
        }
       if(intent != null)
            launchWithAds(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(R.layout.frag_home, container, false);
        Analytics.logEvent(0, "", "", "event_app_home_shown");
        settingLayout = rootView.findViewById(R.id.llSetting);
        settingImage = rootView.findViewById(R.id.imvSetting);
        buyPremiumCard = rootView.findViewById(R.id.cvBuyPremium);
        createEmailCard = rootView.findViewById(R.id.cvCreateAIEmailHome);
        tabsList = rootView.findViewById(R.id.rvTabs);
        aiEmailButton = rootView.findViewById(R.id.imvAIEmail);
        settingLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        buyPremiumCard.setOnClickListener(this);
        createEmailCard.setOnClickListener(this);
        aiEmailButton.setOnClickListener(this);
        // Horizontal and not reversed, so the tabs run left to right in list order.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        tabsList.setLayoutManager(layoutManager);

        // The first tab starts selected. Its title comes from the first check in the chain that
        // matches app_name. For example, a name containing "Essay" but none of the earlier words
        // gets label_predefined_essay. If nothing matches, no title is set here.
        tabs = new ArrayList<>();
        tabItem = new TabItem();
        tabItem.selected = true;
        if (getActivity().getResources().getString(R.string.app_name).contains("Email"))
            tabItem.title = getActivity().getString(R.string.label_predefined_email);
        else if (getActivity().getResources().getString(R.string.app_name).contains("Story"))
            tabItem.title = getActivity().getString(R.string.label_predefined_story);
        else if (getActivity().getResources().getString(R.string.app_name).contains("Novel"))
            tabItem.title = getActivity().getString(R.string.label_predefined_novel);
        else if (getActivity().getResources().getString(R.string.app_name).contains("Essay"))
            tabItem.title = getActivity().getString(R.string.label_predefined_essay);
        else if (getActivity().getResources().getString(R.string.app_name).contains("Novel"))
            tabItem.title = getActivity().getString(R.string.label_predefined_novel);
        else if (getActivity().getResources().getString(R.string.app_name).contains("Paragraph"))
            tabItem.title = getActivity().getString(R.string.label_predefined_paragraph);
        tabs.add(tabItem);

        // Index 1 is the history tab, which matches the non-zero branch in onTabSelected.
        tabItem = new TabItem();
        tabItem.selected = false;
        tabItem.title = getActivity().getString(R.string.label_history);
        tabs.add(tabItem);
        refreshTabs();

        // Shows the templates at start to match the selected first tab. This also adds a
        // back-stack entry.
        showFragment(new EmailTemplateFragment());
        return rootView;
    }

    /**
     * Creates and attaches the adapter on the first call, and only notifies it on later calls. A
     * null or empty list makes this a no-op.
     */
    public final void refreshTabs() {
        if (tabs != null && tabs.size() > 0) {
            if (tabAdapter == null) {
                tabAdapter = new TabAdapter(getActivity(), tabs, tabListener);
                tabsList.setAdapter(tabAdapter);
            } else {
                tabsList.invalidate();
                tabAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The ad callbacks do nothing. This fragment acts as a listener only for the interstitial
     * loaded in launchWithAds.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdClicked() {
    }
}
