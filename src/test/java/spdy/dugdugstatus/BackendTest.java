package spdy.dugdugstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

/**
 * Runs each test against the backend stand-in of stubs/server, which every http host reaches
 * through the proxy setting, as the app's start here does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected ApiServer api;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend take any free port. The real port is read back with port() for
        // the proxy.
        api = ApiServer.start(0);
        // These properties apply to plain http only, so every http host the app names reaches this
        // backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @After
    public void stopBackend() {
        // Lets every request end here, so that none answers into the next test.
        waitFor(BackendTest::noDialogShowing);
        // Glide is a process-wide singleton. Tearing it down keeps loads and caches from one test
        // out of the next.
        Glide.tearDown();
        api.stop();
    }

    /** Runs the main looper, with real time for the network threads, until done or 10 s pass. */
    protected static void waitFor(BooleanSupplier done) {
        // The condition is checked first, so one that already holds returns without running the
        // looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Past 10 s the whole test fails, not just this wait.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static void settle() {
        // Half a second of real time while the looper keeps running, for answers that must not
        // arrive.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the list holds at least n rows, scrolls to position and returns that row. */
    protected static View row(RecyclerView list, int n, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        // Scrolling makes the RecyclerView bind the row. An unbound position gives null from
        // findViewHolderForAdapterPosition.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The items the backend serves for an action, asked of it directly. */
    protected JSONArray served(String action, String... params) throws Exception {
        Map<String, String> form = new HashMap<>();
        // params come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        // Asked of the server object in-process, without HTTP, so the counts are the current ones.
        // "Items" holds the array.
        return new JSONObject(api.answer(action, form)).getJSONArray("Items");
    }

    /** Starts the activity that the app asked for last, with the intent it sent. */
    protected static <T extends Activity> T open(Class<T> screen) {
        // next() takes the intent off the queue, so each call sees the one after the last.
        return open(screen, next());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails if the intent targets another screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list of the page that shows a fragment of the given class. */
    protected static RecyclerView listOf(AppCompatActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Every page's list has the id newListrecyclerview. getView() is null for a
                // fragment whose view is not made yet.
                return fragment.getView().findViewById(R.id.newListrecyclerview);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Every request and download of the app holds a dialog up until it ends; a dialog of a screen
     * that is gone went with its window, as on Android.
     */
    protected static boolean noDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog's context must wrap the screen that showed it, or this cast fails.
            Context screen = ((ContextWrapper) dialog.getContext()).getBaseContext();
            // A dialog still marked showing on a destroyed screen is not counted.
            if (dialog.isShowing() && !(screen instanceof Activity && ((Activity) screen).isDestroyed())) {
                return false;
            }
        }
        return true;
    }

    /** Taps download and waits for it to end well; returns the file it should have written. */
    protected static File download(Activity activity, String fileName) {
        activity.findViewById(R.id.downloadvideo).performClick();
        // The toast text is matched exactly as the app spells it.
        waitFor(() -> "Downloding Complete".equals(ShadowToast.getTextOfLatestToast()));
        return new File(Environment.getExternalStorageDirectory(), "DugDugStatus/DugDugStatus/" + fileName);
    }

    protected static byte[] servedBytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Fetched through the same proxy as the app, so these are the bytes the backend
            // serves.
            return in.readAllBytes();
        }
    }

    /**
     * Share asks for a download first; a download saves the shown image, raises the count that
     * the backend serves for it and releases the screen; share then sends the saved file.
     */
    protected static void assertDownloadsThenShares(Activity activity, String image, String fileName,
                                                    Callable<Integer> servedDownloads) throws Exception {
        activity.findViewById(R.id.share).performClick();
        assertEquals("Download first!", ShadowToast.getTextOfLatestToast());
        // Read before the download. The backend may count after the file is written, hence the
        // wait for before + 1 below.
        int before = servedDownloads.call();
        File saved = download(activity, fileName);
        assertArrayEquals(servedBytes(image), Files.readAllBytes(saved.toPath()));
        waitFor(() -> {
            try {
                return servedDownloads.call() == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Once the count has risen, every request dialog must be closed.
        assertTrue(noDialogShowing());
        activity.findViewById(R.id.share).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Page 1 holds five of a category's seven items: scrolling to the end asks for page 2 once,
     * even when the list is scrolled to the end again while that page is on its way.
     */
    protected static void assertNextPageOnceOnScroll(RecyclerView list) {
        row(list, 5, 0);
        // 10 000 px reaches the end. Scrolling back 300 and to the end again while page 2 is on
        // its way must not ask a second time.
        list.scrollBy(0, 10_000);
        list.scrollBy(0, -300);
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() >= 7);
        // Five plus two makes seven. A page asked for twice would give nine, so the count is
        // checked only after settling.
        settle();
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /**
     * A page whose request fails is asked for again on the next scroll to the end, here with the
     * backend down for the first try.
     */
    protected void assertFailedPageAskedForAgainOnScroll(RecyclerView list) throws Exception {
        row(list, 5, 0);
        // With the backend down, the first request for page 2 fails.
        api.stop();
        list.scrollBy(0, 10_000);
        // The failed request must close its dialog before the retry.
        waitFor(BackendTest::noDialogShowing);
        api = ApiServer.start(0);
        // The new server has a new port, so the proxy setting must follow it.
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        // Leaving the end and coming back is what asks for the page again.
        list.scrollBy(0, -300);
        list.scrollBy(0, 10_000);
        waitFor(() -> list.getAdapter().getItemCount() >= 7);
    }

    /**
     * A tap on a related row shows its counts and makes its full picture the download target,
     * whose download the backend counts.
     */
    protected static void assertTapMakesTheDownloadTarget(Activity activity, JSONObject item, int position,
                                                          Callable<Integer> servedDownloads, String fileName) throws Exception {
        // Read before the tap, so only this download raises it.
        int before = servedDownloads.call();
        row(activity.findViewById(R.id.newListrecyclerview), 5, position).performClick();
        View screen = activity.getWindow().getDecorView();
        // A related row shows total_rate under like, where an opened item shows total_views.
        assertEquals(item.getString("total_rate"), text(screen, R.id.like));
        assertEquals(item.getString("total_download"), text(screen, R.id.download));
        File saved = download(activity, fileName);
        assertArrayEquals(servedBytes(item.getString("image")), Files.readAllBytes(saved.toPath()));
        waitFor(BackendTest::noDialogShowing);
        // Exactly one more download is counted, and it goes to the tapped item.
        assertEquals(before + 1, (int) servedDownloads.call());
    }
}
