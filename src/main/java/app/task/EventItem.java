package app.task;

/** One batch of events ready to send: the compressed JSON. */
public class EventItem {
    public final byte[] data;

    public EventItem(byte[] data) {
        this.data = data;
    }
}
