/*
 * Holds one event's name, JSON params, local time in ms and session id in final fields;
 * EventDispatcher writes each of them into a batch entry.
 */
package app.task;

import org.json.JSONObject;

/** One queued event. */
public class Event {
    public final String name;
    public final JSONObject params;
    public final long time;
    public final long session;

    public Event(String name, JSONObject params, long time, long session) {
        this.name = name;
        this.params = params;
        this.time = time;
        this.session = session;
    }
}
