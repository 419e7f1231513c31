/*
 * Wraps one of two content-feed SDKs, the KS content page or the DP draw widget, chosen by the
 * static useKsSdk flag. The constructor builds the chosen widget and forwards its video, ad and
 * page-load events to the caller's VideoCallback and AdCallback and to EventTracker. The host then
 * embeds getFragment() and drives the widget through refresh, canGoBack and destroyWidget. Each
 * page entry or page change increments a stored play counter that emits milestone events. The
 * nested BalanceFloatHelper keeps static weak references to a balance view and a floating circle
 * view, and shows a balance reward dialog when the circle grants a reward.
 */
package com.lorsalin.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.lorsalin.video.AdConfig;
import com.lorsalin.video.base.MmkvHolder;
import com.lorsalin.video.common.CommonKt;
import com.lorsalin.video.entity.AppReward;
import com.lorsalin.video.net.EventTracker;
import com.lorsalin.video.view.BalanceView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 用于管理内容 widget
 */
public class FeedWidget {

    /**
     * Playback events of feed videos, forwarded from whichever SDK is active.
     */
    public interface VideoCallback {

        void onVideoStart();

        void onVideoCompleted();

        void onVideoResume();

        void onVideoPause();
    }

    /**
     * Ad playback events; only the DP widget's ad listener calls these, and the KS branch never
     * does.
     */
    public interface AdCallback {

        void onAdPlayStart();

        void onAdPlayPause();

        void onAdPlayContinue();

        void onAdPlayComplete();
    }

    /**
     * Compares two fixed strings, so the choice of SDK is the same for every instance; each method
     * below checks it to pick its branch.
     */
    private static final boolean useKsSdk = TextUtils.equals("ks", "promotion");

    /**
     * At most one of these two is set, by the matching constructor branch, and both stay null if
     * the SDK entry point returned null.
     */
    private IDPWidget dpWidget = null;
    private KsContentPage ksContentPage = null;

    /**
     * Group id of the video the DP widget last reported as playing; it is never cleared, so once
     * any video has played it stays non-null and gates both pause callbacks below.
     */
    private Long currentGroupId = null;

    public FeedWidget(AdCallback adCallback, VideoCallback videoCallback) {
        if (useKsSdk) {
            // Without a load manager the constructor returns early and leaves ksContentPage null,
            // so getFragment returns null and refresh does nothing.
            if (KsAdSDK.getLoadManager() == null) {
                return;
            }
            KsScene scene = new KsScene.Builder(AdConfig.KS_CONTENT_POS_ID).build();
            ksContentPage = KsAdSDK.getLoadManager().loadContentPage(scene);

            // Maps the KS video states one to one onto VideoCallback.
            ksContentPage.setVideoListener(new KsContentPage.VideoListener() {
                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    videoCallback.onVideoStart();
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    videoCallback.onVideoPause();
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    videoCallback.onVideoResume();
                }

                // Playback errors are not forwarded to videoCallback.
                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {

                }

                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    videoCallback.onVideoCompleted();
                }


            });
            // Emits the same three event names as the DP request callbacks further down.
            ksContentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
                @Override
                public void onLoadStart(KsContentPage page, int type) {
                    EventTracker.track("dp_req_start");
                }

                @Override
                public void onLoadFinish(KsContentPage page, int count) {
                    EventTracker.track("dp_req_succ");
                }

                @Override
                public void onLoadError(KsContentPage page, String message) {
                    EventTracker.track("dp_req_fail");
                }

            });
            ksContentPage.setPageListener(new KsContentPage.PageListener() {
                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    // Entering a page counts as one play, matching onDPPageChange on the DP side.
                    reportPlayCount();
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                }
            });
        } else {
            // The DP counterpart of the early return above: dpWidget stays null.
            if (DPSdk.factory() == null) {
                return;
            }
            dpWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                    .hideClose(true, null).showGuide(true)
                    .adListener(new IDPAdListener() {

                        @Override
                        public void onDPAdPlayComplete(Map<String, Object> map) {
                            super.onDPAdPlayComplete(map);
                            adCallback.onAdPlayComplete();

                        }

                        @Override
                        public void onDPAdPlayContinue(Map<String, Object> map) {
                            super.onDPAdPlayContinue(map);
                            adCallback.onAdPlayContinue();

                        }

                        @Override
                        public void onDPAdPlayPause(Map<String, Object> map) {
                            super.onDPAdPlayPause(map);
                            // 已播放过视频时不回调广告暂停
                            if (currentGroupId != null) {
                                // Because currentGroupId is never reset, every ad pause after the
                                // first video play stops here.
                                return;
                            }
                            adCallback.onAdPlayPause();

                        }

                        @Override
                        public void onDPAdPlayStart(Map<String, Object> map) {
                            super.onDPAdPlayStart(map);
                            adCallback.onAdPlayStart();

                        }
                    }).listener(new IDPDrawListener() {
                        // Each DP page change counts as one play.
                        @Override
                        public void onDPPageChange(int pos, Map<String, Object> map) {
                            super.onDPPageChange(pos, map);
                            reportPlayCount();
                        }

                        @Override
                        public void onDPRequestFail(int code, String message, @Nullable Map<String, Object> extraInfo) {
                            super.onDPRequestFail(code, message, extraInfo);
                            EventTracker.track("dp_req_fail");
                        }

                        @Override
                        public void onDPRequestStart(@Nullable Map<String, Object> extraInfo) {
                            super.onDPRequestStart(extraInfo);
                            EventTracker.track("dp_req_start");
                        }

                        @Override
                        public void onDPRequestSuccess(List<Map<String, Object>> data) {
                            super.onDPRequestSuccess(data);
                            EventTracker.track("dp_req_succ");
                        }

                        @Override
                        public void onDPVideoCompletion(Map<String, Object> groupData) {
                            super.onDPVideoCompletion(groupData);
                            videoCallback.onVideoCompleted();
                        }

                        @Override
                        public void onDPVideoContinue(Map<String, Object> groupData) {
                            super.onDPVideoContinue(groupData);
                            videoCallback.onVideoResume();
                        }

                        @Override
                        public void onDPVideoPause(Map<String, Object> groupData) {
                            super.onDPVideoPause(groupData);
                            Long groupId = null;
                            // group_id is read only when it is present and boxed as a Long; any
                            // other type leaves groupId null and the pause is dropped.
                            if (groupData != null && groupData.containsKey("group_id") && groupData.get("group_id") instanceof Long) {
                                groupId = (Long) groupData.get("group_id");
                            }
                            // 仅当暂停的是当前播放的视频时回调
                            if (currentGroupId == null || groupId == null || currentGroupId.longValue() != groupId.longValue()) {
                                // For example, a pause reported for group 7 while currentGroupId
                                // is 9 returns here, so videoCallback only hears about the current
                                // video.
                                return;
                            }
                            videoCallback.onVideoPause();

                        }

                        @Override
                        public void onDPVideoPlay(Map<String, Object> groupData) {
                            super.onDPVideoPlay(groupData);
                            if (groupData != null && groupData.containsKey("group_id") && groupData.get("group_id") instanceof Long) {
                                // A play event without a Long group_id keeps the previous id but
                                // still calls onVideoStart.
                                currentGroupId = (Long) groupData.get("group_id");
                            }
                            videoCallback.onVideoStart();
                        }
                    }));

        }
    }

    /**
     * Counts plays in persistent storage and tracks "vp_" events only for odd totals up to 50,
     * sending every odd milestone from 1 upward each time. For example, a stored 4 becomes 5,
     * passes the check, and tracks vp_1, vp_3 and vp_5, while a total of 6 or 51 tracks nothing.
     */
    private void reportPlayCount() {
        int playCount = MmkvHolder.INSTANCE.getInt("action_play_count");
        // The pre-increment makes playCount hold the new total, and the count is stored before the
        // check, so it keeps rising past 50 while no events are sent.
        MmkvHolder.INSTANCE.putInt("action_play_count", ++playCount);
        if (playCount > 50 || playCount % 2 != 1) {
            return;
        }
        for (int i = 1; i <= playCount; i++) {
            if (i % 2 != 1) {
                continue;
            }
            EventTracker.track("vp_" + i);
        }
    }

    /**
     * For KS, onBackPressed is actually invoked here, so the page may consume the back press, and
     * a true result becomes false. With no widget, the caller may go back.
     */
    public boolean canGoBack() {
        if (useKsSdk && ksContentPage != null) {
            return !ksContentPage.onBackPressed();
        }
        if (dpWidget != null) {
            return dpWidget.canBackPress();
        }
        return true;
    }

    /**
     * Only the DP widget is released; the KS page is left as it is.
     */
    public void destroyWidget() {
        if (useKsSdk) {
            return;
        }
        if (dpWidget != null) {
            dpWidget.destroy();
        }
    }

    /**
     * Returns null when the constructor returned early, so the host must check before adding the
     * fragment.
     */
    @Nullable
    public Fragment getFragment() {
        if (useKsSdk && ksContentPage != null) {
            return ksContentPage.getFragment();
        }
        if (dpWidget != null) {
            return dpWidget.getFragment();
        }
        return null;
    }

    /**
     * KS uses tryToRefresh and DP uses refresh; does nothing when no widget exists.
     */
    public void refresh() {
        if (useKsSdk) {
            if (ksContentPage != null) {
                ksContentPage.tryToRefresh();
            }
            return;
        }
        if (dpWidget != null) {
            dpWidget.refresh();
        }
    }

    /**
     * The static references are shared across all activities, and each showFloatViews call
     * replaces both with views built for the new activity.
     */
    public static class BalanceFloatHelper {
        private static WeakReference<BalanceView> balanceViewRef;
        private static WeakReference<CircleFloatView> floatViewRef;

        private static void createBalanceView(Activity activity) {
            BalanceView balanceView = new BalanceView(activity);
            ((FrameLayout) activity.getWindow().getDecorView()).addView(balanceView);
            balanceViewRef = new WeakReference<>(balanceView);
        }

        private static void createFloatView(Activity activity) {
            CircleFloatView floatView = new CircleFloatView(activity, true,
                    appReward -> onBalanceReward(activity, appReward));
            floatViewRef = new WeakReference<>(floatView);
        }

        public static void showFloatViews(Activity activity) {
            createBalanceView(activity);
            createFloatView(activity);
        }

        /**
         * Hides only the circle view; the balance view stays attached.
         */
        public static void hideFloatView() {
            if (floatViewRef != null && floatViewRef.get() != null) {
                floatViewRef.get().hide();
            }
        }

        /**
         * Matches the DP draw-play activity or the KS profile video detail activity by exact class
         * name, so subclasses do not match.
         */
        public static boolean isDrawPlayActivity(Activity activity) {
            return "com.bytedance.sdk.dp.act.DPDrawPlayActivity".equals(activity.getClass().getName()) ||
                    "com.kwad.sdk.api.proxy.app.BaseFragmentActivity$ProfileVideoDetailActivity".equals(activity.getClass().getName());
        }

        private static Unit onBalanceReward(Activity activity, AppReward result) {
            // The dialog is given the balance view, so if that view was collected the reward shows
            // nothing.
            if (result == null || balanceViewRef == null || balanceViewRef.get() == null || activity == null
                    || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            CommonKt.showBalanceRewardDialog(activity, result.getAmount(), result.getBalance(), balanceViewRef.get());
            return null;
        }

        /**
         * Unlike CircleFloatHelper.resumeFloatView, this does not touch CountDownManager and never
         * recreates the balance view.
         */
        public static void resumeFloatView(Activity activity) {
            if (floatViewRef == null || floatViewRef.get() == null) {
                createFloatView(activity);
            }
            floatViewRef.get().show();
        }
    }
}
