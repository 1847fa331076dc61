/*
 * Carries a playlist's id, name and songs. The two negative ids mark the rows that
 * PlaylistLoadTask puts in front of the saved playlists, and saved playlists take their ids from
 * the playlists table in SQLHelper.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A saved playlist, or one of the two rows that are not saved: "create playlist" and the favourites.
 */
public class Playlist implements Serializable {
    /**
     * These sentinel ids are the only values that isCreatePlaylist and isFavoritePlaylist compare
     * against. Neither row is ever written to the database.
     */
    public static final long CREATE_ID = -2;
    public static final long FAVORITE_ID = -1;

    private final long id;
    /**
     * The name is the only mutable field, so a rename can be set here and then saved with
     * SQLHelper.updatePlaylist.
     */
    private String name;
    private final List<SongDetail> songDetails;

    public Playlist(long id, String name, List<SongDetail> songDetails) {
        this.id = id;
        this.name = name;
        this.songDetails = songDetails;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SongDetail> getSongDetails() {
        return songDetails;
    }

    public boolean isCreatePlaylist() {
        return id == CREATE_ID;
    }

    public boolean isFavoritePlaylist() {
        return id == FAVORITE_ID;
    }
}
