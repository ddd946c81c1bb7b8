/*
 * Stand-in for the feed ad SDK (ad services are not rebuilt here): a feed load answers on the
 * main looper with placeholder ads; destroy drops the answers still pending for a page key.
 */
package com.mobi.inland.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mobi.inland.adclub.feed.IAdClubFeed;

import java.util.ArrayList;
import java.util.List;

public class IAdSDK {
    public static final int FEED_AD_COUNT = 3;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface FeedAdListener {
        void onFeedAdLoad(List<IAdClubFeed> feedAds);
    }

    public static void loadFeedAd(Activity activity, String pageKey, final FeedAdListener listener) {
        final List<IAdClubFeed> feedAds = new ArrayList<>();
        for (int i = 0; i < FEED_AD_COUNT; i++) {
            feedAds.add(new IAdClubFeed() {
            });
        }
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onFeedAdLoad(feedAds);
            }
        }, pageKey, SystemClock.uptimeMillis());
    }

    public static void destroy(Activity activity, String pageKey) {
        MAIN.removeCallbacksAndMessages(pageKey);
    }
}
