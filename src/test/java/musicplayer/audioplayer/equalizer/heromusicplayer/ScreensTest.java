/*
 * Tests library screens against three songs inserted into the media store before each test and
 * read back with SongLoadTask.querySongs: opening a playlist, the song popup's actions, the album
 * view and removing a song from a playlist. AsyncTask work runs inline and every file is reported
 * as three minutes long, so loads and playback finish within looper idles. A recorder flattens the
 * arguments posted with the favourite, delete and remove-from-playlist notifications into one
 * list. Screens are opened from the intents earlier screens started, and open checks each target
 * class first.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import musicplayer.audioplayer.equalizer.heromusicplayer.activity.AlbumActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlayerActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlaylistActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.PlaylistFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongsFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SongLoadTask;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * setUp registers the recorder for these ids and tearDown removes it.
     */
    private static final int[] IDS = {PlayerNotificationManager.toggleFavorite,
            PlayerNotificationManager.deleteSong, PlayerNotificationManager.removeSongFromPlaylist};
    /**
     * Arguments flattened in posting order; a favourite, for example, adds the song and then true.
     */
    private final List<Object> posted = new ArrayList<>();
    private final PlayerNotificationManager.PlayerNotificationCenterDelegate recorder =
            (id, args) -> posted.addAll(Arrays.asList(args));
    private final SQLHelper db = SQLHelper.getInstance();
    /**
     * The inserted songs in querySongs order; tests take row position n to be all.get(n).
     */
    private List<SongDetail> all;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // AsyncTask background work runs on the calling thread, so loads finish before control
        // returns and no polling is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int id : IDS) PlayerNotificationManager.addObserver(recorder, id);
        // Alpha and Beta share album 1, Gamma is alone on album 2.
        for (String title : new String[]{"Alpha", "Beta", "Gamma"}) {
            ContentValues values = new ContentValues();
            values.put(Media.TITLE, title);
            // The album name and album id are set together, so "First" with id 1 gets two songs
            // and "Other" with id 2 gets one.
            values.put(Media.ALBUM, title.equals("Gamma") ? "Other" : "First");
            values.put(Media.ALBUM_ID, title.equals("Gamma") ? 2 : 1);
            values.put(Media.DISPLAY_NAME, title + ".mp3");
            values.put(Media.RELATIVE_PATH, "Music/");
            values.put(Media.MIME_TYPE, "audio/mpeg");
            values.put(Media.IS_MUSIC, 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        all = SongLoadTask.querySongs(null, null);
        // Granted after the direct query and before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (int id : IDS) PlayerNotificationManager.removeObserver(recorder, id);
        // Releases the player, whose state is reached statically, before the next test.
        PlayerService.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static MainActivity main() {
        // An explicit intent for MainActivity, so open's class check passes.
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The list of the tab, or of the screen when tab is null. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the given class; when tab is null, or no fragment
            // matches, the activity's own list is used.
            if (tab != null && tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.recycler_view);
        }
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Works only for rows already laid out; a missing view holder throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row and returns the popup's view. */
    private static View popup(FragmentActivity activity, RecyclerView list, int position) {
        row(list, position).performLongClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("song_popup").getView();
    }

    private Playlist road() {
        // Every loaded song is stored in a new "Road" playlist; the returned Playlist pairs the
        // stored id with the in-memory songs, so it can be sent as an intent extra.
        Playlist road = db.createPlaylist("Road");
        for (SongDetail song : all) db.addSongToPlaylist(road, song);
        return new Playlist(road.getId(), "Road", all);
    }

    private static int shown(View popup, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE.
        return popup.findViewById(id).getVisibility();
    }

    @Test
    public void playlistScreenPlaysItsSongsFromTheTappedOne() {
        road();
        MainActivity main = main();
        // Rows: create, favourites, Road.
        row(list(main, PlaylistFragment.class), 2).performClick();
        PlaylistActivity screen = open(PlaylistActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Road", screen.getTitle().toString());
        // Tapping row 1 queues the whole playlist and starts from Beta.
        row(list(screen, null), 1).performClick();
        open(PlayerActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(3, PlayerService.getQueue().size());
        assertEquals("Beta", PlayerService.getCurrentSong().getTitle());
    }

    @Test
    public void popupAddsToFavouritesAndPostsIt() {
        MainActivity main = main();
        View popup = popup(main, list(main, SongsFragment.class), 0);
        // From the Songs tab, the popup hides the queue, playlist and favourite removal actions.
        assertEquals(View.GONE, shown(popup, R.id.action_remove_from_queue));
        assertEquals(View.GONE, shown(popup, R.id.action_remove_from_playlist));
        assertEquals(View.GONE, shown(popup, R.id.action_remove_from_favorites));
        popup.findViewById(R.id.action_add_to_favorites).performClick();
        // The favourite notification carries the song and then true.
        assertEquals(Arrays.asList(all.get(0), true), posted);
        assertTrue(db.isFavoriteSong(all.get(0)));
        popup = popup(main, list(main, SongsFragment.class), 0);
        // Once the song is a favourite, a new popup hides the add action.
        assertEquals(View.GONE, shown(popup, R.id.action_add_to_favorites));
    }

    @Test
    public void popupDeletesAfterConfirmation() {
        MainActivity main = main();
        RecyclerView songs = list(main, SongsFragment.class);
        popup(main, songs, 0).findViewById(R.id.action_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The delete notification carries only the song; the store and the list both drop to two.
        assertEquals(Arrays.asList(all.get(0)), posted);
        assertEquals(2, SongLoadTask.querySongs(null, null).size());
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void goToAlbumShowsTheAlbumsSongs() {
        MainActivity main = main();
        // Row 1 is Beta, which sits on album "First".
        popup(main, list(main, SongsFragment.class), 1).findViewById(R.id.action_go_to_album).performClick();
        AlbumActivity album = open(AlbumActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("First", ((TextView) album.findViewById(R.id.tv_album_title)).getText().toString());
        // The album screen hides its progress bar once its two songs are loaded.
        assertEquals(View.GONE, album.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(2, list(album, null).getAdapter().getItemCount());
        View popup = popup(album, list(album, null), 0);
        // On the album screen the popup hides go-to-album but keeps go-to-artist.
        assertEquals(View.GONE, shown(popup, R.id.action_go_to_album));
        assertEquals(View.VISIBLE, shown(popup, R.id.action_go_to_artist));
    }

    @Test
    public void removeFromPlaylistLeavesThePlaylistAndPostsIt() {
        Playlist road = road();
        // The screen is opened directly with the playlist under the "item" extra.
        PlaylistActivity screen = open(PlaylistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class).putExtra("item", road));
        RecyclerView list = list(screen, null);
        popup(screen, list, 0).findViewById(R.id.action_remove_from_playlist).performClick();
        idle();
        // The notification carries the playlist and then the song; ids are compared because the
        // posted playlist need not be the same object.
        assertEquals(road.getId(), ((Playlist) posted.get(0)).getId());
        assertEquals(all.get(0), posted.get(1));
        // Both the stored playlist and the shown list drop to two songs.
        assertEquals(2, db.getPlaylistSongIds(road.getId()).size());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
