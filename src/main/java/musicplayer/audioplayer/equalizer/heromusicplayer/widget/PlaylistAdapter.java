/*
 * Shows playlists in the two-line song row and keeps them in step with edits. updatePlaylist and
 * removePlaylist find a playlist by id in the full list, change it and call refresh, so the
 * current search still applies. onFavoriteChanged rebuilds the favourites entry with a new song
 * list and passes it through updatePlaylist. Row actions depend on the kind of entry: the create
 * entry shows no count and takes no long press, only saved playlists show the more button, and
 * each click first asks the optional LifecycleCheck.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Playlist rows: name, song count and a "more" button (saved playlists only). The search matches
 * the name.
 */
public class PlaylistAdapter extends FilterAdapter<Playlist> {
    public interface ItemClickListener {
        void onItemClick(View view, Playlist item);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, Playlist item);

        void showPlaylistOptions(View v, Playlist playlist);
    }

    /** Asked before a click is handed on; false drops it. */
    public interface LifecycleCheck {
        boolean isAlive();
    }

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    /**
     * When null, clicks are always handed on; see alive().
     */
    private LifecycleCheck lifecycleCheck;

    public PlaylistAdapter() {
        // the two-line row of a song: name and song count
        super(R.layout.item_song);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setLifecycleCheck(LifecycleCheck check) {
        lifecycleCheck = check;
    }

    public void setPlaylists(List<Playlist> playlists) {
        setItems(playlists);
    }

    /** Replaces the row of that playlist, or adds it when the list does not hold it yet. */
    public void updatePlaylist(Playlist playlist) {
        // Matched by id, not by object, so a new Playlist object with the same id replaces the old
        // row in place.
        int index = indexOf(playlist.getId());
        if (index < 0) {
            // New playlists go to the end of the full list, and refresh then lets the current
            // search decide whether they are shown.
            items.add(playlist);
        } else {
            items.set(index, playlist);
        }
        refresh();
    }

    public void removePlaylist(Playlist playlist) {
        int index = indexOf(playlist.getId());
        if (index >= 0) {
            // Nothing is redrawn when the id is not in the list.
            items.remove(index);
            refresh();
        }
    }

    /** Adds the song to, or takes it out of, the favourites row. */
    public void onFavoriteChanged(SongDetail song, Boolean favorite) {
        // Nothing happens when the list holds no favourites entry.
        int index = indexOf(Playlist.FAVORITE_ID);
        if (index >= 0) {
            Playlist old = items.get(index);
            // Copied so the old Playlist's list is left unchanged. Removing the song first means
            // that marking a song as favourite again leaves one copy, moved to the end.
            List<SongDetail> songs = new ArrayList<>(old.getSongDetails());
            songs.remove(song);
            if (favorite) {
                songs.add(song);
            }
            // Keeps the favourites id and name, so updatePlaylist replaces that same row.
            updatePlaylist(new Playlist(old.getId(), old.getName(), songs));
        }
    }

    public void clearFilter() {
        filter(null);
    }

    private int indexOf(long id) {
        for (int i = 0; i < items.size(); i++) {
            // The first match wins when ids repeat; -1 means the id is absent.
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private boolean alive() {
        return lifecycleCheck == null || lifecycleCheck.isAlive();
    }

    @Override
    boolean matches(Playlist playlist, String query) {
        return contains(playlist.getName(), query);
    }

    @Override
    void bind(View row, final Playlist playlist) {
        // Only entries that are neither the create entry nor favourites count as saved and get the
        // more button.
        boolean saved = !playlist.isCreatePlaylist() && !playlist.isFavoritePlaylist();
        ((TextView) row.findViewById(R.id.tv_title)).setText(playlist.getName());
        TextView count = row.findViewById(R.id.tv_artist);
        count.setText(songCount(row.getContext(), playlist.getSongDetails().size()));
        // The create entry has no song count.
        count.setVisibility(playlist.isCreatePlaylist() ? View.GONE : View.VISIBLE);
        View more = row.findViewById(R.id.btn_more);
        more.setVisibility(saved ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && alive()) {
                    clickListener.onItemClick(v, playlist);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The create entry never takes a long press, so the press is left unconsumed for
                // it.
                return longClickListener != null && !playlist.isCreatePlaylist() && alive()
                        && longClickListener.onItemLongClick(v, playlist);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only on saved playlists, so only they reach
                // showPlaylistOptions.
                if (longClickListener != null && alive()) {
                    longClickListener.showPlaylistOptions(v, playlist);
                }
            }
        });
    }
}
