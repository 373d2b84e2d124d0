/*
 * Runs the news screens against a local HTTP server that starts as a separate Java process on port
 * 8090. It checks first load, paging by pulling up, opening an article, an empty page, no answer,
 * a malformed answer and a missing network. The main test stops that server partway through, puts
 * a bad in-process server on the same port, and then restarts the real one, so its steps must stay
 * in order. Replies arrive off the main thread, so until polls a condition while idling the main
 * looper, and pullUp drives each page load with a scroll and a synthetic drag.
 */
package com.android.eyeshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;
import com.android.eyeshield.fragment.NewsFragment;
import com.android.eyeshield.news.NewsItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Issue 9: the news list, paged by pulling up, and its articles. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The one server process shared by all tests in the class; startServer replaces it and
     * stopServer ends it.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Launches the server source file with the running JDK's java launcher, from the working
        // directory so the relative path resolves; inheritIO sends its output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/news-server/NewsServer.java", "8090")
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        // Tries to connect every 100 ms for up to 30 s; each refused connect re-checks the
        // deadline and fails with "no news server" once it has passed.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", 8090)) {
                return;
            } catch (IOException e) {
                assertTrue("no news server", System.currentTimeMillis() < end);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // waitFor makes sure the process has exited before the caller goes on, for example before
        // another listener binds the same port.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void discoveryOpensNewsThatPagesAndOpensArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindEyeService(); // the host's part
        Activity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the overlay permission screen
        main.findViewById(R.id.new_btn).performClick();
        idle();
        ((ViewGroup) main.findViewById(R.id.discovery_layout)).getChildAt(2).performClick();
        Activity news = open(main, NewsActivity.class);
        View root = news.getWindow().getDecorView();
        // Read right after setup, before the main looper has handled any reply.
        assertEquals("Loading…", text(root, R.id.loading_discovery));
        firstTwoPages(root);

        ((RecyclerView) root.findViewById(R.id.news_list_view)).getLayoutManager().findViewByPosition(19).performClick();
        Activity web = open(news, WebActivity.class);
        assertEquals("Sunglasses are not only for summer", text(web.getWindow().getDecorView(), R.id.title));
        // Page two holds ids 115 down to 106, so row 19 is id 106, and its URL ends in
        // /article/106.
        assertEquals("http://127.0.0.1:8090/article/106", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The third page adds rows 20 to 24, giving 25 in all, and the footer hides again.
        pullUp(root, 25, null); // ids 105..101
        // The count stays at 25 and the footer stays up with its message.
        pullUp(root, 25, "No more news"); // an empty page
        // With nothing listening, the request fails and the footer reports it while the 25 rows
        // remain.
        stopServer(); // no answer
        pullUp(root, 25, "Loading failed");
        // A fresh NewsActivity and a hosted NewsFragment both load while the server is down; the
        // wait only requires both loading views to reach GONE.
        View failed = Robolectric.buildActivity(NewsActivity.class).setup().get().getWindow().getDecorView();
        NewsFragment fragment = hostNewsFragment();
        fragment.loadNews();
        until(() -> failed.findViewById(R.id.loading_discovery).getVisibility() == View.GONE
                && fragment.getView().findViewById(R.id.loading_discovery).getVisibility() == View.GONE);
        // Answers 200 with the four bytes "oops", so this load fails while parsing the body rather
        // than while connecting.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        bad.createContext("/news", x -> {
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("oops".getBytes());
            x.close();
        });
        bad.start();
        // The finally block stops the bad listener and restarts the real server, so tests that run
        // after this one still find it.
        try {
            pullUp(root, 25, "Loading failed");
        } finally {
            bad.stop(0);
            startServer();
        }
    }

    @Test
    public void withoutNetworkNothingIsFetched() throws Exception {
        // A null active network makes the app see no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View root = Robolectric.buildActivity(NewsActivity.class).setup().get().getWindow().getDecorView();
        // Waits and then idles so that anything the load posted has run before the list is
        // checked.
        Thread.sleep(500);
        idle();
        assertEquals("No network", text(root, R.id.loading_discovery));
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.news_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void hostedNewsFragmentShowsAndPagesNews() throws Exception {
        NewsFragment fragment = hostNewsFragment();
        fragment.loadNews();
        firstTwoPages(fragment.getView());
    }

    /**
     * The theme is set before setup so it is in place when the content is inflated; commitNow
     * attaches the fragment at once, so getView is usable on return.
     */
    private static NewsFragment hostNewsFragment() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(R.style.NoActionBar_light);
        NewsFragment fragment = new NewsFragment();
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void fromJsonRejectsIncompleteItems() {
        // The seven cases are not JSON, no id, a string id, no title, no url, an empty title and
        // an empty url; single quotes become double quotes before parsing.
        for (String json : new String[]{"not json", "{'title':'t','url':'u'}", "{'id':'x','title':'t','url':'u'}",
                "{'id':1,'url':'u'}", "{'id':1,'title':'t'}", "{'id':1,'title':'','url':'u'}", "{'id':1,'title':'t','url':''}"}) {
            assertNull(json, NewsItem.fromJson(json.replace('\'', '"')));
        }
    }

    /** Page 1 (ids 125..116); a pull at its end adds 115..106. */
    private static void firstTwoPages(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.news_list_view);
        // The reply has had a second to arrive but the main looper has not been idled, so the
        // count must still be 0.
        Thread.sleep(1000);
        assertEquals(0, list.getAdapter().getItemCount()); // rows join the list on the main thread only
        until(() -> list.getChildCount() > 0 && root.findViewById(R.id.loading_discovery).getVisibility() == View.GONE);
        assertEquals(10, list.getAdapter().getItemCount());
        // Rows run newest first, so row 0 is id 125.
        assertEquals("A quick home check of near and far vision|Vision Health Notes|2024-04-18", row(list, 0));
        // The list is at its top here, so this drag must not show the footer.
        drag(root); // not at the end: nothing loads
        assertEquals(View.GONE, root.findViewById(R.id.loadmore_view).getVisibility());
        pullUp(root, 20, null);
        assertEquals("Sunglasses are not only for summer|Eye Care Weekly|2024-03-11", row(list, 19));
    }

    /** The load ends with that many rows and footer text (null: hidden). */
    private static void pullUp(View root, int rows, String footerText) throws Exception {
        RecyclerView list = root.findViewById(R.id.news_list_view);
        // Scrolling to the last row and idling lays it out, so the drag counts as a pull at the
        // end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(root);
        View footer = root.findViewById(R.id.loadmore_view);
        // The footer must show the loading text at once, before any reply is handled.
        assertTrue(footer.isShown() && text(root, R.id.loadstate_tv).equals("Loading…"));
        // Waits until the footer hides or its text changes, which is how either outcome of the
        // load ends.
        until(() -> !footer.isShown() || !text(root, R.id.loadstate_tv).equals("Loading…"));
        assertEquals(rows, list.getAdapter().getItemCount());
        // A hidden footer maps to null, so one comparison covers both the hidden and the message
        // case.
        assertEquals(footerText, footer.isShown() ? text(root, R.id.loadstate_tv) : null);
    }

    /** A finger moving up from y 300 to 100. */
    private static void drag(View root) {
        // Down at y 300, moves to 280 and then 100, up at 100: a 200 px upward drag, with events
        // 20 ms apart at x 100.
        int[] ys = {300, 280, 100, 100};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sent straight to the pull-to-refresh layout, so no parent can take the gesture
            // first.
            root.findViewById(R.id.pull_to_refresh_layout).dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, action, 100, ys[i], 0));
        }
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Scrolls and idles first so the row is laid out before findViewByPosition looks it up.
     */
    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        return text(row, R.id.news_title) + "|" + text(row, R.id.news_name) + "|" + text(row, R.id.news_time);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 5 s, idling the main looper each round so posted results run;
     * the last idle flushes anything posted as the condition turned true.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        idle();
    }
}
