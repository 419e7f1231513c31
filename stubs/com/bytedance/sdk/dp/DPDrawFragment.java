package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content SDK's draw feed (widget and its fragment in one): requests its feed when
 * its view is created and plays the first item; whoever drives it pages (scrollTo), pauses, resumes
 * and completes the current item. A video left by paging reports its pause after the next item
 * started, as a player releasing it does. Like a real player, it pauses the playing item while the
 * fragment is paused and continues it when the fragment resumes; a driver's own pause stays.
 */
public class DPDrawFragment extends Fragment implements IDPWidget {
    private DPWidgetDrawParams params;
    private DPSdk.FeedSource source;
    private final List<Map<String, Object>> feed = new ArrayList<>();
    private int position = -1;
    private boolean playing;
    private boolean destroyed;
    /** The playing item was paused by this fragment's onPause, so onResume continues it. */
    private boolean pausedWithFragment;
    private TextView screen;

    public DPDrawFragment() {
    }

    DPDrawFragment(DPWidgetDrawParams params, DPSdk.FeedSource source) {
        this.params = params;
        this.source = source;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        screen = new TextView(inflater.getContext());
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        if (position < 0) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedWithFragment = playing;
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedWithFragment) {
            pausedWithFragment = false;
            resume();
        }
    }

    private boolean request() {
        params.listener.onDPRequestStart(null);
        List<Map<String, Object>> items = source.request();
        if (items == null || items.isEmpty()) {
            params.listener.onDPRequestFail(-1, "no content", null);
            return false;
        }
        feed.addAll(items);
        params.listener.onDPRequestSuccess(items);
        return true;
    }

    private static boolean isAd(Map<String, Object> item) {
        return item.containsKey("ad_id");
    }

    /** Enters page pos, requesting more of the feed when pos is past what is loaded. */
    public void scrollTo(int pos) {
        if (destroyed || pos < 0 || (pos >= feed.size() && (!request() || pos >= feed.size()))) {
            return;
        }
        Map<String, Object> left = position >= 0 && playing ? feed.get(position) : null;
        Map<String, Object> item = feed.get(pos);
        position = pos;
        params.listener.onDPPageChange(pos, item);
        playing = true;
        if (isAd(item)) {
            params.adListener.onDPAdPlayStart(item);
        } else {
            params.listener.onDPVideoPlay(item);
        }
        if (screen != null) {
            screen.setText(String.valueOf(item));
        }
        if (left != null) {
            if (isAd(left)) {
                params.adListener.onDPAdPlayPause(left);
            } else {
                params.listener.onDPVideoPause(left);
            }
        }
    }

    public void pause() {
        if (destroyed || position < 0 || !playing) {
            return;
        }
        playing = false;
        Map<String, Object> item = feed.get(position);
        if (isAd(item)) {
            params.adListener.onDPAdPlayPause(item);
        } else {
            params.listener.onDPVideoPause(item);
        }
    }

    public void resume() {
        if (destroyed || position < 0 || playing) {
            return;
        }
        playing = true;
        Map<String, Object> item = feed.get(position);
        if (isAd(item)) {
            params.adListener.onDPAdPlayContinue(item);
        } else {
            params.listener.onDPVideoContinue(item);
        }
    }

    public void complete() {
        if (destroyed || position < 0) {
            return;
        }
        playing = false;
        Map<String, Object> item = feed.get(position);
        if (isAd(item)) {
            params.adListener.onDPAdPlayComplete(item);
        } else {
            params.listener.onDPVideoCompletion(item);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** Nothing inside the feed takes the back press. */
    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        playing = false;
    }

    /** Drops the feed, requests it again and plays its first item. */
    @Override
    public void refresh() {
        if (destroyed) {
            return;
        }
        feed.clear();
        position = -1;
        playing = false;
        if (request()) {
            scrollTo(0);
        }
    }
}
