package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens what the player and the library did. Observers register per id; every
 * notification reaches them on the main thread.
 */
public class PlayerNotificationManager {
    /** (SongDetail song): a song started or resumed. */
    public static final int start = 1;
    /** (): playback paused. */
    public static final int pause = 2;
    /** (): the queue has played out. */
    public static final int completion = 3;
    /** (): the player failed. */
    public static final int error = 4;
    /** (List queue, SongDetail current, Boolean playing), or () when nothing is current. */
    public static final int info = 5;
    /** (SongDetail song): a song was deleted. */
    public static final int deleteSong = 6;
    /** (): the queue became empty. */
    public static final int playlistEmpty = 7;
    /** (SongDetail song, Boolean isFavoriteNow). */
    public static final int toggleFavorite = 8;
    /** (Playlist playlist): songs were added to it. */
    public static final int addSongsToPlaylist = 9;
    /** (Playlist playlist, SongDetail song). */
    public static final int removeSongFromPlaylist = 10;

    public interface PlayerNotificationCenterDelegate {
        void onReceivedPlayerNotification(int id, Object... args);
    }

    private static final SparseArray<List<PlayerNotificationCenterDelegate>> observers = new SparseArray<>();

    public static void addObserver(PlayerNotificationCenterDelegate delegate, int id) {
        List<PlayerNotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(delegate)) {
            list.add(delegate);
        }
    }

    public static void removeObserver(PlayerNotificationCenterDelegate delegate, int id) {
        List<PlayerNotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(delegate);
        }
    }

    public static void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    postNotificationName(id, args);
                }
            });
            return;
        }
        List<PlayerNotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // A copy, so an observer may unregister while it is told.
            for (PlayerNotificationCenterDelegate delegate : new ArrayList<>(list)) {
                delegate.onReceivedPlayerNotification(id, args);
            }
        }
    }
}
