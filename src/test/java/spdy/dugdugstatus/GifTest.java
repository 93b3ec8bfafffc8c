/*
 * Tests the GIF category screen and the single GIF screen against the backend. category builds the
 * list screen from an intent that holds a cid, and single reaches Single_gif the way a user does,
 * by tapping a row. The shared checks in BackendTest cover paging, retry, download, share and
 * related taps.
 */
package spdy.dugdugstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import spdy.dugdugstatus.GIF.Gif_Actvity;
import spdy.dugdugstatus.GIF.Single_gif;

/** A GIF category's list, one GIF, and the rules they rest on. */
public class GifTest extends BackendTest {
    /**
     * The cid extra alone picks which category the screen requests; "9" is used below for a
     * request that fails.
     */
    private Gif_Actvity category(String cid) {
        return Robolectric.buildActivity(Gif_Actvity.class, new Intent().putExtra("cid", cid)).setup().get();
    }

    /** Opens the GIF in the given row of category 2, as a tap on it does. */
    private Single_gif single(int position) {
        // In Robolectric the tap only records the intent; open takes that intent and builds
        // Single_gif from it.
        row(category("2").findViewById(R.id.newListrecyclerview), 5, position).performClick();
        return open(Single_gif.class);
    }

    @Test
    public void categoryListsItsGifsAndOpensOne() throws Exception {
        JSONObject gif = served("all_gif", "cat_id", "2", "page", "1").getJSONObject(3);
        Gif_Actvity activity = category("2");
        RecyclerView list = activity.findViewById(R.id.newListrecyclerview);
        View row = row(list, 5, 3);
        // Page one of category 2 holds exactly five GIFs; more come only on a scroll to the end.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(gif.getString("total_views"), text(row, R.id.like));
        assertEquals(gif.getString("total_download"), text(row, R.id.download));
        row.performClick();
        Intent intent = next();
        assertEquals(Single_gif.class.getName(), intent.getComponent().getClassName());
        // The tap must pass both the GIF's id and its full image URL as extras.
        assertEquals(gif.getString("id"), intent.getStringExtra("id"));
        assertEquals(gif.getString("image"), intent.getStringExtra("image"));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneGifShowsItsCountsAndCategoryAndDownloadsThenShares() throws Exception {
        JSONObject gif = served("all_gif", "cat_id", "2", "page", "1").getJSONObject(0);
        Single_gif activity = single(0);
        View screen = activity.getWindow().getDecorView();
        assertEquals(gif.getString("total_views"), text(screen, R.id.like));
        assertEquals(gif.getString("total_download"), text(screen, R.id.download));
        ImageView image = activity.findViewById(R.id.image);
        // A GifDrawable, not just any drawable, shows that Glide decoded the file as an animated
        // GIF.
        waitFor(() -> image.getDrawable() instanceof GifDrawable);
        // Waits for the five related rows, so that their request has ended before download and
        // share are checked.
        row(activity.findViewById(R.id.newListrecyclerview), 5, 4);

        // The saved file is expected at DugDugStatus/DugDugStatus/1big_buck_bunny.gif under
        // external storage, and the served download count of item 0 must rise by one.
        assertDownloadsThenShares(activity, gif.getString("image"), "1big_buck_bunny.gif", () ->
                served("all_gif", "cat_id", "2", "page", "1").getJSONObject(0).getInt("total_download"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnce() {
        // Category 1 is used for paging: its seven items span the five of page one and the two of
        // page two.
        assertNextPageOnceOnScroll(category("1").findViewById(R.id.newListrecyclerview));
    }

    @Test
    public void tappingARelatedGifShowsItAndMakesItTheDownloadTarget() throws Exception {
        JSONObject other = served("all_gif", "cat_id", "2", "page", "1").getJSONObject(3);
        // Opens GIF 0, then taps related row 3, whose image and count become the download target.
        assertTapMakesTheDownloadTarget(single(0), other, 3, () ->
                served("all_gif", "cat_id", "2", "page", "1").getJSONObject(3).getInt("total_download"), "1big_buck_bunny.gif");
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnScroll() throws Exception {
        assertFailedPageAskedForAgainOnScroll(category("1").findViewById(R.id.newListrecyclerview));
    }

    @Test
    public void failedRequestsAndDownloadsReleaseTheScreenAndBackFinishes() {
        // A failing category request must still close its dialog, which the wait on the latest
        // dialog checks.
        category("9");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        row(category("2").findViewById(R.id.newListrecyclerview), 5, 0).performClick();
        // new Intent(next()) copies the extras the tap sent and replaces only the image with a URL
        // that cannot be fetched, so the download ends in the error toast.
        Single_gif activity = open(Single_gif.class, new Intent(next()).putExtra("image", "http://media.example/gif/missing.gif"));
        activity.findViewById(R.id.downloadvideo).performClick();
        waitFor(() -> "Downloding error".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(noDialogShowing());
        // Back must finish the screen even after a failed download.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
