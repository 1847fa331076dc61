package musicplayer.audioplayer.equalizer.heromusicplayer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A folder of the device with the songs whose files lie in it.
 */
public class Folder implements Serializable {
    private final String path;
    private final String name;
    private final List<SongDetail> songDetails;

    public Folder(String path, String name, List<SongDetail> songDetails) {
        this.path = path;
        this.name = name;
        this.songDetails = songDetails;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public List<SongDetail> getSongDetails() {
        return songDetails;
    }
}
