package plans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.Purchase;

import java.util.List;

import json.JsonParser;
import model.PlanInfo;
import model.UserInfo;
import prefs.AppPreferences;

/**
 * The user's plans: rows of the local plans table, one per purchase.
 */
public class PlanTask extends LocalStore {
    // The credits a plan starts with.
    public static final int PLAN_CREDITS = 1000;
    private static final String[] COLUMNS = {"id", "user_id", "product_id", "purchase_type",
            "active_status", "remaining_credits", "credits_exhausted"};

    public final PlanListener listener;

    public interface PlanListener {
        void onPlanLoaded(long requestId, PlanInfo plan);
    }

    public PlanTask(Context context, PlanListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The last bought plan matching where, or null.
     */
    static PlanInfo findPlan(SQLiteDatabase db, String where, String... args) {
        Cursor cursor = db.query("plans", COLUMNS, where, args, null, null, "purchase_time DESC, id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PlanInfo plan = new PlanInfo();
            plan.id = cursor.getLong(0);
            plan.userId = cursor.getString(1);
            plan.productId = cursor.getString(2);
            plan.purchaseType = cursor.getString(3);
            plan.activeStatus = cursor.getInt(4);
            plan.remainingCredits = cursor.getInt(5);
            plan.creditsExhausted = cursor.getInt(6) != 0;
            return plan;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores premium on the user.
     */
    UserInfo savePremium(boolean premium) {
        AppPreferences prefs = new AppPreferences(context);
        UserInfo user = PlanFetcher.loadUser(prefs, false, false);
        user.premium = premium;
        prefs.setUserDetails(JsonParser.toJson(user));
        return user;
    }

    /**
     * Reports the user's current plan, the active one bought last, or null.
     */
    public class LoadPlanTask extends Task<PlanInfo> {
        public final String userId;

        // The callers' second argument (always true) is not used.
        public LoadPlanTask(String userId, boolean unused) {
            this.userId = userId;
        }

        @Override
        PlanInfo work(Database database) {
            return findPlan(database.getReadableDatabase(), "user_id = ? AND active_status > 0", userId);
        }

        @Override
        void report(PlanInfo plan) {
            listener.onPlanLoaded(requestTime, plan);
        }
    }

    /**
     * Stores a plan's credits and exhausted flag. Reports nothing.
     */
    public class UpdatePlanTask extends Task<Void> {
        public final boolean creditsExhausted;
        public final int remainingCredits;
        public final long planId;

        public UpdatePlanTask(boolean creditsExhausted, int remainingCredits, long planId) {
            this.creditsExhausted = creditsExhausted;
            this.remainingCredits = remainingCredits;
            this.planId = planId;
        }

        @Override
        Void work(Database database) {
            ContentValues values = new ContentValues();
            values.put("remaining_credits", remainingCredits);
            values.put("credits_exhausted", creditsExhausted);
            database.getWritableDatabase().update("plans", values, "id = ?", new String[]{String.valueOf(planId)});
            return null;
        }
    }

    /**
     * Writes an active plan of PLAN_CREDITS credits per purchase and makes the user premium. A
     * purchase synced before keeps its row and credits and only becomes active again. Reports the
     * current plan and, to a listener that is also a PlanFetchListener, the user.
     */
    public class SyncPurchasesTask extends Task<PlanInfo> {
        public final List<Purchase> purchases;
        public final String purchaseType;
        public final String userId;
        UserInfo user;

        // The callers' last argument (always false) is not used.
        public SyncPurchasesTask(List<Purchase> purchases, String purchaseType, String userId, boolean unused) {
            this.purchases = purchases;
            this.purchaseType = purchaseType;
            this.userId = userId;
        }

        @Override
        PlanInfo work(Database database) {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues active = new ContentValues();
            active.put("active_status", 1);
            for (Purchase purchase : purchases) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                // A purchase's first product names the plan.
                values.put("product_id", purchase.getProducts().get(0));
                values.put("purchase_type", purchaseType);
                values.put("purchase_token", purchase.getPurchaseToken());
                values.put("purchase_time", purchase.getPurchaseTime());
                values.put("active_status", 1);
                values.put("remaining_credits", PLAN_CREDITS);
                values.put("credits_exhausted", false);
                db.insertWithOnConflict("plans", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                db.update("plans", active, "purchase_token = ?", new String[]{purchase.getPurchaseToken()});
            }
            user = savePremium(true);
            return findPlan(db, "user_id = ? AND active_status > 0", userId);
        }

        @Override
        void report(PlanInfo plan) {
            listener.onPlanLoaded(requestTime, plan);
            if (listener instanceof PlanFetcher.PlanFetchListener) {
                ((PlanFetcher.PlanFetchListener) listener).onUserLoaded(requestTime, user);
            }
        }
    }

    /**
     * For a type without purchases: marks the user's plans of that type expired with the given
     * credits and flag, and the user not premium. Creates no plan. Reports the last bought plan of
     * that type, or null.
     */
    public class SyncPlanTask extends Task<PlanInfo> {
        public final boolean creditsExhausted;
        public final int remainingCredits;
        public final String userId;
        public final String purchaseType;

        public SyncPlanTask(boolean creditsExhausted, int remainingCredits, String userId, String purchaseType) {
            this.creditsExhausted = creditsExhausted;
            this.remainingCredits = remainingCredits;
            this.userId = userId;
            this.purchaseType = purchaseType;
        }

        @Override
        PlanInfo work(Database database) {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("active_status", 0);
            values.put("remaining_credits", remainingCredits);
            values.put("credits_exhausted", creditsExhausted);
            db.update("plans", values, "user_id = ? AND purchase_type = ?", new String[]{userId, purchaseType});
            savePremium(false);
            return findPlan(db, "user_id = ? AND purchase_type = ?", userId, purchaseType);
        }

        @Override
        void report(PlanInfo plan) {
            listener.onPlanLoaded(requestTime, plan);
        }
    }
}
