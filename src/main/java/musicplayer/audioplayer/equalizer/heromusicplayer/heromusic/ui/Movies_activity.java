/*
 * Browses YouTube movie searches in a WebView inside a CustomSwipeRefresh when a network is
 * connected, or shows a retry, settings and exit screen when not. Category buttons and the search
 * box load result pages, and suggestions flow from SearchViewModel through observeSuggestions into
 * a SuggestionsAdapter. Watch-page requests are intercepted, their video and playlist ids are
 * parsed into fields, and the ids go to PlayerServices, directly if it is running or after the
 * overlay permission check. If permission must be granted first, onActivityResult reads those same
 * fields to start playback once the user returns.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.Constants;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.CustomViews.CustomSwipeRefresh;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.MainActivitys;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.PlayerServices;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.g.SuggestionsAdapter;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.i.SearchViewModel;

public class Movies_activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    CustomSwipeRefresh swipeRefresh;
    SearchViewModel suggestionsViewModel;
    Activity activity;
    /**
     * Request code for the overlay permission screen; showOverlayPermissionDialog and
     * onActivityResult both act only when it matches.
     */
    public static int overlayRequestCode = 1234;
    /**
     * Last URL requested: set by the category buttons before loading and by onPageStarted for each
     * page the WebView begins.
     */
    String currentUrl;
    /**
     * Does nothing unless requestCode is overlayRequestCode. OK reopens the overlay settings
     * screen with the same code, so each return lands in onActivityResult again.
     */
    private void showOverlayPermissionDialog(int requestCode) {
        if (requestCode == overlayRequestCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Movies_activity.this);
            builder.setMessage("You need to grant the permission.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + Movies_activity.this.getPackageName()));
                    startActivityForResult(intent, overlayRequestCode);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the dialog only closes through OK or Cancel; Cancel leaves
            // playback unstarted.
            builder.setCancelable(false);
            builder.show();

        }
    }
    /**
     * Set by the last intercepted watch request and kept as fields so onActivityResult can still
     * start playback after the permission screen returns.
     */
    String videoId;
    String playlistId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Still denied: show the dialog again. Granted: start the service with the stored
                // ids and the play action.
                if (!Settings.canDrawOverlays(this)) {
                    showOverlayPermissionDialog(requestCode);
                } else {
                    Intent intent = new Intent(this, PlayerServices.class);
                    intent.putExtra("VID_ID",videoId);
                    intent.putExtra("PLAYLIST_ID",playlistId);
                    intent.setAction(PlayerServices.ACTION_PLAY);
                    startService(intent);
                }
            }
        } else if(requestCode == 0){
            // Request code 0 comes from the system settings screen opened on the offline layout;
            // recreating runs onCreate again so the network is checked anew.
            activity.recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for the retry button and onActivityResult, which call recreate on it.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_activity);
        stub = findViewById(R.id.view_stubs);
        bollywoodButton = findViewById(R.id.bollywood);
        hindiDubbedButton = findViewById(R.id.hindidubbed);
        southButton = findViewById(R.id.south);
        hollywoodButton = findViewById(R.id.hollywoods);
        // These listeners read webView only when clicked, so it can be assigned further down.
        // Offline it stays null, and a click loads nothing.
        bollywoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentUrl = "https://m.youtube.com/results?search_query=bollywood+movies";
                if(webView!=null) webView.loadUrl(currentUrl);
            }
        });
        hindiDubbedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentUrl = "https://m.youtube.com/results?search_query=hindi+dubbed++hollywood++movies";
                if(webView!=null) webView.loadUrl(currentUrl);
            }
        });
        southButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentUrl = "https://m.youtube.com/results?search_query=hindi+dubbed++south++movies";
                if(webView!=null) webView.loadUrl(currentUrl);
            }
        });
        hollywoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentUrl = "https://www.youtube.com/results?search_query=hollywood+movies";
                if(webView!=null) webView.loadUrl(currentUrl);
            }
        });


        // Chooses the stub's layout once: the browser layout when online, the offline layout
        // otherwise; only a recreate can switch between them.
        if(isNetworkAvailable(activity))
        {
            stub.setLayoutResource(R.layout.content_mains);
            stub.inflate();
            swipeRefresh = findViewById(R.id.swipe_refresh1);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reload is posted to run after this callback, and onPageFinished turns
                    // the spinner off again.
                    swipeRefresh.setRefreshing(true);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(webView.getUrl());//refresh the page by reloading the current URL
                        }
                    });

                }
            });

            swipeRefresh.setCanChildScrollUpCallback(new CustomSwipeRefresh.CanChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp() {
                    // Only a page scrolled below its top counts as scrollable, so a pull starts a
                    // refresh only when scrollY is 0.
                    return webView.getScrollY()>0;
                }
            });

            webView = findViewById(R.id.youtube_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient(){
                // The spinner follows page loading: on when a page starts, off when it finishes,
                // whatever triggered the load.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    swipeRefresh.setRefreshing(true);
                    currentUrl = url;
                }

                // WebView calls this for each resource request off the UI thread, so a watch-page
                // match only parses ids here and posts the WebView and service work to the main
                // looper.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            (String.valueOf(request.getUrl()).contains("http://m.youtube.com/watch?") || String.valueOf(request.getUrl()).contains("https://m.youtube.com/watch?"))) {
                        String url = String.valueOf(request.getUrl());
                        // Example: for a watch URL ending in v=abc&list=PLx&index=2, the text
                        // after "v=" is cut at the first "&", giving abc.
                        videoId = url.substring(url.indexOf("v=") + 2).split("&")[0];
                        String videoId1 = videoId;

                        // With list=PLx the same cut gives PLx. With no "list=", indexOf returns
                        // -1, so the substring starts at index 4, inside the scheme, and the piece
                        // still contains the host, which the check below treats as no playlist.
                        String listParameter = url.substring(url.indexOf("list=") + 5).split("&")[0];
                        playlistId = "";
                        if((listParameter.length()>0) && !listParameter.contains("m.youtube.com")) {
                            playlistId = listParameter;
                            Constants.playlistMode = 1;
                        }
                        else {
                            playlistId = null;
                        }
                        Handler handler = new Handler(getMainLooper());
                        // Final copies for the Runnable, so a later request can't change the pair
                        // that this one posts.
                        String finalPlaylistId = playlistId;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stopping and going back leaves the WebView on the page that
                                // linked to the video instead of the watch page.
                                webView.stopLoading();
                                webView.goBack();

                                if (isServiceRunning(PlayerServices.class)) {
                                    //Service is already running, so hand the video to it instead of starting it again.
                                    PlayerServices.playVideo(videoId1, finalPlaylistId);
                                } else {
                                    // From Android M on, the overlay permission must be granted
                                    // before the service starts; without it the settings screen
                                    // opens and onActivityResult takes over with the videoId and
                                    // playlistId fields.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.canDrawOverlays(Movies_activity.this)) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + getPackageName()));
                                            startActivityForResult(intent, overlayRequestCode);
                                        } else {
                                            Intent intent = new Intent(Movies_activity.this, PlayerServices.class);
                                            intent.putExtra("VID_ID",videoId1);
                                            intent.putExtra("PLAYLIST_ID", finalPlaylistId);
                                            intent.setAction(PlayerServices.ACTION_PLAY);
                                            startService(intent);
                                        }
                                    } else {
                                        // Before M no runtime overlay check is made and the
                                        // service starts at once.
                                        Intent intent = new Intent(Movies_activity.this, PlayerServices.class);
                                        intent.putExtra("VID_ID",videoId1);
                                        intent.putExtra("PLAYLIST_ID", finalPlaylistId);
                                        intent.setAction(PlayerServices.ACTION_PLAY);
                                        startService(intent);

                                    }
                                }

                            }
                        });



                    }
                    // The request itself goes ahead; the watch page is undone by the posted
                    // stopLoading and goBack rather than blocked here.
                    return super.shouldInterceptRequest(view, request);
                }

                // Matches by fully qualified class name against the services that ActivityManager
                // reports as running.
                private boolean isServiceRunning(Class<PlayerServices> serviceClass) {
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (serviceClass.getName().equals(service.service.getClassName())) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A URL with ?app=desktop is blocked with a snackbar, except for sign-in, so a
                    // signin?app=desktop URL still loads.
                    if(url.contains("?app=desktop") && !url.contains("signin?app=desktop")) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), "Desktop View Unavailable", Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.parseColor("#e52d27"));
                        snackbar.show();
                        // Returning true cancels the navigation; false lets the WebView load the
                        // URL itself.
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            });
            // load the default movie search results
            currentUrl = "https://m.youtube.com/results?search_query=movies";
            webView.loadUrl(currentUrl);


        }
        else {
            // Offline layout: retry and returning from settings both recreate the activity to test
            // the network again.
            stub.setLayoutResource(R.layout.content_main_no_internet);
            stub.inflate();
            retryButton = findViewById(R.id.retry_internet);
            settingsButton = findViewById(R.id.change_settings);
            exitButton = findViewById(R.id.exit_app);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.recreate();
                }
            });
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }


    }
    SearchView searchView;
    Button retryButton, settingsButton, exitButton;
    Button bollywoodButton, hindiDubbedButton, hollywoodButton,southButton;
    ViewStub stub;

    @Override
    public void onBackPressed() {
        // Back opens MainActivitys with FLAG_ACTIVITY_CLEAR_TOP instead of going back in the
        // WebView; super is not called, so this activity is not finished here directly.
        Intent intent = new Intent(this, MainActivitys.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    WebView webView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.movies_menu, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();
        // The action view can be null, in which case no search listener is attached.
        if(searchView!=null){
            searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

        return true;

    }
    /**
     * Only a connected active network counts as online.
     */
    public static boolean isNetworkAvailable(Context context) {
        // requireNonNull throws NullPointerException if the connectivity service is unavailable,
        // instead of returning false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Objects.requireNonNull(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo == null){
            return false;
        }
        else if(activeNetworkInfo.isConnected()){
            return true;
        }
        return false;
    }

    // Fetches search suggestions for the typed text
    @Override
    public boolean onQueryTextChange(String text) {
        // Whitespace-only text is ignored, so the last suggestions adapter stays as it was.
        text = text.trim();
        if(text.length()>0) {
            // ViewModelProviders returns the same SearchViewModel for this activity on every call,
            // yet each keystroke still registers an observer on a newly returned LiveData.
            suggestionsViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
            suggestionsViewModel.setQuery(text);
            observeSuggestions(suggestionsViewModel);
        }
        return true;
    }

    // Loads the search results page for the query
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Uri.encode escapes the query, so action movies is sent as action%20movies.
        if(webView!=null) webView.loadUrl("http://m.youtube.com/results?q="+Uri.encode(query));
        searchView.clearFocus();
        // Returning true tells the SearchView the submit is handled, so it doesn't run its own
        // search action.
        return true;
    }
    /**
     * Parses the raw suggestion text by string splitting, turns it into a two-column MatrixCursor
     * and installs a new SuggestionsAdapter on the search view.
     */
    private void observeSuggestions(SearchViewModel suggestionsViewModel) {
        suggestionsViewModel.getSuggestions().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(s!=null){
                    int i=0;
                    // Example: the body ["ab",["abc","abd"]] splits on "," (quote, comma, quote)
                    // into ["ab",["abc and abd"]]; the steps below trim these to abc and abd.
                    String[] currentlySuggestedList = s.split("\",\"");
                    // A body without the ,[" marker, such as ["ab",[]], leaves the search view's
                    // current adapter unchanged.
                    if(currentlySuggestedList.length>0 && currentlySuggestedList[0].contains(",[\"")){
                        String[] tempList = currentlySuggestedList[0].split(",\\[\"");
                        currentlySuggestedList[0] = tempList[1];
                        // With one suggestion, as in ["ab",["abc"]], the first and last entries
                        // are the same, so both trims apply to it and give abc.
                        String temp1 = currentlySuggestedList[currentlySuggestedList.length-1];
                        tempList = temp1.split("\"");
                        temp1 = tempList[0];
                        currentlySuggestedList[currentlySuggestedList.length-1] = temp1;
                        // CursorAdapter needs an _id column, so each row gets its position as the
                        // id next to the suggestion text.
                        String[] columns = new String[]
                                {"_id", "suggestion",};

                        MatrixCursor mc = new MatrixCursor(columns);
                        String[] temp = new String[2];
                        for(String k: currentlySuggestedList){
                            if (k != null) {
                                temp[0] = Integer.toString(i);
                                i++;
                                temp[1] = k;
                                mc.addRow(temp);
                            }

                        }

                        // A new adapter built on this cursor replaces whatever the search view
                        // showed before.
                        SuggestionsAdapter sa = new SuggestionsAdapter(getApplicationContext(), mc, false, searchView);

                        searchView.setSuggestionsAdapter(sa);
                    }

                }
            }
        });
    }
}
