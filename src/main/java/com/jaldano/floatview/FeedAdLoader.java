/*
 * Asks the feed ad SDK for the ads of a page key and hands the list it returns, as is, to the
 * caller's Callback.
 */
package com.jaldano.floatview;

import android.app.Activity;

import com.mobi.inland.adclub.feed.IAdClubFeed;
import com.mobi.inland.sdk.IAdSDK;

import java.util.List;

/**
 * Loads feed ads for a page through the feed ad SDK.
 */
public class FeedAdLoader {

    /**
     * Receives the list exactly as the SDK delivered it.
     */
    public interface Callback {
        void onFeedAdLoaded(List<IAdClubFeed> feedAds);
    }

    public void loadFeedAd(Activity activity, String tag, String pageKey, int requestIndex, final Callback callback) {
        IAdSDK.loadFeedAd(activity, pageKey, new IAdSDK.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<IAdClubFeed> feedAds) {
                // callback is not null-checked, so the caller must pass one.
                callback.onFeedAdLoaded(feedAds);
            }
        });
    }
}
