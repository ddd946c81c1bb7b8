/*
 * Robolectric tests of the news tab manager. It builds eleven tabs: a plain Fragment at index 1
 * and news list fragments everywhere else, each tab with a distinct channel id. It chains feed-ad
 * loads across news fragments as they attach. A recording subclass of the loader notes each
 * request index and wraps each callback to capture the delivered list before passing it on. The
 * tests attach fragments through the support fragment manager and idle the main looper so that
 * queued loads and deliveries run.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mobi.inland.adclub.feed.IAdClubFeed;
import com.shmlightning.clean.news.NewsRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabManagerTest {

    /** The program's loader, recording each request index and each delivered list. */
    static class RecordingLoader extends FeedAdLoader {
        /**
         * indices is in call order and delivered is in callback order, so position i in each
         * refers to the same step of the chain.
         */
        final List<Integer> indices = new ArrayList<>();
        final List<List<IAdClubFeed>> delivered = new ArrayList<>();

        @Override
        public void loadFeedAd(Activity activity, String tag, String pageKey, int requestIndex, final Callback callback) {
            indices.add(requestIndex);
            // The wrapper passes the same list on, so the test can compare by identity with
            // fragment.feedAds.
            super.loadFeedAd(activity, tag, pageKey, requestIndex, feedAds -> {
                delivered.add(feedAds);
                callback.onFeedAdLoaded(feedAds);
            });
        }
    }

    private static RecordingLoader addNewsFragments(FragmentActivity activity, NewsTabManager manager, int count) {
        RecordingLoader loader = new RecordingLoader();
        // Swapped in before any fragment attaches, since attaching is what starts the first load.
        manager.loader = loader;
        FragmentManager fm = activity.getSupportFragmentManager();
        for (int i = 0; i < count; i++) {
            // Index 1 holds the plain Fragment, so for count 3 this attaches fragments 0, 2 and 3.
            fm.beginTransaction().add(manager.getFragments().get(i == 0 ? 0 : i + 1), "news" + i).commit();
        }
        // Running the commits now attaches the fragments synchronously. Only the first load has
        // started before the looper idles.
        fm.executePendingTransactions();
        return loader;
    }

    @Test
    public void chainsFeedAdsAcrossNewsFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsTabManager manager = new NewsTabManager(activity, "news_page", true);
        assertEquals(11, manager.getFragments().size());
        assertEquals(11, manager.getCategories().size());
        // The category at index 1 has channel id 0, matching the non-news tab.
        assertEquals(0, manager.getCategories().get(1).getChannelId());
        assertEquals("android.support.v4.app.Fragment", manager.getFragments().get(1).getClass().getName());
        for (int i = 0; i < 11; i++) {
            assertEquals(i != 1, manager.getFragments().get(i) instanceof NewsRecyclerFragment);
        }
        // Each tab loads its own channel: real estate's, not the car channel.
        assertEquals(11, manager.getCategories().stream().mapToInt(NewsTabData.Category::getChannelId).distinct().count());
        assertEquals(1008, manager.getFragments().get(8).getArguments().getInt(NewsRecyclerFragment.ARG_CHANNEL_ID));

        RecordingLoader loader = addNewsFragments(activity, manager, 3);
        // Only one load has started after attaching. The requests for indices 2 and 3 appear only
        // once the main looper runs.
        assertEquals(List.of(1), loader.indices);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2, 3), loader.indices);
        assertEquals(3, loader.delivered.size());
        for (int i = 0; i < 3; i++) {
            NewsRecyclerFragment fragment = (NewsRecyclerFragment) manager.getFragments().get(i == 0 ? 0 : i + 1);
            // The i-th delivered list reaches the i-th attached news fragment as the same object.
            assertSame(loader.delivered.get(i), fragment.feedAds);
        }
        // The manager's list of waiting news fragments is empty once the chain has run.
        assertTrue(manager.newsFragments.isEmpty());

        // A later fragment starts a new chain; destroy drops its pending answer.
        NewsRecyclerFragment late = (NewsRecyclerFragment) manager.getFragments().get(4);
        activity.getSupportFragmentManager().beginTransaction().add(late, "late").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The late fragment's request continues the index at 4 rather than restarting at 1.
        assertEquals(List.of(1, 2, 3, 4), loader.indices);
        // destroy runs before the looper idles, so the pending answer is never delivered.
        // delivered stays at 3 and late.feedAds stays null.
        manager.destroy(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(late.feedAds);
        assertEquals(3, loader.delivered.size());
    }

    @Test
    public void withoutSystemAdsNoLoadStarts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the third constructor argument false, no load is requested, even after the looper
        // runs.
        NewsTabManager manager = new NewsTabManager(activity, "news_page", false);
        RecordingLoader loader = addNewsFragments(activity, manager, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.indices.isEmpty());
    }
}
