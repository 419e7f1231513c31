// Stand-in for the CSJ ad network SDK's loaded reward video: showing it answers show, then after
// the set play time the reward (verified or not, as the driver set) and the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }

    private final String codeId;
    private final double ecpm;
    private final boolean rewardVerified;
    private final long playMs;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId, double ecpm, boolean rewardVerified, long playMs) {
        this.codeId = codeId;
        this.ecpm = ecpm;
        this.rewardVerified = rewardVerified;
        this.playMs = playMs;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays no video and ignores the activity: it posts onAdShow, then after playMs posts
     * onRewardVerify with the preset flag and onAdClose on the main looper.
     */
    public void showRewardVideoAd(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            TTAdSdk.showing = this;
            listener.onAdShow();
        });
        main.postDelayed(() -> {
            TTAdSdk.showing = null;
            listener.onRewardVerify(rewardVerified);
            listener.onAdClose();
        }, playMs);
    }

    void click() {
        listener.onAdVideoBarClick();
    }

    /**
     * Only records the price in TTAdSdk.bidNotices under the code id.
     */
    public void win(double price) {
        TTAdSdk.bidNotices.put(codeId, "win " + price);
    }

    public void loss(double price) {
        TTAdSdk.bidNotices.put(codeId, "loss " + price);
    }
}
