/*
 * Cursor adapter that shows search suggestions inside the given SearchView, taking each row's text
 * from a "suggestion" column; tapping a row's text submits it, while tapping its icon only copies
 * it into the search field.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.g;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class SuggestionsAdapter extends CursorAdapter {
    private SearchView searchView;
    public SuggestionsAdapter(Context context, Cursor c, boolean autoRequery, SearchView searchView) {
        super(context, c, autoRequery);
        this.searchView=searchView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.search_suggestion_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views are reused across rows, so the text and both listeners are set again on every
        // bind.
        TextView suggestionText = view.findViewById(R.id.suggest);
        ImageView putInSearchBox = view.findViewById(R.id.put_in_search_box);
        // getColumnIndexOrThrow throws if the cursor has no "suggestion" column, so any cursor
        // given to this adapter must include one.
        String text = cursor.getString(cursor.getColumnIndexOrThrow("suggestion"));
        suggestionText.setText(text);
        suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true submits the query, which reaches the activity's onQueryTextSubmit;
                // clearing focus then takes focus off the field.
                searchView.setQuery(suggestionText.getText(), true);
                searchView.clearFocus();
            }
        });
        putInSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false fills the field without submitting, so the text change fetches
                // fresh suggestions for it.
                searchView.setQuery(suggestionText.getText(), false);
            }
        });
    }
}
