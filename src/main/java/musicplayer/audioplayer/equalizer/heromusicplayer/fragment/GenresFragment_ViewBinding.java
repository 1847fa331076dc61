/*
 * Assigns GenresFragment's grid, empty text and progress bar from the inflated view, and releases
 * them again in unbind as ButterKnife's Unbinder requires.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class GenresFragment_ViewBinding implements Unbinder {
    private GenresFragment target;

    public GenresFragment_ViewBinding(GenresFragment genresFragment, View view) {
        this.target = genresFragment;
        // findRequiredViewAsType throws an exception naming the field if the ID is missing or the
        // view has another type.
        genresFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        genresFragment.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        genresFragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        GenresFragment genresFragment = this.target;
        // Because target is nulled on the first unbind, calling unbind again throws rather than
        // passing silently.
        if (genresFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        genresFragment.recyclerView = null;
        genresFragment.tvEmpty = null;
        genresFragment.progressBar = null;
    }
}
