/*
 * Binds an album screen's views into its activity on top of the toolbar bindings that the parent
 * binding class handles. Construction runs the parent first, then looks up the album art, list,
 * empty text, title, progress bar and blurred background by id. Teardown reverses this: it clears
 * its own fields first, then calls the parent's unbind().
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class AlbumActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Kept separately so that this class can detect its own double unbind before touching the
   * parent.
   */
  private AlbumActivity activity;

  public AlbumActivity_ViewBinding(AlbumActivity activity, View source) {
    // The parent's bindings run first. If any of its required views is missing, construction fails
    // before the album views are looked up.
    super(activity, source);

    this.activity = activity;

    activity.mAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_album_art, "field 'mAlbumArt'", ImageView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    activity.tvAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
    activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    activity.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'ivBlurBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumActivity activity = this.activity;
    // A second unbind() throws here, before either this class's fields or the parent's are
    // touched.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mAlbumArt = null;
    activity.recyclerView = null;
    activity.tvEmpty = null;
    activity.tvAlbumTitle = null;
    activity.progressBar = null;
    activity.ivBlurBg = null;

    // The parent is unbound last, after this class's own fields are cleared. This reverses the
    // construction order.
    super.unbind();
  }
}
