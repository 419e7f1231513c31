// Stand-in for the CSJ ad network SDK's reward-video loading: no network behind it; what it
// answers for each code id (fill or no fill, eCPM, delay, reward verified) is set by whoever
// drives it (a test, the launcher). Unset code ids get no fill.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TTAdSdk {
    public static final int ERROR_NO_FILL = 1;

    /** What the network answers for one code id. */
    public static final class Outcome {
        public boolean fill;
        public double ecpm;
        public long loadDelayMs;
        public boolean rewardVerified;
        /** How long a shown video plays before the reward and the close. */
        public long playMs;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private static final Map<String, Outcome> outcomes = new HashMap<>();
    /** The bidding notices the network received, by code id: "win price" or "loss price". */
    public static final Map<String, String> bidNotices = new HashMap<>();
    static TTRewardVideoAd showing;

    /** The outcome of a code id, for the driver to set; it applies to the loads that follow. */
    public static synchronized Outcome outcome(String codeId) {
        Outcome outcome = outcomes.get(codeId);
        if (outcome == null) {
            outcome = new Outcome();
            outcomes.put(codeId, outcome);
        }
        return outcome;
    }

    public static synchronized void reset() {
        outcomes.clear();
        bidNotices.clear();
        showing = null;
    }

    /** The user clicks the ad on screen, if any. */
    public static void clickShowingAd() {
        TTRewardVideoAd ad = showing;
        if (ad != null) {
            ad.click();
        }
    }

    /** Answers on the main looper after the outcome's delay. */
    public static void loadRewardVideoAd(String codeId, RewardVideoAdListener listener) {
        Outcome outcome = outcome(codeId);
        TTRewardVideoAd ad = outcome.fill
                ? new TTRewardVideoAd(codeId, outcome.ecpm, outcome.rewardVerified, outcome.playMs) : null;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (ad != null) {
                listener.onRewardVideoAdLoad(ad);
            } else {
                listener.onError(ERROR_NO_FILL, "no fill for " + codeId);
            }
        }, outcome.loadDelayMs);
    }
}
