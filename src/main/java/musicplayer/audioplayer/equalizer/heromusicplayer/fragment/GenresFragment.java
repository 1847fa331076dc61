/*
 * Shows genres in a two-column searchable grid and refreshes them in the background on each resume
 * and on the deleteSong or playlistEmpty notification. loadGenres replaces any running
 * GenreLoadTask, and the task hands its list to onLoadCompleted, which fills the adapter and sets
 * the empty state. A false autoLoad suppresses exactly one loadGenres call, which flips the flag
 * back to true. Expanding the search item attaches a query listener that filters the adapter, and
 * collapsing detaches it and restores the full list.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.GenreActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Genre;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.GenreLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.GenreAdapter;

public class GenresFragment extends BaseNotificationFragment
        implements GenreLoadTask.LoadCallback, GenreAdapter.OnGenreClickListener, GenreAdapter.OnGenreLongClickListener {
    private GenreAdapter adapter;
    /**
     * A one-shot switch: a false value makes the next loadGenres call return without loading.
     */
    private boolean autoLoad = true;
    /**
     * Holds the running GenreLoadTask, or null after it completes or is cancelled.
     */
    private AsyncTask loadTask;
    /**
     * Kept from onCreateOptionsMenu so refreshEmptyState can show or hide search; it is null
     * before the menu exists.
     */
    private MenuItem menuItem;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView tvEmpty;

    /**
     * cancel(true) may interrupt the background work, and the reference is always dropped even if
     * the task was cancelled earlier.
     */
    private void cancelLoadTask() {
        if (this.loadTask != null) {
            if (!this.loadTask.isCancelled()) {
                this.loadTask.cancel(true);
            }
            this.loadTask = null;
        }
    }

    private void loadGenres() {
        if (!this.autoLoad) {
            // a disabled reload is skipped only once
            this.autoLoad = true;
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.tvEmpty.setVisibility(View.GONE);
        // Cancelling first means only the newest task is held in loadTask.
        cancelLoadTask();
        this.loadTask = new GenreLoadTask(this).execute();
    }

    /**
     * With an empty adapter the grid and search item hide and the empty text shows; with items it
     * is the other way round.
     */
    private void refreshEmptyState() {
        this.recyclerView.setVisibility(this.adapter.isEmpty() ? View.GONE : View.VISIBLE);
        this.tvEmpty.setVisibility(this.adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (this.menuItem != null) {
            this.menuItem.setVisible(!this.adapter.isEmpty());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_genres;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGenres();
    }

    @Override
    public void onPause() {
        // The load is cancelled when pausing and restarted by onResume.
        cancelLoadTask();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    protected int[] getObservedNotifications() {
        return new int[]{PlayerNotificationManager.deleteSong, PlayerNotificationManager.playlistEmpty};
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The adapter is created only when getContext() is non-null.
        if (getContext() != null) {
            this.adapter = new GenreAdapter();
            this.adapter.setOnGenreClickListener(this);
            this.adapter.setOnGenreLongClickListener(this);
            this.recyclerView.setAdapter(this.adapter);
            // Two items per row, unlike the single-column folder list.
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            this.recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public boolean onGenreLongClick(View view, Genre genre) {
        onGenreClick(view, genre);
        return true;
    }

    @Override
    public void onGenreClick(View view, Genre genre) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setAutoLoad(false);
            GenreActivity.start(getActivity(), genre);
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public void onLoadCompleted(List<Genre> list) {
        // Cleared first so a later cancelLoadTask leaves the finished task alone.
        this.loadTask = null;
        this.progressBar.setVisibility(View.GONE);
        this.adapter.setGenres(list);
        refreshEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) this.menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_genres));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Attached on expand and removed on collapse, so typing filters only during a search.
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                // Returning false leaves submission to the SearchView's default handling, since
                // filtering already runs on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                // The query is trimmed before filtering, and the grid jumps to position 0 to show
                // the first result.
                GenresFragment.this.adapter.filter(str.trim());
                GenresFragment.this.recyclerView.scrollToPosition(0);
                return true;
            }
        };
        this.menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchView.setOnQueryTextListener(queryTextListener);
                // The empty text is hidden for the whole search, even with no matches, until
                // collapse restores it through refreshEmptyState.
                GenresFragment.this.adapter.filter(null);
                GenresFragment.this.tvEmpty.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchView.setOnQueryTextListener(null);
                GenresFragment.this.adapter.resetFilter();
                GenresFragment.this.refreshEmptyState();
                return true;
            }
        });
        // Search is offered only when an adapter exists and has at least one genre.
        this.menuItem.setVisible(this.adapter != null && !this.adapter.isEmpty());
    }

    @Override
    protected void onPlayerNotification(int i, Object... args) {
        super.onPlayerNotification(i, args);
        // autoLoad is set to true before loading, so these notifications always reload even if a
        // skip was pending.
        if (i == PlayerNotificationManager.deleteSong || i == PlayerNotificationManager.playlistEmpty) {
            this.autoLoad = true;
            loadGenres();
        }
    }
}
