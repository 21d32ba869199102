/*
 * Plain holder of a topic string and a prompts string, both public.
 */
package app.model;

public class HistoryItem {
    public String topic;
    public String prompts;
}
