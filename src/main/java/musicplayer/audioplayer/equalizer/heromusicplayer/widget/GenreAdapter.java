/*
 * Lists genres in name-and-count cells, narrowed by name through FilterAdapter's search. Clicks
 * and long clicks on a cell are passed, with its genre, to listeners that the screen sets. Every
 * bind replaces the cell's listeners with ones holding that cell's genre, so recycled cells report
 * the right genre.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Genre;

/**
 * Genre cells (name, song count); the search matches the name.
 */
public class GenreAdapter extends FilterAdapter<Genre> {
    public interface OnGenreClickListener {
        void onGenreClick(View view, Genre genre);
    }

    public interface OnGenreLongClickListener {
        boolean onGenreLongClick(View view, Genre genre);
    }

    /**
     * Both may stay null: a click then does nothing and a long press is not consumed.
     */
    private OnGenreClickListener clickListener;
    private OnGenreLongClickListener longClickListener;

    public GenreAdapter() {
        super(R.layout.item_genre);
    }

    public void setOnGenreClickListener(OnGenreClickListener listener) {
        clickListener = listener;
    }

    public void setOnGenreLongClickListener(OnGenreLongClickListener listener) {
        longClickListener = listener;
    }

    public void setGenres(List<Genre> genres) {
        setItems(genres);
    }

    public void resetFilter() {
        filter(null);
    }

    @Override
    boolean matches(Genre genre, String query) {
        // Case is ignored, so with genres Rock and Jazz, filter("ROC") keeps only Rock.
        return contains(genre.getName(), query);
    }

    @Override
    void bind(View row, final Genre genre) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(genre.getName());
        ((TextView) row.findViewById(R.id.tv_song_count)).setText(songCount(row.getContext(), genre.getSongDetails().size()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGenreClick(v, genre);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // False when no listener is set, so the press is not consumed.
                return longClickListener != null && longClickListener.onGenreLongClick(v, genre);
            }
        });
    }
}
