/*
 * Binds the optional ad banner into a BaseActivity and clears it on unbind, throwing if unbind is
 * called twice.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // An optional lookup leaves mAdView null when the layout lacks the ad view. BaseActivity
    // checks for null before each lifecycle use.
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAdView = null;
  }
}
