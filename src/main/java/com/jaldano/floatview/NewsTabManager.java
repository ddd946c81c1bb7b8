/*
 * Builds the news tabs: a fixed list of categories and one fragment per category in the same
 * order. Channel 0 gets an ad SDK content-page fragment, and every other channel gets a
 * NewsRecyclerFragment with this object as its listener. Feed ads are requested one at a time. The
 * first fragment added starts a load, each result goes to the oldest waiting fragment, which is
 * then dropped, and another load starts while any fragment still waits. destroy empties that queue
 * and releases the ad resources kept under pageKey.
 */
package com.jaldano.floatview;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.KsContentPage;
import com.kwad.sdk.protocol.model.AdScene;
import com.mobi.inland.adclub.feed.IAdClubFeed;
import com.mobi.inland.sdk.IAdSDK;
import com.shmlightning.clean.news.NewsRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsTabManager implements FeedAdLoader.Callback, NewsRecyclerFragment.FragmentListener {
    public List<NewsTabData.Category> categories = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public List<NewsRecyclerFragment> newsFragments = new ArrayList<>();
    public Activity activity;
    public FeedAdLoader loader;
    public int requestIndex;
    public String pageKey;

    public NewsTabManager(Activity activity, String pageKey, boolean loadSystemAd) {
        this.activity = activity;
        // Starts at 1 and rises after each loadFeedAd call, so the nth request sent carries index
        // n.
        this.requestIndex = 1;
        this.loader = new FeedAdLoader();
        this.pageKey = pageKey;
        initCategories();
        // Fragments are added in category order, so index i of getFragments matches index i of
        // getCategories.
        for (NewsTabData.Category category : categories) {
            if (category.getChannelId() == 0) {
                // video page
                KsContentPage contentPage = KsAdSDK.getAdManager().loadContentPage(new AdScene(5135000005L));
                fragments.add(contentPage.getFragment());
            } else {
                fragments.add(NewsRecyclerFragment.newInstance(pageKey, category.getChannelId(), this, loadSystemAd));
            }
        }
    }

    private void initCategories() {
        // The order of these entries sets the tab order. Channel id 0 marks the content-page tab.
        categories.add(new NewsTabData.Category("热点", 1021));
        categories.add(new NewsTabData.Category("视频", 0));
        categories.add(new NewsTabData.Category("娱乐", 1001));
        categories.add(new NewsTabData.Category("体育", 1002));
        categories.add(new NewsTabData.Category("图片", 1003));
        categories.add(new NewsTabData.Category("手机",  1005));
        categories.add(new NewsTabData.Category("财经", 1006));
        categories.add(new NewsTabData.Category("汽车", 1007));
        categories.add(new NewsTabData.Category("房产", 1008));
        categories.add(new NewsTabData.Category("时尚", 1009));
        categories.add(new NewsTabData.Category("科技", 1013));
    }

    public List<Fragment> getFragments() {
        return fragments;
    }


    public List<NewsTabData.Category> getCategories() {
        return categories;
    }

    public void destroy(Activity activity) {
        if (newsFragments != null) {
            newsFragments.clear();
            // Once this is null, onFeedAdLoaded ignores any result that arrives late.
            newsFragments = null;
        }
        IAdSDK.destroy(activity, pageKey);
    }

    @Override
    public void onFeedAdLoaded(List<IAdClubFeed> feedAds) {
        // Example: fragments A, B and C are added. Adding A starts request 1. Result 1 goes to A,
        // which is removed, and request 2 starts for B. Result 3 reaches C, and with the queue now
        // empty no further load is made.
        if (newsFragments != null && newsFragments.size() > 0) {
            newsFragments.get(0).onResultFeedAd(feedAds);
            newsFragments.remove(0);
            if (newsFragments.size() > 0) {
                loader.loadFeedAd(activity, activity.getClass().getSimpleName(), pageKey,
                        requestIndex, this);
                requestIndex++;
            }
        }
    }

    @Override
    public void onFragmentAdded(NewsRecyclerFragment fragment) {
        newsFragments.add(fragment);
        // Loading only starts when the queue was empty. Otherwise a load is already running and
        // the new fragment waits its turn.
        if (newsFragments.size() == 1) {
            // first fragment starts the loading
            loader.loadFeedAd(activity, activity.getClass().getSimpleName(), pageKey,
                    requestIndex, this);
            requestIndex++;
        }
    }
}
