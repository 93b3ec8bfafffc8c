/*
 * Tests the single DP screen, built straight from an intent rather than through a list tap. It
 * checks the shown counts and image, the related list of the same category, download then share, a
 * tap on a related item, and that failed requests close their dialogs.
 */
package spdy.dugdugstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import spdy.dugdugstatus.dp.DP_Single_activity;

/** One DP, started by an intent as Android starts it. */
public class DpTest extends BackendTest {
    static DP_Single_activity open(JSONObject dp) throws Exception {
        // The screen's extras come from a served item: cid from cat_id and like from total_views,
        // so each test compares against those JSON keys.
        Intent intent = new Intent().putExtra("cid", dp.getString("cat_id")).putExtra("id", dp.getString("id"))
                .putExtra("image", dp.getString("image")).putExtra("like", dp.getString("total_views"))
                .putExtra("download", dp.getString("total_download"));
        return Robolectric.buildActivity(DP_Single_activity.class, intent).setup().get();
    }

    private int servedDownloads(int position) throws Exception {
        // Asks the backend again on each call, so the value includes any download counted since
        // the test began; every test here reads category 2, page 1.
        return served("all_dp", "cat_id", "2", "page", "1").getJSONObject(position).getInt("total_download");
    }

    @Test
    public void dpShowsItsCountsAndCategoryAndDownloadsThenShares() throws Exception {
        JSONObject dp = served("all_dp", "cat_id", "2", "page", "1").getJSONObject(1);
        DP_Single_activity activity = open(dp);
        View screen = activity.getWindow().getDecorView();
        assertEquals(dp.getString("total_views"), text(screen, R.id.like));
        assertEquals(dp.getString("total_download"), text(screen, R.id.download));
        ImageView image = activity.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        View related = row(activity.findViewById(R.id.newListrecyclerview), 5, 0);
        // The related list shows category 2, page 1, so row 0 carries item 0's download count.
        assertEquals(served("all_dp", "cat_id", "2", "page", "1").getJSONObject(0).getString("total_download"),
                text(related, R.id.download));

        assertDownloadsThenShares(activity, dp.getString("image"), "1big_buck_bunny.jpg", () -> servedDownloads(1));
    }

    @Test
    public void tappingARelatedDpShowsItAndMakesItTheDownloadTarget() throws Exception {
        JSONObject other = served("all_dp", "cat_id", "2", "page", "1").getJSONObject(4);
        // Opens item 0 but taps related row 4, so the download must save item 4's image, not the
        // one the screen opened with.
        DP_Single_activity activity = open(served("all_dp", "cat_id", "2", "page", "1").getJSONObject(0));
        assertTapMakesTheDownloadTarget(activity, other, 4, () -> servedDownloads(4), "1big_buck_bunny.jpg");
    }

    @Test
    public void failedRequestsReleaseTheScreen() throws Exception {
        JSONObject dp = served("all_dp", "cat_id", "2", "page", "1").getJSONObject(0);
        open(dp.put("cat_id", "9"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // JSONObject.put returns the same object, so this intent keeps cat_id 9 from the line
        // above, along with the new id and an image URL whose download must fail.
        DP_Single_activity unknown = open(dp.put("id", "999").put("image", "http://media.example/dp/missing.jpg"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        unknown.findViewById(R.id.downloadvideo).performClick();
        waitFor(() -> "Downloding error".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(noDialogShowing());
    }
}
