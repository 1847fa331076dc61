/*
 * Lists all songs, loading them with SongLoadTask on each resume, and ties the list to playback
 * through PlayerService. Playback notifications move the playing marker between rows. A deleted
 * song is removed in place, while an emptied playlist clears the playing state and forces a
 * reload. A tap replaces the service queue with the adapter's songs and either toggles play/pause
 * for the song already playing or starts the tapped one and opens PlayerActivity. A long press
 * opens SongPopupFragment with actions hidden to suit the song, and search filters the adapter
 * while expanded.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlayerActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.MainActivitys;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SongLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

public class SongsFragment extends BaseNotificationFragment
        implements SongLoadTask.LoadCallback,
        SongAdapter.ItemClickListener, SongAdapter.ItemLongClickListener {
    /**
     * Found with findViewById() in onViewCreated(), not by SongsFragment_ViewBinding; a click
     * starts MainActivitys.
     */
    Button actionButton;
    RecyclerView recyclerView;

    TextView tvEmpty;

    ProgressBar progressBar;
    private SongAdapter adapter;
    /**
     * The SongLoadTask in flight, or null after completion or cancelLoad().
     */
    private AsyncTask loadTask;

    /**
     * One-shot flag: while false, the next reload() only sets it back to true; the popup's access
     * callback clears it.
     */
    private boolean reloadNeeded = true;
    private MenuItem searchItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_songs;
    }

    @Override
    protected int[] getObservedNotifications() {
        // The ids that onPlayerNotification() below reacts to.
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.error,
                PlayerNotificationManager.deleteSong,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() == null)
            return;
        adapter = new SongAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        actionButton = view.findViewById(R.id.buttons);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivitys.class);
                startActivity(intent);
            }
        });
        // Called on every view creation, after the adapter and button are wired.
        PlayerService.init();
    }

    public void setReloadNeeded(boolean reloadNeeded) {
        this.reloadNeeded = reloadNeeded;
    }

    /**
     * Cancels with interruption allowed and drops the reference; when loadTask is null the call
     * does nothing.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onPause() {
        // The load is stopped while paused; the next onResume() starts a fresh one.
        cancelLoad();
        super.onPause();
    }

    // Skips a single reload when it was switched off, then re-enables it
    private void reload() {
        if (reloadNeeded) {
            // Spinner on and empty text off until onLoadCompleted() swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoad();
            loadTask = new SongLoadTask(this).execute();
        } else {
            reloadNeeded = true;
        }
    }

    @Override
    protected void onPlayerNotification(int notification, Object... args) {
        super.onPlayerNotification(notification, args);
        if (notification == PlayerNotificationManager.start) {
            // start carries the now-playing song in args[0].
            adapter.setPlayingSong((SongDetail) args[0]);
            adapter.setPlaying(true);
        }else if (notification == PlayerNotificationManager.pause) {
            adapter.setPlaying(false);
        } else if (notification == PlayerNotificationManager.completion
                || notification == PlayerNotificationManager.error) {
            // After completion or an error, no row stays marked as playing.
            adapter.setPlayingSong(null);
            adapter.setPlaying(false);
        } else if (notification == PlayerNotificationManager.playlistEmpty) {
            adapter.setPlayingSong(null);
            adapter.setPlaying(false);
            // Set first so a pending skip cannot swallow this reload.
            reloadNeeded = true;
            reload();
        } else if (notification == PlayerNotificationManager.deleteSong) {
            // Removes the deleted row in place instead of reloading, then refreshes the
            // empty-state views and search visibility.
            adapter.removeSong((SongDetail) args[0]);
            updateEmptyState();
        } else if (notification == PlayerNotificationManager.info && args.length > 0 && args[0] != null) {
            // info carries the song at args[1] and its playing state at args[2].
            adapter.setPlayingSong((SongDetail) args[1]);
            adapter.setPlaying((Boolean) args[2]);
        }
    }

    @Override
    public void onLoadCompleted(List<SongDetail> songs) {
        // The load has finished, so cancelLoad() must not treat it as running.
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setSongs(songs);

        updateEmptyState();
    }

    @Override
    public void onItemClick(View view, SongDetail item) {
        if (getActivity() != null) {
            // Matched by equals(): tapping the row that is already playing toggles playback and
            // stays on this screen.
            if (adapter.isPlaying() && item.equals(adapter.getPlayingSong())) {
                PlayerService.setQueue(adapter.getSongs());
                PlayerService.setCurrentSong(item);
                PlayerService.togglePlayPause();
            } else {
                // Any other song, or the same one while paused, becomes current and starts
                // playing, and the player screen opens.
                PlayerService.setQueue(adapter.getSongs());
                PlayerService.setCurrentSong(item);
                PlayerService.play();
                PlayerActivity.start(getActivity());
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail item) {
        showSongOptions(view, item);
        return true;
    }

    @Override
    public void showSongOptions(View v, SongDetail song) {
        if (getContext() == null || getActivity() == null) {
            return;
        }

        SongPopupFragment fragment = new SongPopupFragment();
        fragment.setSongAdapter(adapter);
        fragment.setSong(song);
        fragment.setAccessListener(new SongPopupFragment.OnAccessRequestListener() {
            @Override
            public void onAccessRequest() {
                // When the popup requests access, the next onResume() skips its reload.
                reloadNeeded = false;
            }
        });

        // Remove-from-playlist and remove-from-queue are hidden for every song in this list.
        fragment.addHiddenActionId(R.id.action_remove_from_playlist);
        fragment.addHiddenActionId(R.id.action_remove_from_queue);
        // The playing song cannot be queued again or deleted from this popup.
        if (song.equals(adapter.getPlayingSong())) {
            fragment.addHiddenActionId(R.id.action_add_to_queue);
            fragment.addHiddenActionId(R.id.action_delete);
        }
        // Only the favorite action that fits the song's stored favorite state stays visible.
        if (SQLHelper.getInstance().isFavoriteSong(song)) {
            fragment.addHiddenActionId(R.id.action_add_to_favorites);
        } else {
            fragment.addHiddenActionId(R.id.action_remove_from_favorites);
        }

        fragment.show(getFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_songs));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Each text change refilters by the trimmed query and scrolls back to the first
                // row.
                adapter.filter(query.trim());
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        };
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Attached only while expanded, so the query cleared on collapse does not refilter
                // after clearFilter().
                searchView.setOnQueryTextListener(queryListener);
                adapter.filter(null);
                tvEmpty.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                adapter.clearFilter();
                updateEmptyState();
                return true;
            }
        });

        // Search is shown only once there are songs; adapter is null when onViewCreated() returned
        // early.
        searchItem.setVisible(adapter != null && !adapter.isEmpty());
    }

    private void updateEmptyState() {
        // An empty adapter hides the list and search and shows the empty text; a non-empty one
        // does the reverse.
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (searchItem != null) {
            searchItem.setVisible(!adapter.isEmpty());
        }
    }
}
