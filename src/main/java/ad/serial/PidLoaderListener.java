/*
 * The callbacks cover a load outcome (onLoadSuccess or onLoadFailed) and the events of a show;
 * errors carry a numeric code and a message, and impressions and clicks carry the ad's trace.
 */
package ad.serial;

import java.util.Map;

import trace.AdTrace;

/** What a PidLoader reports about its loads and shows. */
public interface PidLoaderListener {
    void onLoadSuccess();

    void onLoadFailed(int errCode, String err);

    void onStart();

    void onShowError(int errCode, String err);

    void onImpression(AdTrace trace, Map<String, String> extra);

    void onClick(AdTrace trace, Map<String, String> extra);

    void onResult(boolean success, int pos, Map<String, String> extra);

    void onDismiss();
}
