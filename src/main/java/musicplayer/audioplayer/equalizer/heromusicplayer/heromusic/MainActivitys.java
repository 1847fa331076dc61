/*
 * Entry screen of the online part, with two buttons that each start one browser activity.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.ui.Movies_activity;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.ui.Music_Activity;

/** Hub of the online part: one button to the music browser, one to the movie browser. */
public class MainActivitys extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activitys);
        // Each lambda uses the activity as the Intent context, and no extras are passed to the
        // started screen.
        findViewById(R.id.open_music).setOnClickListener(v -> startActivity(new Intent(this, Music_Activity.class)));
        findViewById(R.id.open_movies).setOnClickListener(v -> startActivity(new Intent(this, Movies_activity.class)));
    }
}
