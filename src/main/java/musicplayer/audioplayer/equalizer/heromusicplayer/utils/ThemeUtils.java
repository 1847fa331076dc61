package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class ThemeUtils {
    /** Puts the app background on a screen's root layout; a screen without one (null) is left alone. */
    public static void showTheme(RelativeLayout rootLayout) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(rootLayout.getContext(), R.color.app_background));
        }
    }
}
