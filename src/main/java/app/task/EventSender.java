/*
 * Periodically uploads buffered events and pending failed events, then reports which were sent and
 * which were not back to the EventDispatcher. doWork first records a play_session event if there
 * is one, then requires a session id and header. It passes through three gates: a per-level
 * request cap from the DowngradeController, a per-item send window stored in ConfigStore, and
 * random sampling. Server replies move the downgrade level to a stricter or looser entry of
 * DowngradeController.levels and persist it under "sender_"-prefixed preference keys. Counters in
 * both ConfigStore and the controller are mutated in place and carry over between runs.
 */
package app.task;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import app.callback.HeaderCallback;

public class EventSender extends BaseTask {
    /**
     * A single 10000 ms entry.
     */
    public static final long[] INTERVALS = new long[]{10000L};
    /**
     * Holds the current downgrade level and its counters, with preference keys prefixed "sender_".
     */
    public DowngradeController downgradeController;

    public EventSender(TaskContext context) {
        super(context);
        downgradeController = new DowngradeController("sender_", context.configStore);
    }

    @Override
    public String getName() {
        return "sender";
    }

    @Override
    public long[] getIntervals() {
        return INTERVALS;
    }

    @Override
    public long getInterval() {
        // The same throttle interval also sets the length of the per-item send window in doWork.
        return context.configStore.getThrottleInterval();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean doWork() {
        long now = System.currentTimeMillis();

        final PlaySession playSession = context.playSession;
        if (playSession != null) {
            // The play_session event is emitted and flushed before the session check, so it goes
            // out even on runs that end early for lack of a session id.
            Bundle sessionEvent = playSession.toBundle(now, 50000L);
            if (sessionEvent != null) {
                AppLog.onEventV3("play_session", sessionEvent);
                AppLog.flush();
            }
        }

        final EventDispatcher eventDispatcher = context.getEventDispatcher();
        HeaderState headerState = context.headerState;
        if (headerState.getSessionId() == 0) {
            return false;
        }

        headerState.put("access", NetworkUtils.c(headerState.context));

        JSONObject header = JsonUtils.copy(headerState.getHeader());
        if (header == null) {
            Logger.log("U SHALL NOT PASS!", null);
            return false;
        }

        HeaderCallback callback = AppLog.getHeaderCustomCallback();
        if (callback != null) {
            // The custom callback sees the value returned by JsonUtils.copy, and events are then
            // built from that value.
            callback.onCustomHeader(header);
        }
        ArrayList<EventItem> eventList = eventDispatcher.buildEvents(header);
        ArrayList<EventItem> sentItems = new ArrayList<>();
        ArrayList<EventItem> unsentItems = new ArrayList<>();
        // limit the number of sends allowed within the time window of the current downgrade level
        boolean allowed = true;
        if (downgradeController.isDowngradeEnabled()) {
            long current = System.currentTimeMillis();
            int index = downgradeController.downgradeIndex;
            // Column 0 of a level acts as the window length in ms and column 2 as the request cap
            // for that window; once the window has elapsed, a new one starts with this request
            // counted.
            if (current - downgradeController.windowStartTime >= DowngradeController.levels[index][0]) {
                downgradeController.requestCount = 1;
                downgradeController.windowStartTime = current;
            } else if (downgradeController.requestCount >= DowngradeController.levels[index][2]) {
                allowed = false;
            } else {
                downgradeController.requestCount++;
            }
        }
        // When capped, every freshly built event is reported unsent and failed events are left as
        // they were; true means the run completed.
        if (!allowed) {
            unsentItems.addAll(eventList);
            eventDispatcher.updateEvents(sentItems, unsentItems, eventList);
            return true;
        }

        ConfigStore configStore = context.configStore;
        ArrayList<EventItem> allEvents = new ArrayList<EventItem>();
        if (!eventList.isEmpty()) {
            allEvents.addAll(eventList);
        }
        ArrayList<EventItem> failedEvents = eventDispatcher.getFailedEvents();
        if (!failedEvents.isEmpty()) {
            allEvents.addAll(failedEvents);
        }

        if (allEvents.size() <= 0) {
            return true;
        }

        String[] eventUrls = ParamsBuilder.buildUrls(context, headerState.getHeader(), false);
        for (EventItem item : allEvents) {
            // Items with no payload are counted as sent so they are cleared rather than retried.
            if (item.data == null || item.data.length <= 0) {
                sentItems.add(item);
                continue;
            }

            boolean shouldThrottle = false;
            // count sends within the current throttle window
            if (configStore.sampleRate > 0) {
                long interval = configStore.getThrottleInterval();
                long current = System.currentTimeMillis();
                if (current < configStore.windowStart + interval) {
                    if (configStore.count >= configStore.maxCount) {
                        shouldThrottle = true;
                    } else {
                        configStore.count += 1;
                    }
                } else {
                    // The window start advances by whole intervals: with windowStart 0, interval
                    // 60000 and current 150000 it becomes 120000, and the count restarts at 1.
                    configStore.windowStart = configStore.windowStart + (current - configStore.windowStart) / interval * interval;
                    configStore.count = 1;
                }
            }
            // With sampleRate at least 10000 every item is held back; below that, an item is held
            // back when a draw in 0..9999 falls under sampleRate, for example about 25% of items
            // at 2500.
            if (configStore.sampleRate >= 10000 || configStore.sampleRate > 0 && new Random().nextInt(10000) < configStore.sampleRate) {
                shouldThrottle = true;
            }
            if (shouldThrottle) {
                // Only freshly built events are reported unsent here; a held-back failed event is
                // neither sent nor unsent.
                if (eventList.contains(item)) {
                    unsentItems.add(item);
                }
                continue;
            }

            int code = EventUtils.sendEvent(eventUrls, item.data, configStore);
            // A downgrade reply moves to the next stricter level and stops the loop, so the items
            // after this one are not reported in this run.
            if (EventUtils.shouldDowngrade(code)) {
                // step down to the next, stricter level and persist it
                if (downgradeController.isDowngradeEnabled()) {
                    if (downgradeController.downgradeIndex < DowngradeController.levels.length - 1) {
                        long current = System.currentTimeMillis();
                        downgradeController.downgradeIndex++;
                        downgradeController.requestCount = 1;
                        downgradeController.successCount = 0;
                        downgradeController.windowStartTime = current;
                        downgradeController.lastChangeTime = current;
                        downgradeController.configStore.prefs.edit()
                                .putLong(StringHelper.concat(new StringBuilder(), downgradeController.prefix, "downgrade_time"),
                                current)
                                .putInt(StringHelper.concat(new StringBuilder(), downgradeController.prefix, "downgrade_index"), downgradeController.downgradeIndex)
                                .apply();
                    } else {
                        // At the last level there is no stricter step, so only the success streak
                        // is reset.
                        downgradeController.successCount = 0;
                    }
                }
                if (eventList.contains(item)) {
                    unsentItems.add(item);
                }
                break;
            }

            // Unlike the throttled case, any non-200 item is reported unsent whether it was fresh
            // or a failed retry.
            if (code != 200) {
                unsentItems.add(item);
                continue;
            }
            // count successes and step back up a level once enough have been seen
            if (downgradeController.isDowngradeEnabled()) {
                long current = System.currentTimeMillis();
                int successCount = downgradeController.successCount;
                int index = downgradeController.downgradeIndex;
                // Column 1 is the success count needed. Once it is reached, or more than 1800000
                // ms have passed since the last level change, the level steps back by one unless
                // it is already 0.
                if (successCount < DowngradeController.levels[index][1] && current - downgradeController.lastChangeTime <= 1800000L) {
                    downgradeController.successCount = successCount + 1;
                } else if (index > 0) {
                    downgradeController.downgradeIndex--;
                    downgradeController.requestCount = 1;
                    downgradeController.successCount = 1;
                    downgradeController.windowStartTime = current;
                    downgradeController.lastChangeTime = current;
                    downgradeController.configStore.prefs.edit()
                            .putLong(StringHelper.concat(new StringBuilder(), downgradeController.prefix, "downgrade_time"),
                            current)
                            .putInt(StringHelper.concat(new StringBuilder(), downgradeController.prefix, "downgrade_index"), downgradeController.downgradeIndex)
                            .apply();
                }
            }
            sentItems.add(item);
        }

        // The dispatcher is updated only when at least one item was classified.
        if (sentItems.size() > 0 || unsentItems.size() > 0) {
            eventDispatcher.updateEvents(sentItems, unsentItems, eventList);
        }
        Logger.log("sender " + sentItems.size() + " " + allEvents.size(), null);
        return true;
    }
}
