/*
 * Binds six views of the artist screen's layout into fields of an ArtistActivity and clears them
 * again on unbind. The superclass constructor runs first, so the toolbar bindings exist before
 * these lookups. unbind clears this class's fields before delegating upward.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class ArtistActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private ArtistActivity target;

  public ArtistActivity_ViewBinding(ArtistActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is absent from the source view or the view has another
    // type. The quoted string names the field in that error message.
    target.mArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_artist_art, "field 'mArtistArt'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvArtistTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_title, "field 'tvArtistTitle'", TextView.class);
    target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'ivBlurBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArtistActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the stored target first makes a second unbind call throw the exception above instead
    // of clearing the fields twice.
    this.target = null;

    target.mArtistArt = null;
    target.recyclerView = null;
    target.tvEmpty = null;
    target.progressBar = null;
    target.tvArtistTitle = null;
    target.ivBlurBg = null;

    super.unbind();
  }
}
