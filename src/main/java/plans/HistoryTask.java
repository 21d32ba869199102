/*
 * Reads and writes the history table through LocalStore tasks. InsertTask writes one row, and
 * LoadTask reads all rows and passes them to the listener on the main thread with its creation
 * time. Both run on LocalStore's single background thread, so a load executed after an insert sees
 * that row.
 */
package plans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import model.HistoryRecord;

/**
 * The stored answers: rows of the local history table.
 */
public class HistoryTask extends LocalStore {
    /**
     * Only LoadTask calls it; InsertTask reports nothing.
     */
    public final HistoryListener listener;

    public interface HistoryListener {
        void onHistoryLoaded(long requestId, List<HistoryRecord> records);
    }

    public HistoryTask(Context context, HistoryListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Stores one answer. Reports nothing.
     */
    public class InsertTask extends Task<Void> {
        /**
         * Filled in the constructor, so the values are fixed when the task is created, not when it
         * runs.
         */
        public final HistoryRecord record = new HistoryRecord();

        public InsertTask(String topic, String prompts, String userId) {
            record.topic = topic;
            record.prompts = prompts;
            record.userId = userId;
        }

        @Override
        Void work(Database database) {
            ContentValues values = new ContentValues();
            values.put("topic", record.topic);
            values.put("prompts", record.prompts);
            values.put("user_id", record.userId);
            // The id column is left out, so AUTOINCREMENT assigns it; that is the order LoadTask
            // sorts by.
            database.getWritableDatabase().insert("history", null, values);
            return null;
        }
    }

    /**
     * Reports every stored answer, oldest first (an empty list when there are none).
     */
    public class LoadTask extends Task<List<HistoryRecord>> {
        @Override
        List<HistoryRecord> work(Database database) {
            List<HistoryRecord> records = new ArrayList<>();
            // The column order here fixes the indices 0 to 2 read below.
            Cursor cursor = database.getReadableDatabase().query("history", new String[]{"topic", "prompts", "user_id"},
                    null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    HistoryRecord record = new HistoryRecord();
                    record.topic = cursor.getString(0);
                    record.prompts = cursor.getString(1);
                    record.userId = cursor.getString(2);
                    records.add(record);
                }
            } finally {
                cursor.close();
            }
            return records;
        }

        @Override
        void report(List<HistoryRecord> records) {
            // requestTime is the task's creation time in ms, letting the listener tell loads
            // apart.
            listener.onHistoryLoaded(requestTime, records);
        }
    }
}
