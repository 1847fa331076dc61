/*
 * Holds one genre's id, name and member songs, as GenreLoadTask builds them after it drops empty
 * genres. The list is kept as passed in, so later changes to it show through getSongDetails.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A genre of the media store with its songs.
 */
public class Genre implements Serializable {
    private final long id;
    private final String name;
    private final List<SongDetail> songDetails;

    public Genre(long id, String name, List<SongDetail> songDetails) {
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

    public List<SongDetail> getSongDetails() {
        return songDetails;
    }
}
