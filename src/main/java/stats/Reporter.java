/*
 * Each report method logs the event with the slot id, platform and pid, then makes one matching
 * ShowListener call: onRewardResult, onShown or onClicked.
 */
package stats;

import java.util.Map;

import core.ShowListener;
import trace.AdTrace;
import util.AdLog;

/** Hands show events to the slot's ShowListener and logs them. */
public class Reporter {
    public void reportResult(ShowListener listener, String sid, boolean success, String platform, int pos, String pid, Map<String, String> extra) {
        // pos and the extra map only reach the log line; the listener gets just the sid and the
        // success flag.
        AdLog.debug("result sid(%s) %s/%s success=%b pos=%d %s", sid, platform, pid, success, pos, extra);
        listener.onRewardResult(sid, success);
    }

    public void reportShow(ShowListener listener, String sid, String platform, String pid, Map<String, String> extra) {
        AdLog.debug("show sid(%s) %s/%s %s", sid, platform, pid, extra);
        listener.onShown(sid);
    }

    public void reportClick(ShowListener listener, String sid, String platform, String pid, AdTrace trace, Map<String, String> extra) {
        // The click line carries the trace's time in milliseconds, taken when the AdTrace was
        // built.
        AdLog.debug("click sid(%s) %s/%s at %d %s", sid, platform, pid, trace.time, extra);
        listener.onClicked(sid);
    }
}
