package app.task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns the queued events into batches and keeps the batches still to be sent. */
public class EventDispatcher {
    private final ArrayList<EventItem> failedEvents = new ArrayList<>();

    /** Drains EventQueue into one batch with the header; none when the queue is empty. */
    public ArrayList<EventItem> buildEvents(JSONObject header) {
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<EventItem> items = new ArrayList<>();
        if (EventQueue.drainEvents(events) == 0) {
            return items;
        }
        try {
            JSONArray list = new JSONArray();
            for (Event event : events) {
                list.put(new JSONObject()
                        .put("event", event.name)
                        .put("params", event.params)
                        .put("local_time_ms", event.time)
                        .put("session_id", event.session));
            }
            JSONObject batch = new JSONObject()
                    .put("header", header)
                    .put("events", list)
                    .put("magic_tag", "ss_app_log")
                    .put("_gen_time", System.currentTimeMillis());
            items.add(new EventItem(Compressor.compress(batch.toString())));
        } catch (JSONException e) {
            Logger.error("buildEvents", e);
        }
        return items;
    }

    public synchronized ArrayList<EventItem> getFailedEvents() {
        return new ArrayList<>(failedEvents);
    }

    /**
     * Drops the sent items and keeps the unsent ones, once each, for the next run (built: this
     * run's items; the one batch a run builds always comes back as sent or unsent).
     */
    public synchronized void updateEvents(List<EventItem> sent, List<EventItem> unsent, List<EventItem> built) {
        failedEvents.removeAll(sent);
        for (EventItem item : unsent) {
            if (!failedEvents.contains(item)) {
                failedEvents.add(item);
            }
        }
    }
}
