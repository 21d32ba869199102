package plans;

import android.content.Context;

import java.util.UUID;

import json.JsonParser;
import model.UserInfo;
import prefs.AppPreferences;

/**
 * The local user, kept as JSON in AppPreferences "user_details".
 */
public class PlanFetcher extends LocalStore {
    public final PlanFetchListener listener;

    public interface PlanFetchListener {
        void onUserLoaded(long requestId, UserInfo user);
    }

    public PlanFetcher(Context context, PlanFetchListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The stored user. When there is none, a user with a random userId and the given flags is
     * created and stored.
     */
    static UserInfo loadUser(AppPreferences prefs, boolean premium, boolean creditsExhausted) {
        UserInfo user = JsonParser.fromJson(prefs.getUserDetails(), UserInfo.class);
        if (user == null) {
            user = new UserInfo();
            user.userId = UUID.randomUUID().toString();
            user.premium = premium;
            user.creditsExhausted = creditsExhausted;
            prefs.setUserDetails(JsonParser.toJson(user));
        }
        return user;
    }

    /**
     * Reports the stored user, creating it first when there is none.
     */
    public class LoadUserTask extends Task<UserInfo> {
        public final boolean premium;
        public final boolean creditsExhausted;

        public LoadUserTask() {
            this(false, false);
        }

        // The flags only apply to a user created here.
        public LoadUserTask(boolean premium, boolean creditsExhausted) {
            this.premium = premium;
            this.creditsExhausted = creditsExhausted;
        }

        @Override
        UserInfo work(Database database) {
            return loadUser(new AppPreferences(context), premium, creditsExhausted);
        }

        @Override
        void report(UserInfo user) {
            listener.onUserLoaded(requestTime, user);
        }
    }

    /**
     * Stores both flags on the user and reports it.
     */
    public class UpdateUserTask extends Task<UserInfo> {
        public final boolean premium;
        public final boolean creditsExhausted;

        public UpdateUserTask(boolean premium, boolean creditsExhausted) {
            this.premium = premium;
            this.creditsExhausted = creditsExhausted;
        }

        @Override
        UserInfo work(Database database) {
            AppPreferences prefs = new AppPreferences(context);
            UserInfo user = loadUser(prefs, premium, creditsExhausted);
            user.premium = premium;
            user.creditsExhausted = creditsExhausted;
            prefs.setUserDetails(JsonParser.toJson(user));
            return user;
        }

        @Override
        void report(UserInfo user) {
            listener.onUserLoaded(requestTime, user);
        }
    }
}
