/*
 * Robolectric tests of the start screen against the backend that BackendTest runs. Each test
 * builds MainActivity, finds a page's list through listOf and waits with row for the served rows.
 * It then compares the shown text and the started intents with what served reads from the backend
 * directly.
 */
package spdy.dugdugstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import spdy.dugdugstatus.Fragment.GIFFragment;
import spdy.dugdugstatus.Fragment.MemesFagment;
import spdy.dugdugstatus.Fragment.VideoFragment;
import spdy.dugdugstatus.GIF.Gif_Actvity;
import spdy.dugdugstatus.Meme.Single_Meme;
import spdy.dugdugstatus.video.Acivity.Video;

/** The app's start and the three pages it shows. */
public class AppTest extends BackendTest {
    /**
     * setup drives the activity through create, start and resume, so the pager and its first pages
     * exist when this returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsThreePages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Video", pager.getAdapter().getPageTitle(0));
        assertEquals("GIF", pager.getAdapter().getPageTitle(1));
        assertEquals("Memes", pager.getAdapter().getPageTitle(2));
        // By default a ViewPager keeps one neighbouring page, so at page 0 the Video and GIF
        // fragments are attached. Memes is attached only after the move to page 2, and listOf
        // throws if its fragment is absent.
        assertNotNull(listOf(activity, VideoFragment.class));
        assertNotNull(listOf(activity, GIFFragment.class));
        pager.setCurrentItem(2);
        assertNotNull(listOf(activity, MemesFagment.class));
    }

    @Test
    public void gifCategoriesOpenTheirGifs() throws Exception {
        JSONArray categories = served("cat_gif_list");
        RecyclerView list = listOf(start(), GIFFragment.class);
        // Waits until every served category is listed, then scrolls to row 1 so that its view
        // holder exists.
        View row = row(list, categories.length(), 1);
        assertEquals(categories.length(), list.getAdapter().getItemCount());
        assertEquals(categories.getJSONObject(1).getString("category_name"), text(row, R.id.Brandname));
        // The row image loads off the main thread, so the test idles the looper until a drawable
        // appears before it taps.
        waitFor(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
        row.performClick();
        // next pops the last intent the app started; the tap must send the category's cid, not its
        // name or id.
        Intent intent = next();
        assertEquals(Gif_Actvity.class.getName(), intent.getComponent().getClassName());
        assertEquals(categories.getJSONObject(1).getString("cid"), intent.getStringExtra("cid"));
    }

    @Test
    public void videoCategoriesAskForStorageAndOpenTheCategory() throws Exception {
        JSONArray categories = served("cat_video_list");
        MainActivity activity = start();
        // Starting the app is enough for the video page to ask for storage read and write, with
        // request code 1000.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(1000, asked.requestCode);
        RecyclerView list = listOf(activity, VideoFragment.class);
        View row = row(list, categories.length(), 2);
        assertEquals(categories.getJSONObject(2).getString("category_name"), text(row, R.id.Brandname));
        row.performClick();
        Intent intent = next();
        assertEquals(Video.class.getName(), intent.getComponent().getClassName());
        assertEquals(categories.getJSONObject(2).getString("cid"), intent.getStringExtra("cid"));
    }

    /** Shows the memes page and waits for its first row. */
    private View firstMeme() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Waits for the five rows of page one, then returns row 0.
        return row(listOf(activity, MemesFagment.class), 5, 0);
    }

    @Test
    public void memesShowTheirCountsAndOpenOne() throws Exception {
        JSONObject meme = served("all_memes", "page", "1").getJSONObject(0);
        View row = firstMeme();
        // For a meme row, the like view holds total_views, not total_rate.
        assertEquals(meme.getString("total_views"), text(row, R.id.like));
        assertEquals(meme.getString("total_download"), text(row, R.id.download));
        waitFor(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
        row.performClick();
        Intent intent = next();
        assertEquals(Single_Meme.class.getName(), intent.getComponent().getClassName());
        assertEquals(meme.getString("image"), intent.getStringExtra("image"));
    }

    @Test
    public void oneMemeShowsTheImageAndCountsItIsGiven() throws Exception {
        JSONObject meme = served("all_memes", "page", "1").getJSONObject(0);
        firstMeme().performClick();
        // open builds Single_Meme from the intent the tap sent, so this checks what the screen
        // makes of those extras.
        Single_Meme single = open(Single_Meme.class);
        assertEquals(meme.getString("total_views"), text(single.getWindow().getDecorView(), R.id.like));
        assertEquals(meme.getString("total_download"), text(single.getWindow().getDecorView(), R.id.download));
        ImageView image = single.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void memesAppendTheNextPageOnceOnScrollAndAskAgainForOneThatFailed() throws Exception {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertNextPageOnceOnScroll(listOf(activity, MemesFagment.class));
        // A fresh start gives a list that holds only page one again, since the first list already
        // holds all seven items.
        MainActivity again = start();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertFailedPageAskedForAgainOnScroll(listOf(again, MemesFagment.class));
    }

    @Test
    public void recreatingTheStartWhileCategoriesLoadShowsEachOnce() {
        ActivityController<MainActivity> start;
        // The backend answers nothing while its lock is held here, so the first answer comes late.
        synchronized (api) {
            start = Robolectric.buildActivity(MainActivity.class).setup();
            // recreate destroys and rebuilds the activity while the first category request is
            // still unanswered, so a request from the first instance is still open when the second
            // makes its own.
            start.recreate();
        }
        RecyclerView list = listOf(start.get(), VideoFragment.class);
        row(list, 3, 0);
        // settle idles half a second more, so a late second answer has time to add rows; the list
        // must then still hold exactly the three categories.
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
