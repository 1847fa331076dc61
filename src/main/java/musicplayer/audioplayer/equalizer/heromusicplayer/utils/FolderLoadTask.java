/*
 * Runs as an AsyncTask. doInBackground reads all music through SongLoadTask.querySongs and buckets
 * the songs by the parent directory of each path in a TreeMap, so folders come out sorted by path
 * string. onPostExecute then hands the list to the callback on the main thread.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import musicplayer.audioplayer.equalizer.heromusicplayer.model.Folder;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Groups the songs by the folder their file lies in, folders ordered by path.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, List<Folder>> {
    public interface LoadCallback {
        void onLoadCompleted(List<Folder> folders);
    }

    private final LoadCallback callback;

    public FolderLoadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Folder> doInBackground(Void... voids) {
        Map<String, List<SongDetail>> byFolder = new TreeMap<>();
        for (SongDetail song : SongLoadTask.querySongs(null, null)) {
            // Songs without a path, or whose path has no parent, fall into the "/" bucket. For
            // example, "/sdcard/Music/a.mp3" goes to "/sdcard/Music".
            String parent = song.getPath() == null ? null : new File(song.getPath()).getParent();
            String path = parent == null ? "/" : parent;
            if (!byFolder.containsKey(path)) {
                byFolder.put(path, new ArrayList<SongDetail>());
            }
            byFolder.get(path).add(song);
        }
        List<Folder> folders = new ArrayList<>();
        for (Map.Entry<String, List<SongDetail>> entry : byFolder.entrySet()) {
            // getName of "/" is empty, so that folder is shown by its full path instead of a name.
            String name = new File(entry.getKey()).getName();
            folders.add(new Folder(entry.getKey(), name.isEmpty() ? entry.getKey() : name, entry.getValue()));
        }
        return folders;
    }

    @Override
    protected void onPostExecute(List<Folder> folders) {
        callback.onLoadCompleted(folders);
    }
}
