/*
 * Connects the player screen's views to PlayerActivity fields and routes taps on its buttons to
 * the activity's handler methods, then undoes all of it on unbind. The constructor lets the base
 * binding run first. It then looks up each view by id inside the given source view and stores the
 * typed views on the activity. It also keeps a private reference to every view that gets a click
 * listener. unbind may run only once: it clears every activity field and listener set here, then
 * hands off to the base class last.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.CircularSeekBar;

/**
 * The private View fields exist only so unbind can detach listeners, including from views such as
 * more, playlist, volume, previous, next and back that have no activity field.
 */
public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  private PlayerActivity target;

  private View viewPlayPause;

  private View viewShuffle;

  private View viewRepeat;

  private View viewFavorite;

  private View viewMore;

  private View viewPlaylist;

  private View viewVolume;

  private View viewPrevious;

  private View viewNext;

  private View viewBack;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    // The base binding runs first, so its views are bound before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'songArtist'", TextView.class);
    // The view is found once and reused twice: cast into the activity field, and kept as the
    // holder of the click listener.
    view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause' and method 'onBtnPlayPauseClicked'");
    target.btnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'", ImageButton.class);
    viewPlayPause = view;
    // Each debounced listener suppresses rapid repeat clicks. It captures the constructor's target
    // parameter rather than the field, so it keeps referencing the activity until unbind removes
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnPlayPauseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuffle, "field 'btnShuffle' and method 'onBtnShuffleClicked'");
    target.btnShuffle = Utils.castView(view, R.id.btn_shuffle, "field 'btnShuffle'", ImageButton.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnShuffleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_repeat, "field 'btnRepeat' and method 'onBtnRepeatClicked'");
    target.btnRepeat = Utils.castView(view, R.id.btn_repeat, "field 'btnRepeat'", ImageButton.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnRepeatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'onBtnFavoriteClicked'");
    target.btnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'btnFavorite'", ImageButton.class);
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnFavoriteClicked();
      }
    });
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'playerSeekBar'", CircularSeekBar.class);
    target.tvCurrentProgress = Utils.findRequiredViewAsType(source, R.id.tv_current_progress, "field 'tvCurrentProgress'", TextView.class);
    target.tvMaxProgress = Utils.findRequiredViewAsType(source, R.id.tv_max_progress, "field 'tvMaxProgress'", TextView.class);
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_album_art, "field 'ivAlbumArt'", ImageView.class);
    // From here on, the buttons get only a click handler and no activity field, so the message
    // names just the method.
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onBtnMoreClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_playlist, "method 'onBtnPlaylistClicked'");
    viewPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnPlaylistClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_volume, "method 'onBtnVolumeClicked'");
    viewVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnVolumeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_previous, "method 'onBtnPreviousClicked'");
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnPreviousClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onBtnNextClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onBtnNextClicked();
      }
    });
    // The back button closes the screen by calling the activity's finish directly.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'finish'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is needed because the field is nulled before the activity's fields are cleared.
    PlayerActivity target = this.target;
    // A second call to unbind fails here instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songName = null;
    target.songArtist = null;
    target.btnPlayPause = null;
    target.btnShuffle = null;
    target.btnRepeat = null;
    target.btnFavorite = null;
    target.playerSeekBar = null;
    target.tvCurrentProgress = null;
    target.tvMaxProgress = null;
    target.ivAlbumArt = null;

    // Listeners are detached because each anonymous listener holds the activity; without this the
    // views would keep it reachable after unbind.
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewPlaylist.setOnClickListener(null);
    viewPlaylist = null;
    viewVolume.setOnClickListener(null);
    viewVolume = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // The base class is called last, so it clears its own bindings after this class's bindings are
    // gone.
    super.unbind();
  }
}
