/*
 * Holds one media store audio row: its ids, tags, file path and duration in milliseconds, as
 * SongLoadTask reads them. Identity rests on the media store id alone, so contains, indexOf and
 * remove on lists treat two copies of a song as the same song even when their tags differ.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.model;

import java.io.Serializable;

/**
 * One music file of the media store. Two instances are equal when they have the same id.
 */
public class SongDetail implements Serializable {
    private final long id;
    private final String title;
    private final String artist;
    private final String album;
    private final long albumId;
    private final long artistId;
    /**
     * This can be null only below API 29, when the store's DATA value is null. PlayerService then
     * plays the song through a content URI built from the id, and FolderLoadTask files it under
     * "/".
     */
    private final String path;
    private final long duration;

    public SongDetail(long id, String title, String artist, String album, long albumId, long artistId,
                      String path, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.artistId = artistId;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only id is compared, which keeps equals consistent with hashCode. For example, two instances
     * with id 7 and different titles are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SongDetail && ((SongDetail) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
