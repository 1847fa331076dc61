/*
 * Binds SongsFragment's recycler_view, tv_empty and progress_bar views into its package-visible
 * fields and sets them back to null in unbind(). findRequiredViewAsType() fails in the constructor
 * when a view is missing or has the wrong type. unbind() works once: target is null afterwards, so
 * a second call throws IllegalStateException.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class SongsFragment_ViewBinding implements Unbinder {
    private SongsFragment target;

    public SongsFragment_ViewBinding(SongsFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SongsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvEmpty = null;
        target.progressBar = null;
    }
}
