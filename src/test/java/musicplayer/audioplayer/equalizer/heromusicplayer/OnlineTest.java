/*
 * Exercises the app's online screens under Robolectric: navigation from the main screen through a
 * hub to the music and movies browsers, the search pages their web views load, the offline
 * fallback, search suggestions answered by a local HTTP server, and the hand-off of watch links to
 * a floating player service. The suggestion server is started once for the class, and its address
 * is published as a system property before any test runs. Each test builds activities, drains the
 * main looper so posted work has run, and then reads results from Robolectric shadows: the last
 * loaded URL, the next started activity or service, and the window manager's views.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;

import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.Constants;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.MainActivitys;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.PlayerServices;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.ui.Movies_activity;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.ui.Music_Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * Shared by every test; startSuggestions creates it and stopSuggestions stops it.
     */
    private static HttpServer server;

    /** Before SearchRepository's singleton exists: it reads Constants.suggestBaseUrl once. */
    @BeforeClass
    public static void startSuggestions() throws Exception {
        // The bound port is read back from the server's address below rather than assumed.
        server = suggest.SuggestServer.start(0);
        // The property must carry the real port, so it is set only after the server has bound.
        System.setProperty("suggest.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/complete/");
    }

    @AfterClass
    public static void stopSuggestions() {
        // A delay of 0 makes HttpServer stop at once instead of waiting for open exchanges to
        // finish.
        server.stop(0);
    }

    /**
     * setup() drives the activity through create, start and resume; the idle afterwards runs work
     * posted during startup before any assertion looks at the screen.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks now due on the paused main looper; tasks scheduled for later stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the search view shows suggestions, at most tries times 100 ms. */
    private static void awaitSuggestions(SearchView search, int tries) throws InterruptedException {
        // The loop ends as soon as an adapter is attached. The sleep gives real time to work done
        // outside the main looper, and idle() then delivers whatever it posted back. With 5 tries
        // the wait is at most about half a second; with 50 it is about five seconds.
        for (int i = 0; i < tries && search.getSuggestionsAdapter() == null; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static String lastUrl(Activity activity) {
        // The cast selects the WebView overload of shadowOf, whose shadow records the URL most
        // recently loaded.
        return shadowOf((WebView) activity.findViewById(R.id.youtube_view)).getLastLoadedUrl();
    }

    private static String nextActivity(Activity activity) {
        // Each call consumes one recorded intent, so consecutive asserts see successive starts in
        // order; it throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void songsTabOpensTheHubWhichOpensBothBrowsers() {
        // Audio access is granted before the main screen is built, so it starts with the
        // permission already present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity main = start(MainActivity.class);
        // Each click's intent is consumed by nextActivity before the next click, so the asserts
        // match clicks one to one.
        main.findViewById(R.id.buttons).performClick();
        assertEquals(MainActivitys.class.getName(), nextActivity(main));
        MainActivitys hub = start(MainActivitys.class);
        hub.findViewById(R.id.open_music).performClick();
        assertEquals(Music_Activity.class.getName(), nextActivity(hub));
        hub.findViewById(R.id.open_movies).performClick();
        assertEquals(Movies_activity.class.getName(), nextActivity(hub));
        Movies_activity movies = start(Movies_activity.class);
        // Back from the movies browser must explicitly start the hub, which is what the next
        // started activity shows.
        movies.onBackPressed();
        assertEquals(MainActivitys.class.getName(), nextActivity(movies));
    }

    @Test
    public void browsersLoadStartAndCategoryPages() {
        Music_Activity music = start(Music_Activity.class);
        assertTrue(music.findViewById(R.id.search) instanceof SearchView); // in the action bar
        // The start page uses the www host while the category pages below use m.youtube.com; the
        // asserts pin exact strings, including spaces written as +.
        assertEquals("https://www.youtube.com/results?search_query=best+music", lastUrl(music));
        music.findViewById(R.id.relax_songs).performClick();
        assertEquals("https://m.youtube.com/results?search_query=relax+songs", lastUrl(music));
        Movies_activity movies = start(Movies_activity.class);
        assertEquals("https://m.youtube.com/results?search_query=movies", lastUrl(movies));
        movies.findViewById(R.id.bollywood).performClick();
        assertEquals("https://m.youtube.com/results?search_query=bollywood+movies", lastUrl(movies));
    }

    @Test
    public void offlineShowsRetrySettingsAndExit() {
        // A null active network sends the activities down their offline path, where no web view
        // exists, as the next assert shows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Music_Activity music = start(Music_Activity.class);
        assertNull(music.findViewById(R.id.youtube_view));
        music.findViewById(R.id.relax_songs).performClick(); // no page to load into: nothing happens
        ((SearchView) music.findViewById(R.id.search)).setQuery("rock", true);
        Movies_activity movies = start(Movies_activity.class);
        // The clicks and searches here assert nothing; the test only requires that they do not
        // throw without a page.
        movies.findViewById(R.id.bollywood).performClick();
        ((SearchView) movies.findViewById(R.id.search)).setQuery("rock", true);
        music.findViewById(R.id.change_settings).performClick();
        // The retry screen's settings button opens the system Settings screen, and its exit button
        // finishes the activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(music).getNextStartedActivity().getAction());
        music.findViewById(R.id.exit_app).performClick();
        assertTrue(music.isFinishing());
    }

    @Test
    public void typingAsksTheSuggestionServiceAndSubmittingLoadsResults() throws Exception {
        Movies_activity movies = start(Movies_activity.class);
        SearchView search = movies.findViewById(R.id.search);
        search.setQuery("zz", false); // no suggestion: answered with an empty list, shows nothing
        // A short wait is enough because nothing should arrive; the null adapter afterwards shows
        // an empty answer attaches no suggestions.
        awaitSuggestions(search, 5);
        assertNull(search.getSuggestionsAdapter());
        search.setQuery("Ro", false);
        // The local server must answer "Ro" with exactly two suggestions, the second being
        // "romantic".
        awaitSuggestions(search, 50);
        CursorAdapter adapter = search.getSuggestionsAdapter();
        assertEquals(2, adapter.getCount());
        // A null convertView forces a freshly inflated row; the FrameLayout only serves as its
        // parent for layout. Position 1 is the second suggestion.
        View row = adapter.getView(1, null, new FrameLayout(movies));
        assertEquals("romantic", ((TextView) row.findViewById(R.id.suggest)).getText().toString());
        row.findViewById(R.id.suggest).performClick();
        // A picked suggestion loads an http URL with a q parameter, unlike the https search_query
        // form the category buttons use.
        assertEquals("http://m.youtube.com/results?q=romantic", lastUrl(movies));
    }

    /**
     * Every method called on the proxy, including Object methods, returns the parsed Uri, so the
     * client under test may call only methods that return a Uri, such as getUrl.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(OnlineTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void watchLinkStartsTheFloatingPlayerWithItsIds() {
        // With overlays allowed, a watch link starts the service; the last block of this test
        // covers the refused case.
        ShadowSettings.setCanDrawOverlays(true);
        Music_Activity music = start(Music_Activity.class);
        WebView web = music.findViewById(R.id.youtube_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The link carries v, list and t; only v and list are asserted as extras, under VID_ID and
        // PLAYLIST_ID.
        client.shouldInterceptRequest(web, request("https://m.youtube.com/watch?v=abc&list=PL1&t=5"));
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.smarttube.floattube.action.playingweb", intent.getAction());
        assertEquals("abc", intent.getStringExtra("VID_ID"));
        assertEquals("PL1", intent.getStringExtra("PLAYLIST_ID"));

        // The captured intent is replayed into a PlayerServices built by Robolectric, with flags 0
        // and start id 1.
        ServiceController<PlayerServices> service = Robolectric.buildService(PlayerServices.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // The floating window is taken as the view most recently added to the window manager.
        View window = windows.getViews().get(windows.getViews().size() - 1);
        WebView player = window.findViewById(R.id.floating_web);
        // The ids become an embed URL: abc and PL1 give embed/abc?autoplay=1&list=PL1.
        assertEquals("https://www.youtube.com/embed/abc?autoplay=1&list=PL1", shadowOf(player).getLastLoadedUrl());
        assertEquals(0, Constants.playlistMode);
        // With a null playlist id the list parameter is dropped: xyz gives embed/xyz?autoplay=1,
        // loaded into the same floating web view.
        PlayerServices.playVideo("xyz", null);
        assertEquals("https://www.youtube.com/embed/xyz?autoplay=1", shadowOf(player).getLastLoadedUrl());
        window.findViewById(R.id.floating_close).performClick();
        // The close button makes the service stop itself, and destroying the service must remove
        // its window.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(windows.getViews().contains(window));

        // Overlay permission is revoked only after shouldInterceptRequest returns, yet the
        // settings request still appears after idle, so the permission check runs in work posted
        // to the main looper.
        client.shouldInterceptRequest(web, request("https://m.youtube.com/watch?v=def"));
        ShadowSettings.setCanDrawOverlays(false);
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(music).getNextStartedActivity().getAction());
    }

    @Test
    public void desktopLinkIsRefusedWithASnackbar() {
        Movies_activity movies = start(Movies_activity.class);
        WebView web = movies.findViewById(R.id.youtube_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the web view load the URL itself: a sign-in page with app=desktop passes,
        // while the home page with app=desktop is refused with true.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.youtube.com/signin?app=desktop"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.youtube.com/?app=desktop"));
        // Idling lets the refusal's snackbar appear before its text is read.
        idle();
        TextView text = movies.findViewById(R.id.snackbar_text);
        assertEquals("Desktop View Unavailable", text.getText().toString());
    }
}
