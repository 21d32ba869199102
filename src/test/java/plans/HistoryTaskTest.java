/*
 * Checks that records inserted through HistoryTask's InsertTask come back from its LoadTask in
 * insertion order, with their topic and prompt text intact.
 */
package plans;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.HistoryRecord;

@RunWith(RobolectricTestRunner.class)
public class HistoryTaskTest {
    @Test
    @SuppressWarnings("unchecked")
    public void loadReturnsInsertedRecordsInOrder() throws Exception {
        Recorder recorder = new Recorder();
        HistoryTask history = new HistoryTask(RuntimeEnvironment.getApplication(), recorder);
        // The load's report is the first one Recorder hands out, so both inserts must be stored
        // before LoadTask reads.
        history.new InsertTask("first", "answer 1", "u1").execute();
        history.new InsertTask("second", "answer 2", "u1").execute();
        history.new LoadTask().execute();
        List<HistoryRecord> records = (List<HistoryRecord>) recorder.next();
        assertEquals(2, records.size());
        assertEquals("first", records.get(0).topic);
        // The second InsertTask argument is read back as the prompts field.
        assertEquals("answer 1", records.get(0).prompts);
        assertEquals("second", records.get(1).topic);
    }
}
