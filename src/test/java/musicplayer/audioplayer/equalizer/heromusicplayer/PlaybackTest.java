/*
 * Tests local playback. Songs inserted into Robolectric's media store appear in the Songs tab, a
 * tap opens the player screen and starts PlayerService, and the service walks its queue under the
 * repeat and shuffle settings. Along the way it posts start, completion and playlistEmpty
 * notifications, which a recorder collects in order. ShadowMediaPlayer reports every file as three
 * minutes long, and time is advanced on the paused main looper, so waiting 181 seconds runs one
 * song past its end. Because PlayerService is reached through static methods, setUp resets repeat
 * and shuffle and tearDown releases it.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer;

import static musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService.REPEAT_ALL;
import static musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService.REPEAT_OFF;
import static musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService.REPEAT_ONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlayerActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlayingQueueActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongsFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.CircularSeekBar;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The notification ids this test observes; setUp registers the recorder for each and tearDown
     * removes it.
     */
    private static final int[] IDS = {PlayerNotificationManager.start, PlayerNotificationManager.completion,
            PlayerNotificationManager.playlistEmpty};
    /**
     * Ids in the order they were posted; JUnit builds a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<Integer> seen = new ArrayList<>();
    /**
     * Keeps only the id and ignores the arguments.
     */
    private final PlayerNotificationManager.PlayerNotificationCenterDelegate recorder = (id, args) -> seen.add(id);
    /**
     * Static so launchAndTap can leave the main screen and its Songs list for the test to use
     * afterwards; they hold whatever the latest launch stored.
     */
    private static MainActivity main;
    private static RecyclerView songs;

    @Before
    public void setUp() {
        // Every song lasts 3:00.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Repeat off and shuffle off are the baseline the queue-order tests expect.
        PlayerService.setRepeatMode(REPEAT_OFF);
        PlayerService.setShuffle(false);
        // Registered before anything launches, so the start posted by the first tap is caught.
        for (int id : IDS) PlayerNotificationManager.addObserver(recorder, id);
    }

    @After
    public void tearDown() {
        for (int id : IDS) PlayerNotificationManager.removeObserver(recorder, id);
        // Runs after every test so the next one does not see this one's current song or queue.
        PlayerService.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(double seconds) {
        // idleFor moves the looper clock and runs the tasks due within that span; seconds become
        // truncated milliseconds, so 61.5 gives 61500 and 181 gives 181000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        // The cast assumes the id names a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Puts the songs into the media store, starts the app and taps row `row` of the Songs tab. */
    private static Intent launchAndTap(int row, String... titles) throws InterruptedException {
        // Each title becomes one media-store row: artist "Artist <title>", file <title>.mp3 under
        // Music/, flagged as music, 180000 ms long.
        for (String title : titles) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, "Artist " + title);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            values.put(MediaStore.Audio.Media.DURATION, 180000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // READ_MEDIA_AUDIO covers newer API levels and READ_EXTERNAL_STORAGE older ones, so both
        // are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Takes the Songs tab's list; if no SongsFragment is found, songs keeps its earlier
            // value.
            if (fragment instanceof SongsFragment) songs = fragment.getView().findViewById(R.id.recycler_view);
        }
        // The songs load on a background thread.
        for (int i = 0; i < 200 && songs.getAdapter().getItemCount() == 0; i++) {
            // Polls up to 200 times at 10 ms, about two seconds; if the list is still empty, the
            // tap below fails.
            Thread.sleep(10);
            idle();
        }
        // A short advance of the clock runs delayed main-looper work after the load, so the row's
        // view holder exists; a null holder would fail the click.
        waitFor(0.1);
        songs.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        // The intent the tap started, which tests pass to open.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The target is checked first, so a tap that leads to the wrong screen fails here instead
        // of building that screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static SongDetail song(long id) {
        // Tests compare separately built copies with assertEquals, as in song(3) against the first
        // song played, so they rely on SongDetail equality by content.
        return new SongDetail(id, "S" + id, "A", "B", 1, 1, "/music/" + id + ".mp3", 180000);
    }

    @Test
    public void tapInSongsPlaysTheQueueToItsEnd() throws Exception {
        open(PlayerActivity.class, launchAndTap(0, "Alpha", "Beta"));
        assertEquals(PlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertTrue(PlayerService.isPlaying());
        assertEquals("Alpha", PlayerService.getCurrentSong().getTitle());
        // 181 s is one second past the 180 s length, so the first song's completion has fired and
        // Beta is current.
        waitFor(181);
        assertEquals("Beta", PlayerService.getCurrentSong().getTitle());
        assertTrue(PlayerService.isPlaying());
        waitFor(181);
        // With repeat off, finishing the last song stops playback; the recorder saw two starts and
        // then one completion.
        assertFalse(PlayerService.isPlaying());
        assertEquals(Arrays.asList(PlayerNotificationManager.start, PlayerNotificationManager.start,
                PlayerNotificationManager.completion), seen);
    }

    @Test
    public void playerScreenShowsTheSongAndDrivesThePlayer() throws Exception {
        PlayerActivity player = open(PlayerActivity.class, launchAndTap(0, "Alpha", "Beta"));
        assertEquals("Alpha", text(player, R.id.song_name));
        // The screen reads the position every half second.
        waitFor(61.5);
        // 61.5 s of play shows as 1:01, counting whole seconds only; the maximum comes from the
        // 180000 ms length.
        assertEquals("1:01", text(player, R.id.tv_current_progress));
        assertEquals("3:00", text(player, R.id.tv_max_progress));

        CircularSeekBar bar = player.findViewById(R.id.player_seek_bar);
        // The touch lands two pixels inside the right edge at half height; progressAt(10, 0, 360)
        // gives 90, a quarter of the maximum, so the seek should reach about 45000 of 180000 ms.
        float x = bar.getWidth() - 2, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The third argument allows 1000 ms either way.
        assertEquals(45000, PlayerService.getPosition(), 1000);

        click(player, R.id.btn_play_pause);
        assertFalse(PlayerService.isPlaying());
        // The play button's selected state follows playback, so pausing clears it.
        assertFalse(player.findViewById(R.id.btn_play_pause).isSelected());
        click(player, R.id.btn_repeat);
        // One tap from REPEAT_OFF moves to REPEAT_ALL and activates the button.
        assertEquals(REPEAT_ALL, PlayerService.getRepeatMode());
        assertTrue(player.findViewById(R.id.btn_repeat).isActivated());
        click(player, R.id.btn_favorite);
        // The favourite is stored through SQLHelper, not only shown on the button.
        assertTrue(SQLHelper.getInstance().isFavoriteSong(PlayerService.getCurrentSong()));
        assertTrue(player.findViewById(R.id.btn_favorite).isSelected());
        click(player, R.id.btn_next);
        assertEquals("Beta", text(player, R.id.song_name));
        // Skipping to the next song while paused resumes playback, which re-selects the play
        // button.
        assertTrue(player.findViewById(R.id.btn_play_pause).isSelected());
        click(player, R.id.btn_playlist);
        assertEquals(PlayingQueueActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songQueuedAgainPlaysOnce() throws Exception {
        // Tapping row 0 queues both songs and starts Alpha; the popup then adds Beta, which is
        // already queued.
        launchAndTap(0, "Alpha", "Beta");
        songs.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("song_popup").getView()
                .findViewById(R.id.action_add_to_queue).performClick();
        // Three song lengths leave room for a third song, yet only two starts and one completion
        // are recorded, so a song already in the queue is not queued twice.
        waitFor(3 * 181);
        assertFalse(PlayerService.isPlaying());
        assertEquals(Arrays.asList(PlayerNotificationManager.start, PlayerNotificationManager.start,
                PlayerNotificationManager.completion), seen);
    }

    @Test
    public void playerScreenShowsASongThatFailsToPlay() throws Exception {
        PlayerActivity player = open(PlayerActivity.class, launchAndTap(0, "Alpha", "Beta"));
        // The provider is replaced after Alpha has started, so only the next song fails to play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        click(player, R.id.btn_next);
        assertFalse(PlayerService.isPlaying());
        // Although it does not play, the failed song's title and artist still appear on the player
        // screen.
        assertEquals("Beta", text(player, R.id.song_name));
        assertEquals("Artist Beta", text(player, R.id.song_artist));
    }

    @Test
    public void queueScreenMarksAndPlaysTheTappedSong() throws Exception {
        PlayerActivity player = open(PlayerActivity.class, launchAndTap(0, "Alpha", "Beta", "Gamma"));
        click(player, R.id.btn_playlist);
        FragmentActivity queue = open(PlayingQueueActivity.class, shadowOf(player).getNextStartedActivity());
        RecyclerView list = queue.findViewById(R.id.recycler_view);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        // The queue screen lists the three songs queued by the tap, marking Alpha as playing.
        assertEquals(3, adapter.getItemCount());
        assertEquals("Alpha", adapter.getPlayingSong().getTitle());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("Gamma", PlayerService.getCurrentSong().getTitle());
        assertEquals("Gamma", adapter.getPlayingSong().getTitle());
        assertTrue(adapter.isPlaying());
        // A long press on row 1 (Beta) opens the popup; the removal takes effect at once, with no
        // idle, in both the adapter and the service queue.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        DialogFragment popup = (DialogFragment) queue.getSupportFragmentManager().findFragmentByTag("song_popup");
        popup.getView().findViewById(R.id.action_remove_from_queue).performClick();
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, PlayerService.getQueue().size());
    }

    @Test
    public void nextAndPreviousFollowRepeat() {
        // Arguments are index, queue size and repeat mode. At the end of a queue of 3, REPEAT_OFF
        // gives -1, REPEAT_ALL wraps to 0 and REPEAT_ONE stays on 2; previousIndex stays on 0 with
        // REPEAT_OFF and wraps to 2 with REPEAT_ALL.
        assertEquals(1, PlayerService.nextIndex(0, 3, REPEAT_OFF));
        assertEquals(-1, PlayerService.nextIndex(2, 3, REPEAT_OFF));
        assertEquals(0, PlayerService.nextIndex(2, 3, REPEAT_ALL));
        assertEquals(2, PlayerService.nextIndex(2, 3, REPEAT_ONE));
        assertEquals(1, PlayerService.previousIndex(2, 3, REPEAT_OFF));
        assertEquals(0, PlayerService.previousIndex(0, 3, REPEAT_OFF));
        assertEquals(2, PlayerService.previousIndex(0, 3, REPEAT_ALL));
    }

    @Test
    public void shufflePlaysEverySongOnceThenEnds() {
        List<SongDetail> songs = Arrays.asList(song(1), song(2), song(3), song(4), song(5));
        PlayerService.setQueue(songs);
        PlayerService.setShuffle(true);
        PlayerService.setCurrentSong(song(3));
        PlayerService.play();
        List<SongDetail> played = new ArrayList<>();
        // The loop ends only once playback stops, recording each song as it becomes current.
        while (PlayerService.isPlaying()) {
            played.add(PlayerService.getCurrentSong());
            waitFor(181);
        }
        assertEquals(song(3), played.get(0));
        // Five entries that contain all five songs mean each was played exactly once, starting
        // from song 3.
        assertEquals(5, played.size());
        assertTrue(played.containsAll(songs));
        assertEquals(PlayerNotificationManager.completion, (int) seen.get(seen.size() - 1));

        // With REPEAT_ONE the last shuffled song plays again; previous() then goes back to the
        // song played before it, not to a neighbour in queue order.
        PlayerService.setRepeatMode(REPEAT_ONE);
        PlayerService.play();
        waitFor(181);
        assertEquals(played.get(4), PlayerService.getCurrentSong());
        PlayerService.previous();
        assertEquals(played.get(3), PlayerService.getCurrentSong());
    }

    @Test
    public void removingThePlayingSongPlaysTheOneAfter() {
        PlayerService.setQueue(new ArrayList<>(Arrays.asList(song(1), song(2), song(3))));
        PlayerService.setCurrentSong(song(2));
        PlayerService.play();
        // Removing the playing song 2 plays song 3, which came after it.
        PlayerService.removeFromQueue(song(2));
        assertEquals(song(3), PlayerService.getCurrentSong());
        assertTrue(PlayerService.isPlaying());
        // Removing the last song while it plays wraps to song 1, even with repeat off.
        PlayerService.removeFromQueue(song(3));
        assertEquals(song(1), PlayerService.getCurrentSong());
        PlayerService.removeFromQueue(song(1));
        // Idling runs the work posted by the final removal before the empty-queue state is
        // checked.
        idle();
        assertNull(PlayerService.getCurrentSong());
        assertFalse(PlayerService.isPlaying());
        assertEquals(PlayerNotificationManager.playlistEmpty, (int) seen.get(seen.size() - 1));
    }

    @Test
    public void timeIsMinutesAndSeconds() {
        // formatTime turns milliseconds into m:ss, dropping partial seconds: 59999 gives 0:59 and
        // 61000 gives 1:01. progressAt(10, 0, 360) gives 90 and progressAt(0, 10, 360) gives 180.
        assertEquals("0:00", PlayerService.formatTime(0));
        assertEquals("0:59", PlayerService.formatTime(59999));
        assertEquals("1:01", PlayerService.formatTime(61000));
        assertEquals(90, CircularSeekBar.progressAt(10, 0, 360));
        assertEquals(180, CircularSeekBar.progressAt(0, 10, 360));
    }
}
