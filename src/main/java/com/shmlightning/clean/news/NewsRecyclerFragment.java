/*
 * A news fragment built by newInstance with its page key, channel and an ad flag in the arguments.
 * When created with the flag set, it hands itself to the listener, which can later deliver feed
 * ads through onResultFeedAd.
 */
package com.shmlightning.clean.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mobi.inland.adclub.feed.IAdClubFeed;

import java.util.List;

/**
 * The news list of one channel; it joins the feed ad chain when it is created.
 */
public class NewsRecyclerFragment extends Fragment {
    public static final String ARG_PAGE_KEY = "page_key";
    public static final String ARG_CHANNEL_ID = "channel_id";
    public static final String ARG_LOAD_SYSTEM_AD = "load_system_ad";

    /**
     * The listener is not in the arguments, so a fragment the system recreates has it null and
     * does not join the ad chain.
     */
    public FragmentListener listener;
    public List<IAdClubFeed> feedAds;

    public interface FragmentListener {
        void onFragmentAdded(NewsRecyclerFragment fragment);
    }

    public static NewsRecyclerFragment newInstance(String pageKey, int channelId, FragmentListener listener, boolean loadSystemAd) {
        NewsRecyclerFragment fragment = new NewsRecyclerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_KEY, pageKey);
        args.putInt(ARG_CHANNEL_ID, channelId);
        args.putBoolean(ARG_LOAD_SYSTEM_AD, loadSystemAd);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only by newInstance; a fragment built otherwise throws
        // NullPointerException here.
        if (getArguments().getBoolean(ARG_LOAD_SYSTEM_AD) && listener != null) {
            listener.onFragmentAdded(this);
        }
    }

    /**
     * Only stores the list; nothing here shows it.
     */
    public void onResultFeedAd(List<IAdClubFeed> feedAds) {
        this.feedAds = feedAds;
    }
}
