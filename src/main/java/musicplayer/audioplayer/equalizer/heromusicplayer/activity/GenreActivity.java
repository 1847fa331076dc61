/*
 * Lists a Genre's songs: start passes the Genre as the extra, and onCreate shows the songs it
 * carries under its name.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Genre;

/**
 * The songs of one genre.
 */
public class GenreActivity extends SongListActivity {
    public static void start(Activity activity, Genre genre) {
        activity.startActivity(new Intent(activity, GenreActivity.class).putExtra(EXTRA_ITEM, genre));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Genre genre = (Genre) getIntent().getSerializableExtra(EXTRA_ITEM);
        setupList(R.layout.activity_song_list, genre.getName());
        // The songs come from the Genre object itself, so no MediaStore query runs here.
        showSongs(genre.getSongDetails());
    }
}
