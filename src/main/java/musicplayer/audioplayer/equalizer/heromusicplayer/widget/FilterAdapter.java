/*
 * Base for list adapters that keep a full item list and a narrowed view of it. Subclasses supply
 * matches and bind. Every change made through setItems or filter goes through refresh, which
 * rebuilds shown and redraws all rows. The row count and binding read only shown, so items outside
 * the search stay in items but get no row. With no search, shown is the very same list object as
 * items, so a subclass that edits items and then calls refresh sees the change at once.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

/**
 * The rows of a list that a search narrows (any case). isEmpty() looks at all items, whatever
 * the search.
 */
public abstract class FilterAdapter<T> extends RecyclerView.Adapter<FilterAdapter.Holder> {
    List<T> items = new ArrayList<>();
    /**
     * Starts as the same object as items; refresh reassigns it.
     */
    List<T> shown = items;
    private String query;
    private final int layoutId;

    FilterAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Whether the item matches the search; query is lower case. */
    abstract boolean matches(T item, String query);

    abstract void bind(View row, T item);

    void setItems(List<T> items) {
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.items = new ArrayList<>(items);
        refresh();
    }

    /** Shows the matching items; null or "" shows all. */
    public void filter(String query) {
        // The query is lower-cased once here, so matches always gets a lower-case query. No
        // trimming happens here: spaces in the query must also appear in the text.
        this.query = query == null ? null : query.toLowerCase(Locale.getDefault());
        refresh();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    void refresh() {
        if (query == null || query.isEmpty()) {
            // The list is shared rather than copied when there is no search.
            shown = items;
        } else {
            shown = new ArrayList<>();
            for (T item : items) {
                if (matches(item, query)) {
                    shown.add(item);
                }
            }
        }
        // Redraws every row, since the filtered list can change anywhere.
        notifyDataSetChanged();
    }

    static boolean contains(String text, String query) {
        // A null text never matches. The query must already be lower case, as filter leaves it.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    /** "1 song", "3 songs": the count text of the playlist popup. */
    static String songCount(Context context, int count) {
        // Counts of 0 and 1 both take the one_song text; e.g. a count of 3 is written before the
        // n_songs text.
        return String.format(Locale.getDefault(), "%d %s", count,
                context.getString(count <= 1 ? R.string.one_song : R.string.n_songs));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bind(holder.itemView, shown.get(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
