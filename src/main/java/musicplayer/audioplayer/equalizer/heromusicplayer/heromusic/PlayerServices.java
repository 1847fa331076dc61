/*
 * Runs a floating overlay window that plays an embedded video page in a WebView. onStartCommand
 * creates the window on the first play intent, reuses it afterwards, and hands the ids to
 * playVideo. The static running reference lets playVideo reach the live service. onDestroy removes
 * the window and clears that reference.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

/**
 * Floating player: a small overlay window with a WebView playing the embedded video (or playlist).
 * Started with ACTION_PLAY and the extras VID_ID, PLAYLIST_ID; playVideo switches a running window.
 */
public class PlayerServices extends Service {
    public static final String ACTION_PLAY = "com.smarttube.floattube.action.playingweb";
    /**
     * Set once the window is added and cleared in onDestroy; while it is null, playVideo does
     * nothing.
     */
    private static PlayerServices running;
    private WindowManager windowManager;
    private View window;
    private WebView webView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            if (window == null) {
                showWindow();
            }
            playVideo(intent.getStringExtra("VID_ID"), intent.getStringExtra("PLAYLIST_ID"));
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    private void showWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        window = LayoutInflater.from(this).inflate(R.layout.floating_player, null);
        webView = window.findViewById(R.id.floating_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Closing stops the service, and onDestroy then removes the window.
        window.findViewById(R.id.floating_close).setOnClickListener(v -> stopSelf());
        float dp = getResources().getDisplayMetrics().density;
        // Sized in dp; at density 2.0 that is 640 by 440 pixels. The window is not focusable, so
        // key input stays with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (320 * dp), (int) (220 * dp),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager.addView(window, params);
        running = this;
    }

    /** Loads the video into the running window; the playlist is played when Constants.playlistMode is 1. */
    public static void playVideo(String videoId, String playlistId) {
        if (running == null) {
            return;
        }
        String url = "https://www.youtube.com/embed/" + videoId + "?autoplay=1";
        // The list parameter is added only when the mode flag is 1 and a playlist id was given.
        // For example, video v and list l give the embed path for v followed by
        // ?autoplay=1&list=l.
        if (Constants.playlistMode == 1 && playlistId != null) {
            url += "&list=" + playlistId;
        }
        // Reset on every call, so a playlist request applies to one load only.
        Constants.playlistMode = 0;
        running.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (window != null) {
            windowManager.removeView(window);
            webView.destroy();
            window = null;
        }
        running = null;
        super.onDestroy();
    }
}
