/*
 * Shows the player service's queue as a list with the current song marked, and keeps that mark in
 * step with playback notifications. onCreate fills the adapter with a copy of the queue, then
 * showPlaying marks the current song and its play state. Start, pause, completion and error
 * notifications repeat that marking, and an empty-playlist notification closes the screen. Taps
 * play or pause a song inside the existing queue, and long presses open the song popup with
 * queue-specific actions hidden.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongPopupFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

/**
 * The player's queue in order, the playing song marked. A tap plays a song.
 */
public class PlayingQueueActivity extends ToolbarActivity
        implements SongAdapter.ItemClickListener, SongAdapter.ItemLongClickListener {
    /**
     * The notifications this screen observes; handleNotification treats playlistEmpty on its own
     * and every other id as a change of playing state.
     */
    private static final int[] NOTIFICATIONS = {PlayerNotificationManager.start, PlayerNotificationManager.pause,
            PlayerNotificationManager.completion, PlayerNotificationManager.error,
            PlayerNotificationManager.playlistEmpty};

    RecyclerView recyclerView;

    private SongAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_playing_queue);
        super.onCreate(savedInstanceState);
        setTitle(R.string.playing_queue);
        adapter = new SongAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter gets a new ArrayList, so removals made through the adapter change only this
        // list and not the collection the service returned.
        adapter.setSongs(new ArrayList<>(PlayerService.getQueue()));
        showPlaying();
    }

    @Override
    protected int[] getNotificationIds() {
        return NOTIFICATIONS;
    }

    @Override
    protected void handleNotification(int id, Object... args) {
        // Only playlistEmpty closes the screen; start, pause, completion and error just refresh
        // the playing mark.
        if (id == PlayerNotificationManager.playlistEmpty) {
            finish();
        } else {
            showPlaying();
        }
    }

    private void showPlaying() {
        adapter.setPlayingSong(PlayerService.getCurrentSong());
        adapter.setPlaying(PlayerService.isPlaying());
    }

    @Override
    public void onItemClick(View view, SongDetail item) {
        // Tapping the song that is playing pauses it through the toggle. Tapping it while paused,
        // or tapping any other song, selects that song and plays it. Unlike the song lists, the
        // queue itself is not replaced.
        if (item.equals(PlayerService.getCurrentSong()) && PlayerService.isPlaying()) {
            PlayerService.togglePlayPause();
        } else {
            PlayerService.setCurrentSong(item);
            PlayerService.play();
        }
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail item) {
        showSongOptions(view, item);
        return true;
    }

    @Override
    public void showSongOptions(View v, SongDetail song) {
        SongPopupFragment fragment = new SongPopupFragment();
        fragment.setSongAdapter(adapter);
        fragment.setSong(song);
        // Here the song is in the queue already, and in no playlist.
        fragment.addHiddenActionId(R.id.action_add_to_queue);
        fragment.addHiddenActionId(R.id.action_remove_from_playlist);
        // The song now playing cannot be deleted from here, while remove from queue stays offered
        // for every row.
        if (song.equals(PlayerService.getCurrentSong())) {
            fragment.addHiddenActionId(R.id.action_delete);
        }
        fragment.show(getSupportFragmentManager());
    }
}
