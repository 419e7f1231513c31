/*
 * Buffers events and name strings in two static lists, each guarded by its own lock, so producers
 * can append while a consumer drains events in one batch. Both append methods trim the oldest
 * entries once a list grows past the cap.
 */
package app.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class EventQueue {
    private static final int MAX_COUNT = 300;

    public static final LinkedList<Event> events = new LinkedList<>();

    public static final LinkedList<String> names = new LinkedList<>();

    /**
     * Copies and clears under one lock, so an event added concurrently is neither lost nor
     * returned twice. The result is the number moved.
     */
    public static int drainEvents(ArrayList<Event> eventList) {
        synchronized (events) {
            int size = events.size();
            eventList.addAll(events);
            events.clear();
            return size;
        }
    }

    public static void addEvent(Event event) {
        synchronized (events) {
            if (events.size() > MAX_COUNT) {
                events.poll();
            }
            events.add(event);
        }
    }

    public static void addNames(String[] names) {
        synchronized (EventQueue.names) {
            // Drops the oldest names until the list is back at the cap, then adds.
            while (EventQueue.names.size() > MAX_COUNT) {
                EventQueue.names.poll();
            }
            EventQueue.names.addAll(Arrays.asList(names));
        }
    }
}
