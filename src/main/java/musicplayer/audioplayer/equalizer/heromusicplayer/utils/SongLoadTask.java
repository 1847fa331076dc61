/*
 * Queries the media store for music and turns each row into a SongDetail. querySongs is the shared
 * query used by this task and by the folder, genre and playlist loaders, and pick matches stored
 * id lists against its result. doInBackground runs the unfiltered query, and onPostExecute passes
 * the list to the callback on the main thread.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Loads every music file of the media store off the main thread.
 */
public class SongLoadTask extends AsyncTask<Void, Void, List<SongDetail>> {
    public interface LoadCallback {
        void onLoadCompleted(List<SongDetail> songs);
    }

    private final LoadCallback callback;

    public SongLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<SongDetail> doInBackground(Void... voids) {
        return querySongs(null, null);
    }

    @Override
    protected void onPostExecute(List<SongDetail> songs) {
        callback.onLoadCompleted(songs);
    }

    /** Music files matching the selection (may be null), ordered by title. */
    public static List<SongDetail> querySongs(String selection, String[] selectionArgs) {
        // From API 29 the last projected column is RELATIVE_PATH, used to rebuild a missing path.
        // Below API 29 that slot repeats DATA and is never read.
        boolean relative = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        String[] projection = {Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID, Media.ARTIST_ID,
                Media.DATA, Media.DURATION, Media.DISPLAY_NAME, relative ? Media.RELATIVE_PATH : Media.DATA};
        // The caller's selection is wrapped in brackets after the IS_MUSIC test, so an OR inside
        // it cannot widen the query past music files. For example, "A OR B" becomes "is_music != 0
        // AND (A OR B)".
        String where = Media.IS_MUSIC + " != 0" + (selection == null ? "" : " AND (" + selection + ")");
        List<SongDetail> songs = new ArrayList<>();
        try (Cursor c = App.getInstance().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                projection, where, selectionArgs, Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(6);
                if (path == null && relative) {
                    // Newer stores may leave DATA empty: the file lies in RELATIVE_PATH of the shared storage.
                    path = new File(new File(Environment.getExternalStorageDirectory(), String.valueOf(c.getString(9))),
                            String.valueOf(c.getString(8))).getPath();
                }
                songs.add(new SongDetail(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4), c.getLong(5), path, c.getLong(7)));
            }
        }
        return songs;
    }

    /** The songs of those ids, in that order; ids no longer in the store drop out. */
    public static List<SongDetail> getSongsByIds(List<Long> ids) {
        return pick(ids, querySongs(null, null));
    }

    /**
     * Builds an id map once, so the lookup is linear in ids plus songs. A duplicate id in the list
     * yields that song twice, once at each position.
     */
    static List<SongDetail> pick(List<Long> ids, List<SongDetail> songs) {
        Map<Long, SongDetail> byId = new HashMap<>();
        for (SongDetail song : songs) {
            byId.put(song.getId(), song);
        }
        List<SongDetail> picked = new ArrayList<>();
        for (Long id : ids) {
            if (byId.containsKey(id)) {
                picked.add(byId.get(id));
            }
        }
        return picked;
    }
}
