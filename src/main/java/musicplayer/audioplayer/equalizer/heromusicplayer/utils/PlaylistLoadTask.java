/*
 * Builds the playlist screen's list in the background. One full song query is shared by every
 * pick. The create row always comes first with no songs, the favourites second, and then the saved
 * playlists in creation order. Each song list follows the stored id order, and onPostExecute
 * passes the result to the callback on the main thread.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Loads the "create playlist" row, the favourites, then the saved playlists, each with the songs
 * of its ids that are still in the media store.
 */
public class PlaylistLoadTask extends AsyncTask<Void, Void, List<Playlist>> {
    public interface LoadCallback {
        void onLoadCompleted(List<Playlist> playlists);
    }

    private final LoadCallback callback;

    public PlaylistLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Playlist> doInBackground(Void... voids) {
        SQLHelper db = SQLHelper.getInstance();
        List<SongDetail> songs = SongLoadTask.querySongs(null, null);
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(Playlist.CREATE_ID, App.getInstance().getString(R.string.lib_create_playlist),
                new ArrayList<SongDetail>()));
        playlists.add(new Playlist(Playlist.FAVORITE_ID, App.getInstance().getString(R.string.favorite),
                SongLoadTask.pick(db.getFavoriteSongIds(), songs)));
        // getPlaylists returns only ids and names, so each saved playlist is rebuilt here with its
        // matched songs. Ids of songs no longer in the store are skipped by pick.
        for (Playlist saved : db.getPlaylists()) {
            playlists.add(new Playlist(saved.getId(), saved.getName(),
                    SongLoadTask.pick(db.getPlaylistSongIds(saved.getId()), songs)));
        }
        return playlists;
    }

    @Override
    protected void onPostExecute(List<Playlist> playlists) {
        callback.onLoadCompleted(playlists);
    }
}
