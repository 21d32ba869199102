/*
 * Robolectric tests of the shared AdManager.getInstance(): an interstitial request whose listener
 * records each callback must end in exactly one onAdError, and showBanner must add no view for a
 * premium userInfo yet one view when userInfo is null.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    public static class Screen extends Activity {
    }

    /**
     * setup() takes the activity through create, start and resume, so the ad calls get a live
     * activity and context.
     */
    private final Activity screen = Robolectric.buildActivity(Screen.class).setup().get();

    @Test
    public void showInterstitialWithNoFillReportsOneError() {
        List<String> calls = new ArrayList<>();
        AdManager.getInstance().showInterstitial(screen, new AdManager.AdListener() {
            public void onAdLoaded() { calls.add("loaded"); }

            public void onAdShown() { calls.add("shown"); }

            public void onAdClicked() { calls.add("clicked"); }

            public void onAdDismissed() { calls.add("dismissed"); }

            public void onAdError(AdError error) { calls.add("error"); }
        });
        // List equality demands a single callback: no loaded, shown or dismissed call may come
        // before or after the error.
        assertEquals(List.of("error"), calls);
    }

    @Test
    public void premiumUserGetsNoBanner() {
        FrameLayout container = new FrameLayout(screen);
        UserInfo premium = new UserInfo();
        premium.premium = true;
        AdManager.getInstance().userInfo = premium;
        AdManager.getInstance().showBanner(screen, container, AdSize.BANNER_HEIGHT_50);
        assertEquals(0, container.getChildCount());

        // The singleton keeps userInfo between calls, so it is set back to null here; with no user
        // the banner view is added to the container.
        AdManager.getInstance().userInfo = null;
        AdManager.getInstance().showBanner(screen, container, AdSize.BANNER_HEIGHT_50);
        assertEquals(1, container.getChildCount());
    }
}
