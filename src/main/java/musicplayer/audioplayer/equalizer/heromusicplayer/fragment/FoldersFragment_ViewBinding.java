/*
 * Binds FoldersFragment's three view fields to views in the inflated layout and nulls them again
 * in unbind, following ButterKnife's Unbinder contract.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class FoldersFragment_ViewBinding implements Unbinder {
    private FoldersFragment target;

    public FoldersFragment_ViewBinding(FoldersFragment foldersFragment, View view) {
        this.target = foldersFragment;
        // findRequiredViewAsType throws, naming the field in its message, when the ID is absent or
        // the view has a different type.
        foldersFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        foldersFragment.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        foldersFragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FoldersFragment foldersFragment = this.target;
        // target is cleared on the first unbind, so a second call throws instead of doing nothing.
        if (foldersFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        foldersFragment.recyclerView = null;
        foldersFragment.tvEmpty = null;
        foldersFragment.progressBar = null;
    }
}
