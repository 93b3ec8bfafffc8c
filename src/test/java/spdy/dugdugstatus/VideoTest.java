/*
 * Runs the video section of the app under Robolectric against the backend. Each test opens
 * category 3 from the start page's VideoFragment list. It then checks the Video activity's
 * two-page pager, the Latest and Oldest lists, and the VideoPlayer_Activity that a tapped row
 * starts. Shown values are compared with what served(...) returns for the same action and
 * parameters, so list order and counts must match the backend's answer exactly.
 */
package spdy.dugdugstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import spdy.dugdugstatus.Fragment.VideoFragment;
import spdy.dugdugstatus.video.Acivity.Video;
import spdy.dugdugstatus.video.Acivity.VideoPlayer_Activity;
import spdy.dugdugstatus.video.fragment.Latest;
import spdy.dugdugstatus.video.fragment.Oldest;

/** A video category's two pages and the player. */
public class VideoTest extends BackendTest {
    /** Opens the third video category from the start page, as a tap on it does. */
    private Video category() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 of the 3 category rows is the third category, whose cid is 3. That matches the
        // "3" that sendData returns and the cat_id that the tests below ask the backend for.
        row(listOf(start, VideoFragment.class), 3, 2).performClick();
        return open(Video.class);
    }

    private void assertTitles(JSONArray served, RecyclerView list) throws Exception {
        for (int i = 0; i < served.length(); i++) {
            // Each row is compared with the served item at the same position, so a list that shows
            // the right titles in another order fails here.
            assertEquals(served.getJSONObject(i).getString("video_title"), text(row(list, served.length(), i), R.id.videotitle));
        }
    }

    @Test
    public void categoryPagesThroughLatestAndOldestOfIt() {
        Video video = category();
        // sendData is the category id that both pages' requests carry.
        assertEquals("3", video.sendData());
        ViewPager pager = video.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Latest", pager.getAdapter().getPageTitle(0));
        assertEquals("Oldest", pager.getAdapter().getPageTitle(1));
        assertNotNull(listOf(video, Latest.class));
        assertNotNull(listOf(video, Oldest.class));
    }

    @Test
    public void latestListsTheCategoryNewestFirstAndOpensThePlayer() throws Exception {
        // Category 3 holds 7 videos and a page holds 5, so page 1 gives 5 rows and leaves 2 for
        // page 2. That is why 5 is passed to row below.
        JSONArray served = served("all_videos", "cat_id", "3", "page", "1");
        RecyclerView list = listOf(category(), Latest.class);
        assertTitles(served, list);
        JSONObject first = served.getJSONObject(0);
        // The view with id like shows the view count, not a rating.
        assertEquals(first.getString("total_views"), text(row(list, 5, 0), R.id.like));
        assertEquals(first.getString("total_download"), text(row(list, 5, 0), R.id.download));
        row(list, 5, 0).performClick();
        // The tap only starts an activity, so the started Intent is read back and checked for its
        // target class and extras.
        Intent intent = next();
        assertEquals(VideoPlayer_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getString("video_url"), intent.getStringExtra("video"));
        assertEquals(first.getString("video_title"), intent.getStringExtra("name"));
    }

    @Test
    public void oldestListsTheCategoryOldestFirst() throws Exception {
        JSONArray served = served("oldest_all_videos", "cat_id", "3", "page", "1");
        assertTitles(served, listOf(category(), Oldest.class));
    }

    @Test
    public void playerPlaysThePassedVideoUnderItsTitleAndCounts() throws Exception {
        JSONObject first = served("oldest_all_videos", "cat_id", "3", "page", "1").getJSONObject(0);
        row(listOf(category(), Oldest.class), 5, 0).performClick();
        VideoPlayer_Activity player = open(VideoPlayer_Activity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(first.getString("video_url"), video.getVideoURIString());
        // START means playback was requested on the view, not only that a URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(first.getString("video_title"), text(player.getWindow().getDecorView(), R.id.videotitle));
        assertEquals(first.getString("total_views"), text(player.getWindow().getDecorView(), R.id.like));
        assertEquals(first.getString("total_download"), text(player.getWindow().getDecorView(), R.id.download));
    }

    @Test
    public void latestAppendsTheNextPageOnceOnScroll() {
        assertNextPageOnceOnScroll(listOf(category(), Latest.class));
    }

    @Test
    public void latestAndOldestAskAgainForAPageThatFailed() throws Exception {
        Video video = category();
        // Both pages sit in the same Video activity, so one category opening serves both checks.
        assertFailedPageAskedForAgainOnScroll(listOf(video, Latest.class));
        assertFailedPageAskedForAgainOnScroll(listOf(video, Oldest.class));
    }
}
