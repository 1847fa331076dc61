/*
 * Lists the songs of one stored playlist and drops rows when a song leaves that playlist. The
 * Playlist travels as a serializable intent extra, which onCreate reads back. Removals from a
 * playlist are matched by playlist id. In the favourites list, a toggle to not-favourite removes
 * the song. Deletions go to the parent class.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongPopupFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;

/**
 * The songs of one playlist; its popup can remove a song from the playlist. In the favourites a
 * song leaves the list when it is no longer a favourite.
 */
public class PlaylistActivity extends SongListActivity {
    private Playlist playlist;

    public static void start(Activity activity, Playlist playlist) {
        activity.startActivity(new Intent(activity, PlaylistActivity.class).putExtra(EXTRA_ITEM, playlist));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlist = (Playlist) getIntent().getSerializableExtra(EXTRA_ITEM);
        setupList(R.layout.activity_song_list, playlist.getName());
        showSongs(playlist.getSongDetails());
    }

    @Override
    void preparePopup(SongPopupFragment fragment) {
        // The favourites have their own remove action.
        if (!playlist.isFavoritePlaylist()) {
            // Without a playlist the popup hides remove from playlist, so rows in the favourites
            // show only the favourite toggle.
            fragment.setPlaylist(playlist);
        }
    }

    @Override
    protected int[] getNotificationIds() {
        return new int[]{PlayerNotificationManager.deleteSong,
                PlayerNotificationManager.removeSongFromPlaylist, PlayerNotificationManager.toggleFavorite};
    }

    @Override
    protected void handleNotification(int id, Object... args) {
        if ((id == PlayerNotificationManager.removeSongFromPlaylist && ((Playlist) args[0]).getId() == playlist.getId())
                || (id == PlayerNotificationManager.toggleFavorite && playlist.isFavoritePlaylist() && !(Boolean) args[1])) {
            // The two notifications carry their song at different places. removeSongFromPlaylist
            // posts (playlist, song), so the song is at index 1. toggleFavorite posts (song,
            // favorite), so it is at index 0, and args[1] being false there means the song was
            // unfavourited.
            adapter.removeSong((SongDetail) args[id == PlayerNotificationManager.toggleFavorite ? 0 : 1]);
            updateEmptyState();
        } else {
            super.handleNotification(id, args);
        }
    }
}
