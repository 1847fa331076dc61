/*
 * Shared base for activities that applies a theme to a root layout, forwards player notifications
 * to subclasses and drives an optional banner ad through the activity lifecycle. onCreate
 * registers one delegate for each id from getNotificationIds, and onDestroy removes it using a
 * fresh call. Subclasses therefore need to return the same ids both times. setContentView binds
 * views with Butter Knife, which fills mAdView when the layout has one, and then starts loading an
 * ad.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.ThemeUtils;

public abstract class BaseActivity extends AppCompatActivity {
    RelativeLayout rootLayout;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getNotificationIds() != null) {
            for (int id : getNotificationIds()) {
                PlayerNotificationManager.addObserver(notificationDelegate, id);
            }
        }

        rootLayout = findViewById(R.id.RelativeLayout1);

        ThemeUtils.showTheme(rootLayout);

    }

    @Override
    protected void onDestroy() {
        if (getNotificationIds() != null) {
            for (int id : getNotificationIds()) {
                PlayerNotificationManager.removeObserver(notificationDelegate, id);
            }
        }
        // mAdView is only non-null if the bound layout contained the ad view, so activities
        // without a banner skip all ad handling.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it is only
        // active while the activity is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);

        // Subclasses can override isAdEnabled to return false and keep the banner from loading at
        // all.
        if (mAdView != null && isAdEnabled()) {
            // Keep the banner hidden until an ad has actually loaded
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On a failed load the banner is destroyed and stays hidden, so no empty space
                    // is left in the layout.
                    mAdView.destroy();
                    mAdView.setVisibility(View.GONE);
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * The default null means no notifications are observed. A subclass returns the ids it wants
     * delivered to handleNotification.
     */
    protected int[] getNotificationIds() {
        return null;
    }

    protected void handleNotification(int id, Object... args) {
    }

    /**
     * The same delegate instance is passed to both addObserver and removeObserver, so removal can
     * match what was registered. It is created with the object, before onCreate runs.
     */
    private PlayerNotificationManager.PlayerNotificationCenterDelegate notificationDelegate = new PlayerNotificationManager.PlayerNotificationCenterDelegate() {
        @Override
        public void onReceivedPlayerNotification(int id, Object... args) {
            handleNotification(id, args);
        }
    };

    public boolean isAdEnabled() {
        return true;
    }
}
