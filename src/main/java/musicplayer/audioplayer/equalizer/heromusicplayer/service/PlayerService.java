package musicplayer.audioplayer.equalizer.heromusicplayer.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import musicplayer.audioplayer.equalizer.heromusicplayer.App;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.ActivityEqualizer;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;

/**
 * Plays the queue on one MediaPlayer through static calls; the service only keeps the app alive
 * while it plays. With shuffle the queue plays in a shuffled order that starts at the current song.
 */
public class PlayerService extends Service {
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    private static MediaPlayer player;
    /** The song the player holds, null when it holds none. */
    private static SongDetail loaded;
    private static SongDetail current;
    private static final List<SongDetail> queue = new ArrayList<>();
    /** The queue in play order. */
    private static final List<SongDetail> order = new ArrayList<>();
    private static int repeatMode = REPEAT_OFF;
    private static boolean shuffle;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public static void init() {
        if (current != null) {
            post(PlayerNotificationManager.info, queue, current, isPlaying());
        } else {
            post(PlayerNotificationManager.info);
        }
    }

    public static void setQueue(List<SongDetail> songs) {
        queue.clear();
        queue.addAll(songs);
        if (queue.isEmpty()) {
            clear();
        } else {
            setCurrentSong(queue.contains(current) ? current : null);
        }
    }

    public static void setCurrentSong(SongDetail song) {
        current = song;
        order.clear();
        order.addAll(shuffle ? shuffled(queue, current, new Random()) : queue);
    }

    /** Plays the current song (the first of the order when none) from its start. */
    public static void play() {
        if (current == null && !order.isEmpty()) {
            current = order.get(0);
        }
        if (current == null) {
            post(PlayerNotificationManager.playlistEmpty);
            return;
        }
        MediaPlayer mp = getPlayer();
        stop();
        try {
            if (current.getPath() != null) {
                mp.setDataSource(current.getPath());
            } else {
                mp.setDataSource(App.getInstance(), ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, current.getId()));
            }
            mp.prepare();
            mp.start();
            loaded = current;
            post(PlayerNotificationManager.start, current);
        } catch (Exception e) {
            stop();
            post(PlayerNotificationManager.error);
        }
    }

    public static void togglePlayPause() {
        if (isPlaying()) {
            player.pause();
            post(PlayerNotificationManager.pause);
        } else if (loaded != null && loaded.equals(current)) {
            player.start();
            post(PlayerNotificationManager.start, current);
        } else {
            play();
        }
    }

    /** Asked by the user, repeat one counts as repeat all. */
    public static void next() {
        moveTo(nextIndex(order.indexOf(current), order.size(), Math.min(repeatMode, REPEAT_ALL)));
    }

    public static void previous() {
        moveTo(previousIndex(order.indexOf(current), order.size(), repeatMode));
    }

    public static void seekTo(int ms) {
        if (loaded != null) {
            player.seekTo(ms);
        }
    }

    public static int getPosition() {
        return loaded != null ? player.getCurrentPosition() : 0;
    }

    public static int getDuration() {
        return loaded != null ? player.getDuration() : current != null ? (int) current.getDuration() : 0;
    }

    public static boolean isPlaying() {
        return loaded != null && player.isPlaying();
    }

    public static SongDetail getCurrentSong() {
        return current;
    }

    public static List<SongDetail> getQueue() {
        return queue;
    }

    /** A song already in the queue is not added again. */
    public static void addToQueue(SongDetail song) {
        if (queue.contains(song)) {
            return;
        }
        queue.add(song);
        order.add(song);
        if (current == null) {
            current = song;
        }
    }

    /** Removing the current song goes on to the one that took its place, playing if it played. */
    public static void removeFromQueue(SongDetail song) {
        int index = order.indexOf(song);
        if (index < 0) {
            return;
        }
        queue.remove(song);
        order.remove(index);
        if (queue.isEmpty()) {
            clear();
        } else if (song.equals(current)) {
            boolean wasPlaying = isPlaying();
            stop();
            current = order.get(indexAfterRemoval(index, order.size()));
            if (wasPlaying) {
                play();
            } else {
                post(PlayerNotificationManager.pause);
            }
        }
    }

    public static int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    public static int getRepeatMode() {
        return repeatMode;
    }

    public static void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public static boolean isShuffle() {
        return shuffle;
    }

    public static void setShuffle(boolean on) {
        shuffle = on;
        setCurrentSong(current);
    }

    /** Frees the player and forgets the queue. */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        loaded = null;
        current = null;
        queue.clear();
        order.clear();
    }

    /** The index after index, or -1 when the queue has played out. */
    public static int nextIndex(int index, int size, int repeat) {
        if (repeat == REPEAT_ONE && index >= 0) {
            return index;
        }
        return index + 1 < size ? index + 1 : repeat == REPEAT_ALL && size > 0 ? 0 : -1;
    }

    /** The index before index; before the first song the last one with repeat, else the first. */
    public static int previousIndex(int index, int size, int repeat) {
        return index > 0 ? index - 1 : size == 0 ? -1 : repeat == REPEAT_OFF ? 0 : size - 1;
    }

    /** The index that plays after removing the song at index; size is the size after it. */
    public static int indexAfterRemoval(int index, int size) {
        return size == 0 ? -1 : index < size ? index : 0;
    }

    /** The songs in a random order, first (when among them) at its start. */
    public static List<SongDetail> shuffled(List<SongDetail> songs, SongDetail first, Random random) {
        List<SongDetail> list = new ArrayList<>(songs);
        Collections.shuffle(list, random);
        if (list.remove(first)) {
            list.add(0, first);
        }
        return list;
    }

    /** ms as m:ss. */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return s / 60 + (s % 60 < 10 ? ":0" : ":") + s % 60;
    }

    private static void moveTo(int index) {
        if (index < 0) {
            stop();
            post(PlayerNotificationManager.completion);
        } else {
            current = order.get(index);
            play();
        }
    }

    private static void stop() {
        if (player != null) {
            player.reset();
        }
        loaded = null;
    }

    private static void clear() {
        stop();
        current = null;
        order.clear();
        post(PlayerNotificationManager.playlistEmpty);
    }

    private static void post(int id, Object... args) {
        PlayerNotificationManager.postNotificationName(id, args);
    }

    private static MediaPlayer getPlayer() {
        if (player == null) {
            App app = App.getInstance();
            app.startService(new Intent(app, PlayerService.class));
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> moveTo(nextIndex(order.indexOf(current), order.size(), repeatMode)));
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                post(PlayerNotificationManager.error);
                return true;
            });
            ActivityEqualizer.applyTo(player.getAudioSessionId());
        }
        return player;
    }
}
