/*
 * Test listener shared by the plan, fetcher and history tests. Each callback appends its payload
 * to one list and ignores the request id. next() hands out each payload once, in arrival order,
 * and a null payload still counts as a report.
 */
package plans;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import model.HistoryRecord;
import model.PlanInfo;
import model.UserInfo;

/** Records what tasks report, in order; next() idles the main looper until the next report. */
public class Recorder implements PlanFetcher.PlanFetchListener, PlanTask.PlanListener, HistoryTask.HistoryListener {
    private final List<Object> reports = new ArrayList<>();
    /**
     * Number of reports next() has already returned; the next one is reports.get(taken).
     */
    private int taken;

    public void onUserLoaded(long requestId, UserInfo user) { reports.add(user); }

    public void onPlanLoaded(long requestId, PlanInfo plan) { reports.add(plan); }

    public void onHistoryLoaded(long requestId, List<HistoryRecord> records) { reports.add(records); }

    /**
     * Polls every 5 ms, idling the main looper so posted callbacks run. It fails the test once
     * about 5 seconds pass with no new report.
     */
    public Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (reports.size() <= taken) {
            if (System.currentTimeMillis() > end) fail("no report");
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reports.get(taken++);
    }
}
