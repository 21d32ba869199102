/*
 * Runnable that sets the dashboard's backPressedOnce flag back to false each time it runs.
 */
package app.ui;

import com.lib.chat.gpt.main.activity.DashboardActivity;

public class ResetDashboardFlagTask implements Runnable {
    public final DashboardActivity dashboard;

    public ResetDashboardFlagTask(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        dashboard.backPressedOnce = false;
    }
}
