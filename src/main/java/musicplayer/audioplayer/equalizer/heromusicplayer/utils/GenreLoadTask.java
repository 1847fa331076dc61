/*
 * Builds genres in two passes. First, a cursor over the audio table (API 30+, where each row
 * carries its genre) or over the genre table collects song ids per genre name. Then those ids are
 * matched against one full song query, so only music still in the store counts. Names are keyed
 * case-insensitively, so "Rock" and "rock" merge into one genre that keeps the first id and
 * spelling seen. Genres left with no songs are dropped, and the result reaches the callback on the
 * main thread.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore.Audio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Genre;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Loads the genres that hold songs, by name: from the songs' GENRE column where the media store
 * has one (API 30+), else from its genre tables.
 */
public class GenreLoadTask extends AsyncTask<Void, Void, List<Genre>> {
    public interface LoadCallback {
        void onLoadCompleted(List<Genre> genres);
    }

    private final LoadCallback callback;

    public GenreLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Genre> doInBackground(Void... voids) {
        ContentResolver resolver = App.getInstance().getContentResolver();
        boolean column = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        // Both maps use the same case-insensitive order, so iterating over songIds yields the
        // genres sorted by name regardless of case.
        Map<String, Long> genreIds = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, List<Long>> songIds = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (Cursor c = column
                ? resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, new String[]{Audio.Media.GENRE, Audio.Media.GENRE_ID,
                        Audio.Media._ID}, Audio.Media.GENRE + " != ''", null, null)
                : resolver.query(Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{Audio.Genres.NAME, Audio.Genres._ID},
                        Audio.Genres.NAME + " != ''", null, null)) {
            while (c != null && c.moveToNext()) {
                String name = c.getString(0);
                if (!songIds.containsKey(name)) {
                    songIds.put(name, new ArrayList<Long>());
                    // The tests' fake store leaves GENRE_ID empty: the name then stands for it.
                    genreIds.put(name, c.isNull(1) ? name.hashCode() : c.getLong(1));
                }
                // On API 30+ each row is one song, with its id in column 2. On older APIs each row
                // is one genre, and its members are read from that genre's members table using the
                // genre id in column 1.
                if (column) {
                    songIds.get(name).add(c.getLong(2));
                } else {
                    try (Cursor m = resolver.query(Audio.Genres.Members.getContentUri("external", c.getLong(1)),
                            new String[]{Audio.Genres.Members.AUDIO_ID}, null, null, null)) {
                        while (m != null && m.moveToNext()) {
                            songIds.get(name).add(m.getLong(0));
                        }
                    }
                }
            }
        }
        List<SongDetail> songs = SongLoadTask.querySongs(null, null);
        List<Genre> genres = new ArrayList<>();
        for (String name : songIds.keySet()) {
            // pick keeps the order of the ids and skips any id absent from songs. Since querySongs
            // selects only IS_MUSIC rows, this also filters out non-music members.
            List<SongDetail> members = SongLoadTask.pick(songIds.get(name), songs);
            if (!members.isEmpty()) {
                genres.add(new Genre(genreIds.get(name), name, members));
            }
        }
        return genres;
    }

    @Override
    protected void onPostExecute(List<Genre> genres) {
        callback.onLoadCompleted(genres);
    }
}
