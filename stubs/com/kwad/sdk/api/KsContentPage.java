/*
 * Declares only the content-page callbacks and calls the app uses; ContentItem here is an empty
 * class carrying no item data.
 */
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/** Stand-in for the KS content SDK's content page: the members FeedWidget's KS branch calls. */
public interface KsContentPage {
    class ContentItem {
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);

        void onVideoPlayCompleted(ContentItem item);
    }

    interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int type);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadError(KsContentPage page, String message);
    }

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }

    void setVideoListener(VideoListener l);

    void addPageLoadListener(OnPageLoadListener l);

    void setPageListener(PageListener l);

    boolean onBackPressed();

    Fragment getFragment();

    void tryToRefresh();
}
