/*
 * Lists a Folder's songs: start passes the Folder as the extra, and onCreate shows the songs it
 * carries under its name.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Folder;

/**
 * The songs of one folder.
 */
public class FolderActivity extends SongListActivity {
    public static void start(Activity activity, Folder folder) {
        activity.startActivity(new Intent(activity, FolderActivity.class).putExtra(EXTRA_ITEM, folder));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Folder folder = (Folder) getIntent().getSerializableExtra(EXTRA_ITEM);
        setupList(R.layout.activity_song_list, folder.getName());
        // The songs come from the Folder object itself, so no MediaStore query runs here.
        showSongs(folder.getSongDetails());
    }
}
