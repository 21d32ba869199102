/*
 * Settings screen that inflates frag_setting, registers itself as click listener on five views,
 * and dispatches each click by view id to one action: closing the host activity, opening the store
 * page, sharing a store link, composing a support email, or opening the privacy policy page. Each
 * action logs its own analytics event first, and showing the screen logs one too. The fragment
 * also serves as the ad listener passed to the interstitial load in the privacy-policy fallback.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import ads.AdManager;
import analytics.Analytics;

import com.app.ai.essay.R;
import com.facebook.ads.AdError;

public class SettingsFragment extends AiBaseFragment implements View.OnClickListener, AdManager.AdListener {
    public ImageView backButton;
    public LinearLayoutCompat rateAppLayout;
    public LinearLayoutCompat shareAppLayout;
    public LinearLayoutCompat contactUsLayout;
    public LinearLayoutCompat privacyPolicyLayout;
    public View rootView;

    /**
     * A click from any view other than the five registered ids matches no branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvBack) {
            Analytics.logEvent(0L, "", "", "event_app_setting_back_pressed");
            // Back finishes the whole host activity rather than popping this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.llRateApp) {
            Analytics.logEvent(0L, "", "", "event_app_setting_rate_app_pressed");
            // The market: scheme needs an installed store app; if none handles it, startActivity
            // throws ActivityNotFoundException and the toast below is shown instead.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.llShareApp) {
            Analytics.logEvent(0L, "", "", "event_app_setting_share_app_pressed");
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try this awesome Business Logo Maker app");
            share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The chooser lets the user pick the share target, titled with the app name.
            startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
        } else if (v.getId() == R.id.llContactUs) {
            Analytics.logEvent(0L, "", "", "event_app_setting_contact_us_pressed");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setType("vnd.android.cursor.item/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Regarding query");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Writer your email content here");
            startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
        } else if (v.getId() == R.id.llPrivacyPolicy) {
            Analytics.logEvent(0L, "", "", "event_app_setting_privacy_policy_pressed");
            // The URL comes from a string resource, so the policy link can change without touching
            // this code.
            Intent chrome = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
            // setPackage limits the intent to that one browser package. Only the fallback below
            // lets another browser open the link.
            chrome.setPackage("com.android.chrome");
            try {
                // The browser-bound intent goes through the Analytics helper with two flags; any
                // exception it throws sends control to the catch block.
                Analytics.openWithFbAd(getActivity(), chrome,false,true);
            } catch (Exception ex) {
                // Fall back to loading an ad and starting the intent directly, for any browser
                AdManager.getInstance().loadInterstitial(getActivity(),this);
                chrome.setPackage(null);
                startActivity(chrome);
                ex.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_setting, container, false);
        Analytics.logEvent(0L, "", "", "event_app_setting_shown");
        backButton = rootView.findViewById(R.id.imvBack);
        rateAppLayout = rootView.findViewById(R.id.llRateApp);
        shareAppLayout = rootView.findViewById(R.id.llShareApp);
        contactUsLayout = rootView.findViewById(R.id.llContactUs);
        privacyPolicyLayout = rootView.findViewById(R.id.llPrivacyPolicy);

        // All five views share this fragment as their listener, so onClick tells them apart by id.
        backButton.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        return rootView;
    }

    /**
     * The ad callbacks are empty, so the interstitial load in the privacy-policy fallback leads to
     * no further step in this fragment.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdError(AdError error) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdShown() {

    }
}
