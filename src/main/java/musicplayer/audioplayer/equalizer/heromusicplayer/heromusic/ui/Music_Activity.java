/*
 * Shows a mobile YouTube page in a WebView and passes watch links that the page requests to the
 * PlayerServices floating player instead of playing them in the page. onCreate chooses a layout by
 * network state: online, it shows the browser with pull-to-refresh and shortcut buttons; offline,
 * it shows a retry, settings and exit screen. The WebView client pulls the video and playlist ids
 * into shared fields. On the main thread it then either forwards them to a running service, asks
 * for overlay permission, or starts the service. onActivityResult completes that start once
 * permission is granted. The search box loads a results page on submit and fills its suggestion
 * list from SearchViewModel as the user types.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.Constants;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.g.SuggestionsAdapter;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.i.SearchViewModel;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.CustomViews.CustomSwipeRefresh;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.PlayerServices;

public class Music_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Request code shared by the permission dialog, the intercept path and onActivityResult; the
     * settings screen for the network case uses 0 instead.
     */
    public static int OVERLAY_PERMISSION_REQUEST = 1234;
    /**
     * Set by shouldInterceptRequest and read later by onActivityResult, so they carry the last
     * intercepted link across the trip to the overlay settings screen.
     */
    String videoId, playlistId;
    SearchView searchView;

    CustomSwipeRefresh swipeRefresh;
    Button retryButton, changeSettingsButton, exitButton;
    ViewStub contentStub;
    Button topSongsButton, hindiSongsButton, relaxSongsButton, mostPopularButton;
    SearchViewModel suggestionModel;
    Activity hostActivity;
    WebView webView;
    /**
     * Updated by the shortcut buttons and by every page start, so it tracks the page currently
     * loading.
     */
    String currentUrl;

    /**
     * Scans every running service and compares class names, returning true on the first match and
     * false if none match.
     */
    private boolean isServiceRunning(Class<PlayerServices> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only acts for OVERLAY_PERMISSION_REQUEST. OK reopens the overlay settings under the same
     * code, so a user who keeps refusing keeps getting this dialog, while Cancel just closes it.
     */
    private void showOverlayPermissionDialog(int requestCode){
        if (requestCode==OVERLAY_PERMISSION_REQUEST){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to grant the permission.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+getPackageName()));
                    startActivityForResult(i, OVERLAY_PERMISSION_REQUEST);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the user must pick OK or Cancel explicitly.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On SDK levels below M nothing happens here, because the intercept path starts the
        // service directly there without asking.
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Still no overlay permission, so prompt again; otherwise start playback with the
                // ids saved in the fields.
                if (!Settings.canDrawOverlays(this)) {
                    showOverlayPermissionDialog(requestCode);
                } else {
                    Intent i = new Intent(Music_Activity.this, PlayerServices.class);
                    i.putExtra("VID_ID", videoId);
                    i.putExtra("PLAYLIST_ID", playlistId);
                    i.setAction(PlayerServices.ACTION_PLAY);
                    startService(i);
                }
            }
        }
        else if (requestCode == 0) {
            // Code 0 is the return from system settings on the offline screen; recreating reruns
            // onCreate so the network check is done again.
            hostActivity.recreate();
        }
    }

    /**
     * Does not call super, so back never finishes this screen by default; CLEAR_TOP brings an
     * existing MainActivity forward and finishes the activities above it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Music_Activity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate because the listeners below use it as the Activity to
        // recreate.
        hostActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_);

        contentStub = findViewById(R.id.view_stubs);
        topSongsButton = findViewById(R.id.top_songs);
        hindiSongsButton = findViewById(R.id.hindi_songs);
        relaxSongsButton = findViewById(R.id.relax_songs);
        mostPopularButton = findViewById(R.id.most_popular);

        topSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = "https://m.youtube.com/results?search_query=top+songs";
                // webView stays null when the offline layout was inflated, so the shortcut does
                // nothing then.
                if (webView != null) webView.loadUrl(currentUrl);
            }
        });

        hindiSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = "https://m.youtube.com/results?search_query=top+hindi+songs";
                if (webView != null) webView.loadUrl(currentUrl);
            }
        });

        relaxSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = "https://m.youtube.com/results?search_query=relax+songs";
                if (webView != null) webView.loadUrl(currentUrl);
            }
        });

        mostPopularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = "https://m.youtube.com/results?search_query=most+popular+songs";
                if (webView != null) webView.loadUrl(currentUrl);
            }
        });

        // Only one stub layout is inflated, and the views found afterward depend on which branch
        // ran.
        if (isNetworkAvailable(hostActivity)) {
            contentStub.setLayoutResource(R.layout.content_mains);
            contentStub.inflate();

            swipeRefresh = findViewById(R.id.swipe_refresh1);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Posts the reload instead of running it inline; it reloads whatever URL the
                    // WebView currently shows.
                    swipeRefresh.setRefreshing(true);
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(webView.getUrl());
                        }
                    });
                }
            });

            // Lets the pull-to-refresh gesture start only when the page is scrolled to the very
            // top.
            swipeRefresh.setCanChildScrollUpCallback(new CustomSwipeRefresh.CanChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    return webView.getScrollY() > 0;
                }
            });

            webView = findViewById(R.id.youtube_view);
            // JavaScript is required for the mobile YouTube pages to work.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    swipeRefresh.setRefreshing(true);
                    // Every page start resets currentUrl, including navigations the user makes
                    // inside the page.
                    currentUrl = url;
                }

                // Watch links are handed to the floating player service instead of being opened in the page
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                    // WebResourceRequest.getUrl exists only from Lollipop, so older devices never
                    // intercept and watch links play in the page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (String.valueOf(request.getUrl()).contains("http://m.youtube.com/watch?")
                                || String.valueOf(request.getUrl()).contains("https://m.youtube.com/watch?")) {

                            String url = String.valueOf(request.getUrl());

                            videoId = url.substring(url.indexOf("v=") + 2);
                            videoId = videoId.split("&")[0];

                            playlistId = url.substring(url.indexOf("list=") + 5);
                            playlistId = playlistId.split("&")[0];
                            // Final copies so the posted Runnable sees the values decided now, even
                            // if the fields are reassigned by a later request.
                            final String video = videoId;
                            final String playlist;
                            // Keeps the playlist only when a real id was found. An empty value, or
                            // the URL remainder from a missing "list=", falls back to a plain
                            // video with both copies set to null.
                            if (playlistId.length() > 0 && !playlistId.contains("m.youtube.com")) {
                                playlist = playlistId;
                                Constants.playlistMode = 1;
                            } else {
                                playlist = null;
                                playlistId = null;
                            }

                            // shouldInterceptRequest runs off the UI thread, and WebView and
                            // startService work happens here, so it is posted to the main looper.
                            Handler mainHandler = new Handler(getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Stops the watch page and returns to the previous page, so
                                    // the WebView stays on the results list.
                                    webView.stopLoading();
                                    webView.goBack();

                                    // A running service gets the new ids through its static method
                                    // and no new intent is sent.
                                    if (isServiceRunning(PlayerServices.class)) {
                                        PlayerServices.playVideo(video, playlist);
                                        return;
                                    }

                                    // Without overlay permission the ids wait in the fields, and
                                    // onActivityResult starts the service after the user returns.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.canDrawOverlays(Music_Activity.this)) {
                                            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                            startActivityForResult(i, OVERLAY_PERMISSION_REQUEST);
                                            return;
                                        }
                                    }

                                    Intent i = new Intent(Music_Activity.this, PlayerServices.class);
                                    i.putExtra("VID_ID", video);
                                    i.putExtra("PLAYLIST_ID", playlist);
                                    i.setAction(PlayerServices.ACTION_PLAY);
                                    startService(i);
                                }
                            };
                            mainHandler.post(myRunnable);
                        }
                    }
                // Always returns the default response, so the request itself still goes to the
                // network; only the posted runnable redirects playback.
                return super.shouldInterceptRequest(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Blocks switches to the desktop site but lets the desktop sign-in link
                    // through; returning true cancels the navigation, and returning false leaves
                    // loading to the WebView.
                    if (url.contains("?app=desktop") && !url.contains("signin?app=desktop")) {
                        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
                        final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Desktop View Unavailable", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.parseColor("#e52d27"));
                        snackbar.show();
                        return true;
                    }
                    return false;
                }
            });

            // Initial page; later shortcut and search loads use the m.youtube.com host.
            currentUrl = "https://www.youtube.com/results?search_query=best+music";
            webView.loadUrl(currentUrl);

        } else {
            contentStub.setLayoutResource(R.layout.content_main_no_internet);
            contentStub.inflate();

            retryButton = findViewById(R.id.retry_internet);
            changeSettingsButton = findViewById(R.id.change_settings);
            exitButton = findViewById(R.id.exit_app);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recreating runs the network check in onCreate again and inflates the browser
                    // layout if the connection is back.
                    hostActivity.recreate();
                }
            });

            changeSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened with request code 0 so the return lands in the recreate branch of
                    // onActivityResult.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Without an action view the search item shows, but no query listener is attached.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.movies_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

        return true;
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Objects.requireNonNull(context.getSystemService(CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        else if (activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Blank or whitespace-only text is ignored. Otherwise the activity-scoped view model gets the
     * trimmed query, and its suggestions are observed.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        String searchKeyword = query.trim();
        if (searchKeyword.length() > 0) {
            // ViewModelProviders returns the same instance for this activity on each call, so
            // every keystroke updates one model.
            suggestionModel = ViewModelProviders.of(Music_Activity.this).get(SearchViewModel.class);
            suggestionModel.setQuery(searchKeyword);
            observeSuggestions(suggestionModel);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Uri.encode escapes the query, so spaces and symbols reach the results URL safely.
        if (webView != null) webView.loadUrl("http://m.youtube.com/results?q=" + Uri.encode(s));
        searchView.clearFocus();
        return true;
    }

    /**
     * Turns each suggestions string into a cursor with _id and suggestion columns and installs a
     * new adapter on the search view.
     */
    private void observeSuggestions(SearchViewModel model) {
        model.getSuggestions().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String suggestions) {
                if (suggestions!=null){
                    // The response is a JSON-like array; cut the suggestion strings out of it
                    String[] split = suggestions.split("\",\"");
                    // Trace for ["ab",["abc","abd"]]: splitting on "," gives ["ab",["abc and
                    // abd"]]. The first piece, split on ,[" , keeps abc, and the last, cut at its
                    // first quote, keeps abd. A reply with no ,[" leaves the suggestions
                    // unchanged.
                    if (split.length > 0 && split[0].contains(",[\"")) {
                        String[] firstParts = split[0].split(",\\[\"");
                        split[0] = firstParts[1];
                        String[] lastParts = split[split.length - 1].split("\"");
                        split[split.length - 1] = lastParts[0];

                        // MatrixCursor expects an _id column for CursorAdapter-based adapters; the
                        // ids count up from 0 in suggestion order.
                        String[] columnNames = new String[] { "_id", "suggestion" };
                        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                        String[] temp = new String[2];
                        int id = 0;

                        // The same temp array is reused for every row, and addRow copies the
                        // values into the cursor, so each row keeps its own values.
                        for (String item : split) {
                            if (item!=null){
                                temp[0] = Integer.toString(id++);
                                temp[1] = item;
                                matrixCursor.addRow(temp);
                            }
                        }

                        SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(getApplicationContext(), matrixCursor, false, searchView);
                        searchView.setSuggestionsAdapter(suggestionsAdapter);
                    }
                }
            }
        });
    }

}
