/*
 * Drives MainActivity under Robolectric against the media store. Each test inserts songs with
 * addSong, launches the activity with or without audio permission, drains the main looper and
 * checks the four tabs' adapters, the dialogs and the SQLHelper database. setUp replaces the
 * background executor so loading work runs inline and only its main-thread results wait for
 * idle(). The helpers find tab fragments through the fragment manager and read their recycler
 * views, so every check goes through the adapters the screen really uses. Posting
 * PlayerNotificationManager events plays the part of the player.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.FoldersFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.GenresFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.PlaylistFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongsFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SongLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.FolderAdapter;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.GenreAdapter;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.PlaylistAdapter;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Set by launch and used by tab() and the lifecycle steps, so launch must run before those
     * helpers.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Load tasks run at once; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Files each song under Music/<folder>/, which is where the folder name comes from, marks it
     * as music with a three-minute duration, and returns the new row's id from the last segment of
     * the inserted URI.
     */
    private static long addSong(String title, String artist, String folder, String genre) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        v.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/" + folder + "/");
        v.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        v.put(MediaStore.Audio.Media.DURATION, 180000);
        v.put(MediaStore.Audio.Media.GENRE, genre);
        return Long.parseLong(App.getInstance().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v).getLastPathSegment());
    }

    private MainActivity launch(boolean granted) {
        // Without the grant, MainActivity has to ask for the permission, as
        // asksForAudioAndLoadsOnceGranted checks.
        if (granted) {
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets posted load results reach the tabs before the caller inspects them.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T tab(Class<T> cls) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Fails the test with the class name when no fragment of that type is attached.
        throw new AssertionError(cls);
    }

    private RecyclerView list(Class<? extends Fragment> cls) {
        return tab(cls).getView().findViewById(R.id.recycler_view);
    }

    private List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        // getSongs gives the shown rows, so the titles follow the active search.
        for (SongDetail s : ((SongAdapter) list(SongsFragment.class).getAdapter()).getSongs()) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    @Test
    public void mainScreenHasFourTabsToolbarMenuAndTheme() {
        MainActivity activity = launch(true);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages.
        assertEquals("Folders", pager.getAdapter().getPageTitle(3));
        assertNotNull(activity.getSupportActionBar());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_equalizer));
        // Read as a ColorDrawable because setBackgroundColor gives a view a ColorDrawable
        // background.
        int background = ((ColorDrawable) activity.findViewById(R.id.RelativeLayout1).getBackground()).getColor();
        assertEquals(activity.getColor(R.color.app_background), background);
    }

    @Test
    public void asksForAudioAndLoadsOnceGranted() {
        addSong("Alpha", "Ann", "Rock", "Rock");
        MainActivity activity = launch(false);
        // READ_MEDIA_AUDIO has to be the first permission requested.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // There is no pager adapter before the grant, so no tabs are built yet.
        assertEquals(null, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The answer is passed in directly: request code 1 and result 0, which is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{0});
        idle();
        assertEquals(Arrays.asList("Alpha"), songTitles());
    }

    @Test
    public void songsTabListsFiltersAndMarksThePlayingSong() {
        addSong("Beta", "Bob", "Pop", "Pop");
        addSong("alpha", "Cid", "Rock", "Rock");
        addSong("Gamma", "ALPHAVILLE", "Rock", "Rock");
        MainActivity activity = launch(true);
        // The expected order puts lower-case "alpha" after the capitalised titles.
        assertEquals(Arrays.asList("Beta", "Gamma", "alpha"), songTitles());

        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(" ALPHA ", false);
        assertEquals(Arrays.asList("Gamma", "alpha"), songTitles());
        search.collapseActionView();
        // Collapsing the search has to bring back all three songs.
        assertEquals(3, songTitles().size());

        SongAdapter adapter = (SongAdapter) list(SongsFragment.class).getAdapter();
        SongDetail beta = adapter.getSongs().get(0);
        // A start event with a song has to make it the playing song and set playing, as the next
        // two checks expect.
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.start, beta);
        assertEquals(beta, adapter.getPlayingSong());
        assertTrue(adapter.isPlaying());
        // A deleteSong event has to remove the song from the list.
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.deleteSong, beta);
        assertEquals(2, songTitles().size());
    }

    @Test
    public void emptyLibraryShowsEmptyText() {
        launch(true);
        // tv_empty is expected to be visible when the media store holds no songs.
        assertEquals(View.VISIBLE, tab(SongsFragment.class).getView().findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void playlistsTabCreatesPlaylistWithCheckedName() {
        long id = addSong("Alpha", "Ann", "Rock", "Rock");
        Playlist saved = SQLHelper.getInstance().createPlaylist("Road");
        // Song 999 is not in the media store, so the playlist links one existing song and one
        // missing song.
        SQLHelper.getInstance().addSongToPlaylist(saved, new SongDetail(id, "", "", "", 0, 0, "", 0));
        SQLHelper.getInstance().addSongToPlaylist(saved, new SongDetail(999, "", "", "", 0, 0, "", 0));
        launch(true);
        PlaylistAdapter adapter = (PlaylistAdapter) list(PlaylistFragment.class).getAdapter();
        // Three rows are expected, with the create entry first and Road third.
        assertEquals(3, adapter.getItemCount());

        RecyclerView rv = list(PlaylistFragment.class);
        // Measured and laid out by hand so the rows exist as children for getChildAt.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // the deleted song (999) dropped out of "Road"
        assertEquals("1 song", ((android.widget.TextView) rv.getChildAt(2).findViewById(R.id.tv_artist)).getText().toString());
        // The first row opens the name dialog.
        rv.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edit_text);
        TextInputLayout layout = dialog.findViewById(R.id.text_input_layout);
        // A blank name, the favourites name and an existing name must each keep the dialog open
        // and set an error.
        for (String bad : new String[]{"  ", App.getInstance().getString(R.string.favorite), "Road"}) {
            text.setText(bad);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(dialog.isShowing());
            assertNotNull(layout.getError());
        }
        // The spaces around a valid name are trimmed before saving, as the expected names show.
        text.setText(" Gym ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Road", "Gym"), SQLHelper.getInstance().getPlaylistNames());
        // The new playlist also reaches the adapter without a reload.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void playlistPopupRenamesAndDeletes() {
        SQLHelper.getInstance().createPlaylist("Road");
        SQLHelper.getInstance().createPlaylist("Gym");
        launch(true);
        RecyclerView rv = list(PlaylistFragment.class);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The third row is Road; a long press opens the popup whose rename action is clicked next.
        rv.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Gym");
        // Renaming to an existing name must keep the dialog open.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Trip");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A rename keeps the playlist in its place in the list.
        assertEquals(Arrays.asList("Trip", "Gym"), SQLHelper.getInstance().getPlaylistNames());

        // The fourth row is Gym; its more button opens the same popup, and delete asks for
        // confirmation.
        rv.getChildAt(3).findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion reach the adapter, which then holds the create entry,
        // favourites and Trip.
        idle();
        assertEquals(Arrays.asList("Trip"), SQLHelper.getInstance().getPlaylistNames());
        assertEquals(3, list(PlaylistFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void genresAndFoldersTabsGroupSongsAndFilterByName() {
        addSong("A", "x", "Rock", "Rock");
        addSong("B", "x", "Jazz", "Jazz");
        // The genres Rock and rock differ only in case and are expected to form one genre, so
        // three songs give two genres and two folders.
        addSong("C", "x", "Rock", "rock");
        launch(true);
        GenreAdapter genres = (GenreAdapter) list(GenresFragment.class).getAdapter();
        FolderAdapter folders = (FolderAdapter) list(FoldersFragment.class).getAdapter();
        assertEquals(2, genres.getItemCount());
        assertEquals(2, folders.getItemCount());
        // The case is ignored: ROC matches Rock and jaz matches Jazz.
        genres.filter("ROC");
        folders.filter("jaz");
        assertEquals(1, genres.getItemCount());
        assertEquals(1, folders.getItemCount());
        genres.resetFilter();
        assertEquals(2, genres.getItemCount());
    }

    @Test
    public void reloadSkipIsOneTimeAndObserversLeaveWithTheView() {
        addSong("Alpha", "Ann", "Rock", "Rock");
        MainActivity activity = launch(true);
        addSong("Beta", "Bob", "Rock", "Rock");
        // Skips only the next reload: the first resume keeps one song and the second one picks up
        // Beta.
        activity.setReloadNeeded(false);
        controller.pause().resume();
        idle();
        assertEquals(1, songTitles().size());
        controller.pause().resume();
        idle();
        assertEquals(2, songTitles().size());

        // After destroy, a posted event must no longer reach the fragments; the test passes if
        // nothing throws.
        controller.pause().stop().destroy();
        // no fragment is told any more
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.deleteSong, new SongDetail(1, "", "", "", 0, 0, "", 0));
    }

    @Test
    public void sqlHelperRoundTrips() {
        SQLHelper db = SQLHelper.getInstance();
        long a = addSong("A", "x", "Rock", "Rock");
        long b = addSong("B", "x", "Rock", "Rock");
        // Reads each song back from the media store by its id.
        SongDetail songA = SongLoadTask.getSongsByIds(Arrays.asList(a)).get(0);
        SongDetail songB = SongLoadTask.getSongsByIds(Arrays.asList(b)).get(0);
        Playlist p = db.createPlaylist("Mix");
        db.addSongToPlaylist(p, songB);
        db.addSongToPlaylist(p, songA);
        // Adding songA a second time must not add a second link, as the id list shows.
        db.addSongToPlaylist(p, songA);
        // Ids come back in the order they were added, b before a.
        assertEquals(Arrays.asList(b, a), db.getPlaylistSongIds(p.getId()));
        db.removeSongFromPlaylist(p, songB);
        assertEquals(Arrays.asList(a), db.getPlaylistSongIds(p.getId()));
        // An apostrophe in the name must survive the update.
        p.setName("It's");
        db.updatePlaylist(p);
        assertEquals(Arrays.asList("It's"), db.getPlaylistNames());

        db.setFavorite(songA, true);
        assertTrue(db.isFavoriteSong(songA));
        assertFalse(db.isFavoriteSong(songB));
        db.setFavorite(songA, false);
        assertTrue(db.getFavoriteSongIds().isEmpty());

        // Removing a playlist also removes its song links, as the last check confirms.
        db.removePlaylist(p);
        assertTrue(db.getPlaylists().isEmpty());
        assertTrue(db.getPlaylistSongIds(p.getId()).isEmpty());
    }
}
