/*
 * Runs the search and details screens under Robolectric against a local HTTP server that serves
 * fixed torrent data. The server is started once for the whole class, and the torrent.site
 * property is pointed at it before each test. Each test types a keyword, clicks a button, and then
 * steps the main looper until the progress dialog or progress bar goes away. It then reads the
 * rows or the intent that a tap starts and compares them with what the server's data yields.
 */
package com.jalsaro.torrent.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaro.torrent.R;
import com.jalsaro.torrent.TorrentElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import site.TorrentSite;

/** The app from SearchActivity on, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static HttpServer site;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 lets the system pick a free port, which pointAtSite later reads back from the
        // server's address.
        site = TorrentSite.start(0);
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
    }

    @Before
    public void pointAtSite() {
        // This is reset before every test because afterSiteWasDownTappedResultOpensDetails
        // overwrites it. ClientInterface reads the property in a field initializer, so a client
        // built before this line would keep the old address.
        System.setProperty("torrent.site", "http://127.0.0.1:" + site.getAddress().getPort());
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, which is about five seconds. The sleep gives
        // background threads time to finish, and idle() then runs whatever they queued on the main
        // looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold once the time is used up.
        assertTrue(done.getAsBoolean());
    }

    /** Types the keyword, clicks the button and waits for the page. */
    private static SearchActivity click(String keyword, int button, SearchActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.editText)).setText(keyword);
        activity.findViewById(button).performClick();
        // A null pd means no search was started, as after a blank keyword, so there is nothing to
        // wait for.
        if (activity.pd != null) {
            assertTrue(activity.pd.isShowing());
            await(() -> !activity.pd.isShowing());
        }
        return activity;
    }

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Each row is built fresh by passing null as the recycled view and rendered as "date name",
     * from text2 and then text1.
     */
    private static List<String> rows(SearchActivity activity) {
        ListView listView = activity.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(((TextView) row.findViewById(android.R.id.text2)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text1)).getText());
        }
        return rows;
    }

    private static Intent tapFirst(SearchActivity activity) {
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Returns the intent started by tapping position 0, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goListsFirstPageOfVerifiedMatchesNewestFirst() throws Exception {
        // The server gives five matches per page, newest first, so these are the five most recent
        // verified Ubuntu torrents.
        assertEquals(asList("2026-03-02 Ubuntu 24.04.2 Desktop amd64", "2025-10-09 Ubuntu 25.10 Server arm64",
                "2025-08-07 Ubuntu 24.04.3 Desktop arm64", "2025-04-17 Ubuntu 25.04 Desktop amd64",
                "2024-08-29 Ubuntu 24.04.1 Server amd64"), rows(click("ubuntu", R.id.searchgo, open())));
    }

    @Test
    public void nextListsFollowingPage() throws Exception {
        SearchActivity activity = click("ubuntu", R.id.searchgo, open());
        // The server compares lowercased words, so "UBUNTU" matches the same torrents as "ubuntu";
        // only two remain after the first five, so there are seven matches in all.
        assertEquals(asList("2024-04-25 Ubuntu 24.04 Server amd64", "2023-10-12 Ubuntu 23.10 Desktop amd64"),
                rows(click("UBUNTU", R.id.next, activity)));
    }

    @Test
    public void blankKeywordAsksForOneAndStartsNoSearch() throws Exception {
        SearchActivity activity = click("  ", R.id.searchgo, open());
        assertEquals("Enter Search Keyword", ShadowToast.getTextOfLatestToast());
        // No progress dialog was ever created, which shows the search did not start.
        assertNull(activity.pd);
    }

    @Test
    public void afterSiteWasDownTappedResultOpensDetails() throws Exception {
        int port;
        // Binds port 0 to learn a free port and closes the socket at once, so nothing listens
        // there and the first search fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("torrent.site", "http://127.0.0.1:" + port);
        SearchActivity activity = click("debian", R.id.searchgo, open());
        assertEquals("Try again later data not found", ShadowToast.getTextOfLatestToast());

        // Starts the server on the same port the property already names, so the same activity's
        // second search succeeds.
        HttpServer back = TorrentSite.start(port);
        Intent intent;
        try {
            intent = tapFirst(click("debian", R.id.searchgo, activity));
        } finally {
            // Stopped in finally so the port is released even when the tap or click throws.
            back.stop(0);
        }
        assertEquals(DetailAcActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Debian 13.3 DVD amd64", ((TorrentElement) intent.getSerializableExtra("torrent_element")).getName());
    }

    /** The details of the newest "ubuntu desktop" result, whose locations are Alpha, Beta and dead Gamma. */
    private static DetailAcActivity details() throws Exception {
        // The newest verified "ubuntu desktop" match is "Ubuntu 24.04.2 Desktop amd64". Of its
        // three locations, Gamma's page answers 404 and yields no magnet, which leaves two rows.
        Intent intent = tapFirst(click("ubuntu desktop", R.id.searchgo, open()));
        DetailAcActivity activity = Robolectric.buildActivity(DetailAcActivity.class, intent).setup().get();
        RecyclerView magnets = activity.findViewById(R.id.listview);
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && magnets.getChildCount() == 2);
        return activity;
    }

    @Test
    public void detailsListOneMagnetRowPerLiveLocation() throws Exception {
        RecyclerView magnets = details().findViewById(R.id.listview);
        // Waits a moment more and checks again, so a late response cannot have added a third row.
        Thread.sleep(100);
        await(() -> magnets.getChildCount() == 2);
        List<String> names = asList(((TextView) magnets.getChildAt(0)).getText().toString(),
                ((TextView) magnets.getChildAt(1)).getText().toString());
        // The magnets come from separate threads that may finish in any order, so the names are
        // sorted before comparing.
        names.sort(null);
        assertEquals(asList("Alpha", "Beta"), names);
    }

    @Test
    public void tappedMagnetRowViewsItsMagnet() throws Exception {
        DetailAcActivity activity = details();
        TorrentElement torrentElement = (TorrentElement) activity.getIntent().getSerializableExtra("torrent_element");
        ((RecyclerView) activity.findViewById(R.id.listview)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link is "/torrent/ID", and removing the 9 characters of "/torrent/" leaves ID. The
        // server URL-encodes the name, so its spaces become '+'.
        assertEquals("magnet:?xt=urn:btih:" + torrentElement.getLink().substring("/torrent/".length())
                + "&dn=Ubuntu+24.04.2+Desktop+amd64", intent.getDataString());
    }

    @Test
    public void upArrowFinishesDetails() throws Exception {
        DetailAcActivity activity = details();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTorrentsDetailsStopLoadingAndSayNotFound() throws Exception {
        // Server IDs are 40 hex digits, so "0" matches no torrent and the server answers 404,
        // which makes the details lookup fail.
        Intent intent = new Intent().putExtra("torrent_element", new TorrentElement("Unknown", "2026-01-01", "/torrent/0"));
        DetailAcActivity activity = Robolectric.buildActivity(DetailAcActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Try again later data not found", ShadowToast.getTextOfLatestToast());
    }
}
