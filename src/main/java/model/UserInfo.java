package model;

/**
 * The local user, kept as JSON in AppPreferences "user_details" (see plans.PlanFetcher).
 */
public class UserInfo {
    public String userId;
    public boolean premium;
    // Set by UpdateUserTask when a plan's credits run out.
    public boolean creditsExhausted;
}
