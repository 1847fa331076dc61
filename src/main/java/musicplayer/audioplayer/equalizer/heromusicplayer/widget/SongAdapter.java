/*
 * Lists songs and marks the current one. setPlayingSong and setPlaying store the state and redraw
 * all rows, and bind compares each song with playingSong through equals to set its colour and
 * weight. removeSong edits the full list and refreshes, so the search stays applied. Clicks and
 * long clicks on a row, and clicks on its more button, go to the listeners with the row's song;
 * bind sets them again on each recycled row.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * Song rows (title, artist, a "more" button); the current song is shown in the accent colour,
 * bold while it plays. The search matches the title or the artist.
 */
public class SongAdapter extends FilterAdapter<SongDetail> {
    public interface ItemClickListener {
        void onItemClick(View view, SongDetail item);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, SongDetail item);

        void showSongOptions(View v, SongDetail song);
    }

    /**
     * Null when no song is current; by the equals contract no row then counts as current.
     */
    private SongDetail playingSong;
    /**
     * Affects only the bold weight; the accent colour depends on playingSong alone.
     */
    private boolean playing;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public SongAdapter() {
        super(R.layout.item_song);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setSongs(List<SongDetail> songs) {
        setItems(songs);
    }

    /** The rows shown: all songs unless a search narrows them. */
    public List<SongDetail> getSongs() {
        // A new list each call, in display order, so callers cannot change the rows by editing it.
        return new ArrayList<>(shown);
    }

    public void setPlayingSong(SongDetail song) {
        playingSong = song;
        // All rows redraw, since the old and new current rows can be anywhere.
        notifyDataSetChanged();
    }

    public SongDetail getPlayingSong() {
        return playingSong;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void removeSong(SongDetail song) {
        // Removes the first item equal to song, including one that the search currently hides.
        items.remove(song);
        refresh();
    }

    public void clearFilter() {
        filter(null);
    }

    @Override
    boolean matches(SongDetail song, String query) {
        // Either field is enough; e.g. "alpha" keeps both a song titled "alpha" and one by
        // "ALPHAVILLE".
        return contains(song.getTitle(), query) || contains(song.getArtist(), query);
    }

    @Override
    void bind(View row, final SongDetail song) {
        boolean current = song.equals(playingSong);
        TextView title = row.findViewById(R.id.tv_title);
        title.setText(song.getTitle());
        title.setTextColor(ContextCompat.getColor(row.getContext(), current ? R.color.colorAccent : R.color.song_title));
        // Bold only while the current song plays; a paused current song keeps the accent colour at
        // normal weight.
        title.setTypeface(null, current && playing ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.tv_artist)).setText(song.getArtist());
        row.setSelected(current);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, song);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener != null && longClickListener.onItemLongClick(v, song);
            }
        });
        // Looked up on every bind because the holder keeps no view references.
        row.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longClickListener != null) {
                    longClickListener.showSongOptions(v, song);
                }
            }
        });
    }
}
