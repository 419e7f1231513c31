package stats;

import trace.AdTrace;

/** Shows and clicks of one pid in this process; a pid with a show limit is blocked once it is reached. */
public class PidStat {
    public int shows;
    public int clicks;
    /** 0: no limit. */
    public int showLimit;

    public synchronized boolean isBlocked() {
        return showLimit > 0 && shows >= showLimit;
    }

    public synchronized void onShow(AdTrace trace) {
        shows++;
    }

    public synchronized void onClick(AdTrace trace) {
        clicks++;
    }
}
