/*
 * Binds the queue screen's RecyclerView into PlayingQueueActivity after the toolbar base binding
 * has run, and clears it again on unbind.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class PlayingQueueActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private PlayingQueueActivity target;

  public PlayingQueueActivity_ViewBinding(PlayingQueueActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingQueueActivity target = this.target;
    // Calling unbind twice throws here; the local copy lets the field be nulled before the
    // RecyclerView reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
