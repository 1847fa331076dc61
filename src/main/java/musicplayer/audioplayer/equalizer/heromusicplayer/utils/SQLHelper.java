/*
 * Stores playlists and favourites in a local SQLite database with three tables: playlists holds
 * names, playlist_songs links playlist ids to song ids, and favorites holds song ids. Only media
 * store ids are saved, and loaders such as PlaylistLoadTask turn them into songs. Every list query
 * sorts by row _id to keep insertion order, and UNIQUE constraints with conflict-ignore inserts
 * keep duplicates out. getInstance hands out one shared helper.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Saved playlists (their song ids, in the order added) and the favourite songs. Loads match the
 * ids with the media store, so deleted songs drop out.
 */
public class SQLHelper extends SQLiteOpenHelper {
    /**
     * This is the shared helper, replaced whenever App.getInstance() returns a different object.
     */
    private static SQLHelper instance;
    private final App app;

    private SQLHelper(App app) {
        super(app, "library.db", null, 1);
        this.app = app;
    }

    /**
     * It is synchronized so that callers on a loader's background thread and on the main thread
     * cannot build two helpers at once. The old helper is closed before it is replaced.
     */
    public static synchronized SQLHelper getInstance() {
        // A new App (a test, a restarted process) gets a new helper.
        if (instance == null || instance.app != App.getInstance()) {
            if (instance != null) {
                instance.close();
            }
            instance = new SQLHelper(App.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when library.db is first created. The UNIQUE constraints let a song
        // appear at most once per playlist and at most once in favourites.
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE playlist_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlist_id INTEGER NOT NULL, song_id INTEGER NOT NULL, UNIQUE (playlist_id, song_id))");
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER NOT NULL UNIQUE)");
    }

    /**
     * The constructor passes version 1, so this runs only after a higher version is given there.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getPlaylistNames() {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : getPlaylists()) {
            names.add(playlist.getName());
        }
        return names;
    }

    /** Saved playlists in the order they were made; their song lists are empty. */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name FROM playlists ORDER BY _id", null)) {
            while (c.moveToNext()) {
                playlists.add(new Playlist(c.getLong(0), c.getString(1), new ArrayList<SongDetail>()));
            }
        }
        return playlists;
    }

    /**
     * insert returns the new row id, which becomes the playlist id. The name is not checked for
     * duplicates here; PlaylistUtils does that before calling.
     */
    public Playlist createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        long id = getWritableDatabase().insert("playlists", null, values);
        return new Playlist(id, name, new ArrayList<SongDetail>());
    }

    public void updatePlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        getWritableDatabase().update("playlists", values, "_id = ?", args(playlist.getId()));
    }

    /**
     * Links are deleted first and the playlist row second, so the playlist's playlist_songs rows
     * do not outlive it.
     */
    public void removePlaylist(Playlist playlist) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("playlist_songs", "playlist_id = ?", args(playlist.getId()));
        db.delete("playlists", "_id = ?", args(playlist.getId()));
    }

    public List<Long> getPlaylistSongIds(long playlistId) {
        return ids("SELECT song_id FROM playlist_songs WHERE playlist_id = ? ORDER BY _id", args(playlistId));
    }

    /** A song already in the playlist stays there once. */
    public void addSongToPlaylist(Playlist playlist, SongDetail song) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlist.getId());
        values.put("song_id", song.getId());
        // With CONFLICT_IGNORE a duplicate insert leaves the existing row and its _id untouched,
        // so the song keeps its original position.
        getWritableDatabase().insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeSongFromPlaylist(Playlist playlist, SongDetail song) {
        getWritableDatabase().delete("playlist_songs", "playlist_id = ? AND song_id = ?",
                args(playlist.getId(), song.getId()));
    }

    /**
     * Returns true when any favourites row holds this id. For example, calling setFavorite(song,
     * true) twice still leaves exactly one row.
     */
    public boolean isFavoriteSong(SongDetail song) {
        return !ids("SELECT song_id FROM favorites WHERE song_id = ?", args(song.getId())).isEmpty();
    }

    public void setFavorite(SongDetail song, boolean favorite) {
        if (favorite) {
            ContentValues values = new ContentValues();
            values.put("song_id", song.getId());
            getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            getWritableDatabase().delete("favorites", "song_id = ?", args(song.getId()));
        }
    }

    public List<Long> getFavoriteSongIds() {
        return ids("SELECT song_id FROM favorites ORDER BY _id", null);
    }

    /**
     * Reads column 0 of each row as a long. selectionArgs may be null when the query has no ?
     * placeholders.
     */
    private List<Long> ids(String sql, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Turns numbers into the string arguments that rawQuery, update and delete take. For example,
     * args(3, 42) gives {"3", "42"}.
     */
    private static String[] args(long... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
