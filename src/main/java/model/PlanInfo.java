package model;

/**
 * A plan bought by the user: one row of the local plans table (see plans.PlanTask).
 */
public class PlanInfo {
    public long id;
    public String userId;
    public String productId;
    // "inapp" or "subs"
    public String purchaseType;
    // Above 0 while active, 0 once expired.
    public int activeStatus;
    public int remainingCredits;
    public boolean creditsExhausted;
}
