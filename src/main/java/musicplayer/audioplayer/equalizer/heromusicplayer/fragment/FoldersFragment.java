/*
 * Lists folders in a searchable vertical list and reloads them in the background when the fragment
 * resumes or a watched player notification arrives. loadFolders cancels any running FolderLoadTask
 * and starts another one. That task reports back through onLoadCompleted, which fills the adapter
 * and updates the list, the empty text and the search item. After setAutoLoad(false), the next
 * loadFolders call only resets the flag and does not load.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.FolderActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Folder;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.FolderLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.FolderAdapter;

public class FoldersFragment extends BaseNotificationFragment
        implements FolderLoadTask.LoadCallback, FolderAdapter.OnFolderClickListener, FolderAdapter.OnFolderLongClickListener {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView tvEmpty;
    private FolderAdapter adapter;
    /**
     * When true, the next loadFolders call really loads; when false, exactly one call is skipped.
     */
    private boolean autoLoad = true;
    /**
     * The pending FolderLoadTask, or null when none is running; it is cleared both on completion
     * and on cancel.
     */
    private AsyncTask loadTask;
    /**
     * Cached from onCreateOptionsMenu so refreshEmptyState can hide search for an empty list; it
     * is null until the menu is built.
     */
    private MenuItem menuItem;

    /**
     * Interrupts a pending load with cancel(true) and drops the reference in every case, even when
     * the task was already cancelled.
     */
    private void cancelLoadTask() {
        if (this.loadTask != null) {
            if (!this.loadTask.isCancelled()) {
                this.loadTask.cancel(true);
            }
            this.loadTask = null;
        }
    }

    private void loadFolders() {
        if (this.autoLoad) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.tvEmpty.setVisibility(View.GONE);
            // Cancelling before starting means loadTask tracks only one load at a time.
            cancelLoadTask();
            this.loadTask = new FolderLoadTask(this).execute();
        } else {
            // a disabled reload is skipped only once
            this.autoLoad = true;
        }
    }

    /**
     * Every visibility here comes from the adapter: with no items the list and search item hide
     * and the empty text shows, otherwise the reverse.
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
        return R.layout.fragment_folders;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFolders();
    }

    @Override
    public void onPause() {
        // Stops the background load as the fragment leaves the foreground; onResume starts a fresh
        // one.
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
        // The adapter is only created when getContext() returns non-null.
        if (getContext() != null) {
            this.adapter = new FolderAdapter();
            this.adapter.setOnFolderClickListener(this);
            this.adapter.setOnFolderLongClickListener(this);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public void onFolderClick(View view, Folder folder) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setAutoLoad(false);
            FolderActivity.start(getActivity(), folder);
        }
    }

    @Override
    public boolean onFolderLongClick(View view, Folder folder) {
        onFolderClick(view, folder);
        return true;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public void onLoadCompleted(List<Folder> list) {
        this.loadTask = null;
        this.progressBar.setVisibility(View.GONE);
        this.adapter.setFolders(list);
        refreshEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) this.menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_folders));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // This listener is attached only while the search item is expanded, so text changes made
        // outside a search never filter.
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                // Surrounding spaces are trimmed before filtering, and scrolling to position 0
                // brings the first match into view.
                FoldersFragment.this.adapter.filter(str.trim());
                FoldersFragment.this.recyclerView.scrollToPosition(0);
                return true;
            }
        };
        this.menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchView.setOnQueryTextListener(queryTextListener);
                // The empty text stays hidden for the whole search, even when nothing matches,
                // until collapse calls refreshEmptyState.
                FoldersFragment.this.adapter.filter(null);
                FoldersFragment.this.tvEmpty.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchView.setOnQueryTextListener(null);
                FoldersFragment.this.adapter.resetFilter();
                FoldersFragment.this.refreshEmptyState();
                return true;
            }
        });
        // Hidden when no adapter exists or it holds no folders, so search is offered only for a
        // non-empty list.
        this.menuItem.setVisible(this.adapter != null && !this.adapter.isEmpty());
    }

    @Override
    protected void onPlayerNotification(int i, Object... args) {
        super.onPlayerNotification(i, args);
        // These notifications force a reload even while a skip is pending, because autoLoad is set
        // to true first.
        if (i == PlayerNotificationManager.deleteSong || i == PlayerNotificationManager.playlistEmpty) {
            this.autoLoad = true;
            loadFolders();
        }
    }
}
