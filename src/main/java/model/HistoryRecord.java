package model;

/**
 * One stored answer: one row of the local history table (see plans.HistoryTask).
 */
public class HistoryRecord {
    public String topic;
    // The answer text as received.
    public String prompts;
    public String userId;
}
