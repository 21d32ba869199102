/*
 * Checks that PlanFetcher's first user load creates a non-premium user with an id and stores it as
 * JSON in AppPreferences, and that a later load returns that same user.
 */
package plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.JsonParser;
import model.UserInfo;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PlanFetcherTest {
    @Test
    public void firstLoadCreatesAndStoresTheUserAndTheNextReturnsIt() throws Exception {
        Recorder recorder = new Recorder();
        PlanFetcher fetcher = new PlanFetcher(RuntimeEnvironment.getApplication(), recorder);
        fetcher.new LoadUserTask(false, false).execute();
        UserInfo created = (UserInfo) recorder.next();
        assertNotNull(created.userId);
        assertFalse(created.premium);
        // Reads preferences directly, so the stored JSON must decode to the userId the listener
        // reported.
        UserInfo stored = JsonParser.fromJson(new AppPreferences(RuntimeEnvironment.getApplication()).getUserDetails(), UserInfo.class);
        assertEquals(created.userId, stored.userId);

        // The no-argument load must reuse the stored user, not make a new id.
        fetcher.new LoadUserTask().execute();
        assertEquals(created.userId, ((UserInfo) recorder.next()).userId);
    }
}
