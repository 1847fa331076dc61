/*
 * Shows the saved playlists in a list, loading them in the background with PlaylistLoadTask on
 * each resume and filling the adapter when onLoadCompleted() arrives. Some observed player
 * notifications patch the adapter in place (a favorite toggled, songs added). Others force a full
 * reload (a song removed or deleted, a playlist emptied). A long press on any playlist except
 * favorites opens a rename/delete popup; both actions write through SQLHelper and then update the
 * adapter directly. The search action filters the adapter while it is expanded and restores the
 * full list and the empty-state views when it collapses. loadTask tracks the load in flight, and
 * reloadNeeded lets a caller skip exactly one reload.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Locale;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.MainActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.PlaylistActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlaylistLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlaylistUtils;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.PlaylistAdapter;

public class PlaylistFragment extends BaseNotificationFragment
        implements PlaylistLoadTask.LoadCallback, PlaylistAdapter.ItemClickListener, PlaylistAdapter.ItemLongClickListener {

    /**
     * Set by PlaylistFragment_ViewBinding together with tvEmpty and progressBar, and set back to
     * null by its unbind().
     */
    RecyclerView recyclerView;

    TextView tvEmpty;

    ProgressBar progressBar;

    private PlaylistAdapter adapter;
    /**
     * The PlaylistLoadTask currently tracked, or null; cancelLoad() and onLoadCompleted() both
     * reset it.
     */
    private AsyncTask loadTask;

    /**
     * One-shot flag: while false, the next reload() starts no load and only sets it back to true.
     */
    private boolean reloadNeeded = true;
    /**
     * Kept from onCreateOptionsMenu() so updateEmptyState() can show or hide search later; null
     * until the menu is created.
     */
    private MenuItem searchItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlists;
    }

    @Override
    protected int[] getObservedNotifications() {
        return new int[]{
                PlayerNotificationManager.toggleFavorite,
                PlayerNotificationManager.addSongsToPlaylist,
                PlayerNotificationManager.removeSongFromPlaylist,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.deleteSong
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        // Without this, onCreateOptionsMenu() is not called and the search item is never wired.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When getContext() is null, nothing below runs and adapter stays null.
        if (getContext() == null) {
            return;
        }

        adapter = new PlaylistAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Lets the adapter check that getActivity() is non-null and not finishing before it does its work.
        adapter.setLifecycleCheck(new PlaylistAdapter.LifecycleCheck() {
            @Override
            public boolean isAlive() {
                return getActivity() != null && !getActivity().isFinishing();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list's own size does not depend on its items, so adapter updates need not re-measure
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Passing false suppresses only the following reload(); reload() turns the flag back on
     * itself.
     */
    public void setReloadNeeded(boolean reloadNeeded) {
        this.reloadNeeded = reloadNeeded;
    }

    /**
     * Cancels with interruption allowed, then drops the reference; once loadTask is null, further
     * calls do nothing.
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
        // Reloads every time onResume() runs, subject to reloadNeeded.
        reload();
    }

    @Override
    public void onPause() {
        // Stops any running load before super.onPause(). The next reload() then starts a fresh task.
        cancelLoad();
        super.onPause();
    }

    // Skips a single reload when it was switched off, then re-enables it
    private void reload() {
        if (reloadNeeded) {
            // Shows the spinner and hides the empty text until onLoadCompleted() swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoad();
            // execute() returns the task, which is stored so a later cancelLoad() can stop it.
            loadTask = new PlaylistLoadTask(this).execute();
        } else {
            reloadNeeded = true;
        }
    }

    @Override
    protected void onPlayerNotification(int notification, Object... args) {
        super.onPlayerNotification(notification, args);
        // Argument layout depends on the id: toggleFavorite carries the song and its new favorite
        // state, addSongsToPlaylist the changed playlist.
        if (notification == PlayerNotificationManager.toggleFavorite) {
            adapter.onFavoriteChanged((SongDetail) args[0], (Boolean) args[1]);
        } else if (notification == PlayerNotificationManager.addSongsToPlaylist) {
            adapter.updatePlaylist((Playlist) args[0]);
        } else if (notification == PlayerNotificationManager.removeSongFromPlaylist
                || notification == PlayerNotificationManager.deleteSong
                || notification == PlayerNotificationManager.playlistEmpty) {
            // Set first so a pending skip cannot swallow this reload, because removed or deleted
            // songs change playlist contents and counts.
            reloadNeeded = true;
            reload();
        }
    }

    @Override
    public void onLoadCompleted(List<Playlist> playlists) {
        // The load has finished, so cancelLoad() must no longer see it as running.
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setPlaylists(playlists);

        updateEmptyState();
    }

    @Override
    public void onItemClick(View view, Playlist item) {
        if (getActivity() != null) {
            // The adapter's create-playlist entry opens the new-playlist dialog instead of a
            // playlist screen.
            if (item.isCreatePlaylist()) {
                PlaylistUtils.showAddNewPlaylistDialog(getActivity());
            } else {
                ((MainActivity)getActivity()).setReloadNeeded(false);
                PlaylistActivity.start(getActivity(), item);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, Playlist item) {
        showPlaylistOptions(view, item);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    public void showPlaylistOptions(View v, final Playlist playlist) {
        // The favorites playlist gets no popup, so it can be neither renamed nor deleted here.
        if (playlist.isFavoritePlaylist() || getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        builder.setView(R.layout.dialog_playlist_popup);

        // The custom view is inflated by show(), so the findViewById() lookups must come after it.
        final AlertDialog dialog = builder.show();
        TextView tvName = dialog.findViewById(R.id.tv_playlist_name);
        TextView tvSongCount = dialog.findViewById(R.id.tv_playlist_song_count);

        tvName.setText(playlist.getName());

        // Counts of 0 or 1 use one_song and larger counts use n_songs; 5 songs gives "5 " followed
        // by the n_songs text.
        tvSongCount.setText(String.format(Locale.getDefault(), "%d %s",
                playlist.getSongDetails().size(),
                getString(playlist.getSongDetails().size() <= 1 ? R.string.one_song : R.string.n_songs)));

        View.OnClickListener optionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the rename or delete dialog opens on top.
                dialog.dismiss();
                int id = v.getId();
                if (id == R.id.action_rename) {
                    showRenameDialog(playlist);
                } else if (id == R.id.action_delete) {
                    showDeleteDialog(playlist);
                }
            }
        };
        dialog.findViewById(R.id.action_rename).setOnClickListener(optionListener);
        dialog.findViewById(R.id.action_delete).setOnClickListener(optionListener);
    }

    private void showRenameDialog(final Playlist playlist) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        dialogBuilder.setTitle(R.string.new_playlist);
        dialogBuilder.setView(R.layout.dialog_edit_text);
        // No listener is set here. The click handler is attached after show() below.
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = dialogBuilder.show();
        final TextInputLayout inputLayout = dialog.findViewById(R.id.text_input_layout);
        final EditText text = dialog.findViewById(R.id.edit_text);
        text.setText(playlist.getName());
        // Puts the cursor after the current name instead of at its start.
        text.setSelection(text.length());


        // Read once when the dialog opens; every later validation in this dialog checks against
        // this same snapshot.
        final List<String> names = SQLHelper.getInstance().getPlaylistNames();
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validates on each keystroke, so the error text appears or clears while typing.
                validateName(inputLayout, names, playlist.getName(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The dialog stays open until the name is valid
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name is written back into the field, so "  Rock " is checked and
                // saved as "Rock"; setText() also fires the watcher above.
                String name = text.getText().toString().trim();
                text.setText(name);
                text.setSelection(name.length());

                if (!validateName(inputLayout, names, playlist.getName(), name)) {
                    return;
                }

                // Updates the shared Playlist object, persists it, then refreshes its row in place
                // without a reload.
                playlist.setName(name);
                SQLHelper.getInstance().updatePlaylist(playlist);
                adapter.updatePlaylist(playlist);
                dialog.dismiss();
            }
        });
    }

    private void showDeleteDialog(final Playlist playlist) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.msg_confirm_delete_playlist);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes from the database and from the adapter, then refreshes the empty-state
                // views and search visibility.
                SQLHelper.getInstance().removePlaylist(playlist);
                adapter.removePlaylist(playlist);
                updateEmptyState();
            }
        });
        // A null listener means No only dismisses the dialog.
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * The unchanged check must come first because the current name is itself in names; renaming
     * "Rock" to "Rock" passes, "" fails as empty.
     */
    private boolean validateName(TextInputLayout inputLayout, List<String> names, String oldName, String newName) {
        if (oldName.equals(newName)) {
            return true;
        }

        if (TextUtils.isEmpty(newName)) {
            inputLayout.setError(getString(R.string.msg_not_be_empty));
            return false;
        }

        // The favorites title is reserved too; contains() compares exactly, so "rock" is accepted
        // when "Rock" exists.
        if (getString(R.string.favorite).equals(newName) || names.contains(newName)) {
            inputLayout.setError(getString(R.string.msg_playlist_already_exists));
            return false;
        }

        // Clears an error left by an earlier keystroke once the name is acceptable.
        inputLayout.setError(null);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_playlist));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every text change refilters with the trimmed query and scrolls to the top so the
                // first match is in view.
                adapter.filter(query.trim());
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Filtering runs only in onQueryTextChange(). onQueryTextSubmit() always returns false.
                return false;
            }
        };
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The query listener is attached only while expanded, so text cleared on collapse
                // does not refilter after clearFilter().
                searchView.setOnQueryTextListener(queryListener);
                adapter.filter(null);
                // The empty text stays hidden during search; onMenuItemActionCollapse() restores
                // it through updateEmptyState().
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

        // Search is shown only when there are playlists; adapter is still null when
        // onViewCreated() returned early.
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
