package com.milavia.ad.sdk.channel.csj;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.milavia.ad.sdk.FunNativeAd2;

import core.LoadListener;
import core.LoadRequest;
import pid.PidLoader;
import settings.AdConfig;
import trace.AdTrace;
import util.AdLog;

/** Loads and shows a pid's reward videos through the CSJ network. */
public class CsjRewardVideoLoader extends PidLoader {
    private TTRewardVideoAd ad;
    private boolean destroyed;

    public CsjRewardVideoLoader(AdConfig.Pid pid) {
        super(pid);
    }

    @Override
    public void load(Context context, LoadListener loadListener, LoadRequest request) {
        TTAdSdk.loadRewardVideoAd(pid.id, new TTAdSdk.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.debug("csj pid(%s) load failed: %d %s", pid.id, code, message);
                listener.onLoadFailed(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd loaded) {
                // A destroyed loader keeps no ad that arrives later.
                if (destroyed) {
                    return;
                }
                ad = loaded;
                listener.onLoadSuccess();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return ad != null;
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, String sid, LoadRequest request) {
        TTRewardVideoAd shown = ad;
        if (shown == null) {
            return false;
        }
        // A reward video plays once.
        ad = null;
        shown.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onStart();
                listener.onImpression(new AdTrace(), null);
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onClick(new AdTrace(), null);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                listener.onResult(rewardVerify, 0, null);
            }

            @Override
            public void onAdClose() {
                listener.onDismiss();
            }
        });
        shown.showRewardVideoAd(activity);
        return true;
    }

    @Override
    public double getPrice() {
        TTRewardVideoAd loaded = ad;
        return loaded == null ? 0 : loaded.getEcpm();
    }

    @Override
    public void notifyBiddingResult(double price, double secondPrice, int result) {
        TTRewardVideoAd loaded = ad;
        if (loaded == null) {
            return;
        }
        if (result == 1) {
            loaded.win(price);
        } else {
            loaded.loss(price);
        }
    }

    @Override
    public int getAdCount() {
        return ad == null ? 0 : 1;
    }

    /** A reward video is no native ad. */
    @Override
    public FunNativeAd2 getNativeAd(Context context, String sid) {
        return null;
    }

    @Override
    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
