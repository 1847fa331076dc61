package musicplayer.audioplayer.equalizer.heromusicplayer;

import android.app.Application;

/**
 * Gives the app's no-argument singletons (SQLHelper, PlayerService, the load tasks) their Context.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
