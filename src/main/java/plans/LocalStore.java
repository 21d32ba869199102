package plans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of PlanFetcher, PlanTask and HistoryTask. Their tasks run one after another on a single
 * background thread and report on the main thread, passing the time the task was created as the
 * callbacks' long.
 */
public abstract class LocalStore {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "local-store");
        // Pending tasks don't keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    public final Context context;

    LocalStore(Context context) {
        this.context = context;
    }

    public abstract class Task<T> implements Runnable {
        public final long requestTime = System.currentTimeMillis();

        public void execute() {
            EXECUTOR.execute(this);
        }

        /**
         * Runs on the background thread. The database opens on first use and is closed after.
         */
        abstract T work(Database database);

        /**
         * Runs on the main thread with what work returned. Tasks that report nothing keep this.
         */
        void report(T result) {
        }

        @Override
        public void run() {
            Database database = new Database(context);
            T result;
            try {
                result = work(database);
            } finally {
                database.close();
            }
            new Handler(Looper.getMainLooper()).post(() -> report(result));
        }
    }

    /**
     * The local database: the user's plans (one row per purchase) and the stored answers.
     */
    static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "local.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE plans (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL,"
                    + " product_id TEXT, purchase_type TEXT, purchase_token TEXT UNIQUE, purchase_time INTEGER,"
                    + " active_status INTEGER, remaining_credits INTEGER, credits_exhausted INTEGER)");
            db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                    + " topic TEXT, prompts TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far.
        }
    }
}
