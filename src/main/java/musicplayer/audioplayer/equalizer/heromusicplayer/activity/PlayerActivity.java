/*
 * Shows the current PlayerService song and keeps its controls in step. Events listed in
 * NOTIFICATIONS arrive in handleNotification: a start or error reloads the title, favorite and
 * art, while the other events refresh only button states and progress. While the screen is
 * resumed, a Handler ticks every 500 ms to move the seek bar, except during a drag; letting go
 * seeks. The button handlers call PlayerService and SQLHelper, and a favorite toggle is broadcast
 * so that every listener, this screen included, updates.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongPopupFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.CircularSeekBar;

/**
 * The playing song with its art, a circular seek bar and the player's buttons.
 */
public class PlayerActivity extends BaseActivity implements CircularSeekBar.OnCircularSeekBarChangeListener {
    /**
     * The events returned by getNotificationIds; each one has a branch in handleNotification.
     */
    private static final int[] NOTIFICATIONS = {PlayerNotificationManager.start, PlayerNotificationManager.pause,
            PlayerNotificationManager.completion, PlayerNotificationManager.error,
            PlayerNotificationManager.playlistEmpty, PlayerNotificationManager.toggleFavorite};

    TextView songName;
    TextView songArtist;
    ImageButton btnPlayPause;
    ImageButton btnShuffle;
    ImageButton btnRepeat;
    ImageButton btnFavorite;
    CircularSeekBar playerSeekBar;
    TextView tvCurrentProgress;
    TextView tvMaxProgress;
    ImageView ivAlbumArt;

    /**
     * Runs on the main looper, so tick can touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start to the end of a drag; while it is set, showProgress leaves the bar's
     * progress alone.
     */
    private boolean dragging;
    private final Runnable ticker = this::tick;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        // A Context that is not an Activity, such as a service, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity looks up the root layout in onCreate, so the layout goes in first.
        setContentView(R.layout.activity_player);
        super.onCreate(savedInstanceState);
        // The hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playerSeekBar.setOnSeekBarChangeListener(this);
        showSong();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the 500 ms loop, which onPause removes so it does not run while the screen is
        // hidden.
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    protected int[] getNotificationIds() {
        return NOTIFICATIONS;
    }

    @Override
    protected void handleNotification(int id, Object... args) {
        // An empty playlist leaves nothing to show, so the screen closes.
        if (id == PlayerNotificationManager.playlistEmpty) {
            finish();
        } else if (id == PlayerNotificationManager.toggleFavorite) {
            // args are (song, Boolean), as posted by onBtnFavoriteClicked; events about other
            // songs are ignored.
            if (args[0].equals(PlayerService.getCurrentSong())) {
                btnFavorite.setSelected((Boolean) args[1]);
            }
        } else if (id == PlayerNotificationManager.start || id == PlayerNotificationManager.error) {
            showSong();
        } else {
            showState();
        }
    }

    private void showSong() {
        SongDetail song = PlayerService.getCurrentSong();
        // With no current song, the screen closes instead of showing blanks.
        if (song == null) {
            finish();
            return;
        }
        songName.setText(song.getTitle());
        songArtist.setText(song.getArtist());
        btnFavorite.setSelected(SQLHelper.getInstance().isFavoriteSong(song));
        // The placeholder goes in first, so a song without embedded art does not keep the previous
        // song's picture.
        ivAlbumArt.setImageResource(R.drawable.art_placeholder);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reads embedded art through a content URI built from the song's MediaStore id; any
            // failure falls to the catch.
            retriever.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
            byte[] art = retriever.getEmbeddedPicture();
            if (art != null) {
                ivAlbumArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
            }
        } catch (RuntimeException ignored) {
            // no art: the placeholder stays
        } finally {
            // release is guarded on its own because it can throw, and that must not escape
            // showSong.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        showState();
    }

    private void showState() {
        btnPlayPause.setSelected(PlayerService.isPlaying());
        btnShuffle.setSelected(PlayerService.isShuffle());
        // Repeat is shown by two flags: activated for REPEAT_ALL, selected for REPEAT_ONE, and
        // neither for the third mode.
        btnRepeat.setActivated(PlayerService.getRepeatMode() == PlayerService.REPEAT_ALL);
        btnRepeat.setSelected(PlayerService.getRepeatMode() == PlayerService.REPEAT_ONE);
        showProgress();
    }

    private void tick() {
        showProgress();
        // Re-posts itself, so the single post in onResume keeps it running every 500 ms.
        handler.postDelayed(ticker, 500);
    }

    private void showProgress() {
        int duration = PlayerService.getDuration();
        // The max is reset on each call because the duration changes with the song.
        playerSeekBar.setMax(duration);
        if (!dragging) {
            playerSeekBar.setProgress(PlayerService.getPosition());
        }
        // Uses the bar's progress, so during a drag the label follows the thumb rather than the
        // playback position.
        tvCurrentProgress.setText(PlayerService.formatTime(playerSeekBar.getProgress()));
        tvMaxProgress.setText(PlayerService.formatTime(duration));
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        // Runs for changes from code and from the user alike, so the label keeps up while
        // dragging.
        tvCurrentProgress.setText(PlayerService.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        dragging = true;
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        dragging = false;
        // Seeks once, on release, rather than on every move.
        PlayerService.seekTo(seekBar.getProgress());
    }

    void onBtnPlayPauseClicked() {
        PlayerService.togglePlayPause();
    }

    void onBtnPreviousClicked() {
        PlayerService.previous();
    }

    void onBtnNextClicked() {
        PlayerService.next();
    }

    void onBtnShuffleClicked() {
        PlayerService.setShuffle(!PlayerService.isShuffle());
        showState();
    }

    void onBtnRepeatClicked() {
        // (mode + 1) % 3 steps through three modes and wraps 2 back to 0.
        PlayerService.setRepeatMode((PlayerService.getRepeatMode() + 1) % 3);
        showState();
    }

    void onBtnFavoriteClicked() {
        SongDetail song = PlayerService.getCurrentSong();
        // Flips the stored state rather than the button's, so the database decides the new value.
        boolean favorite = !SQLHelper.getInstance().isFavoriteSong(song);
        SQLHelper.getInstance().setFavorite(song, favorite);
        // The broadcast reaches this screen's handleNotification, which sets the button, and
        // reaches any other listener.
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.toggleFavorite, song, favorite);
    }

    void onBtnMoreClicked() {
        SongDetail song = PlayerService.getCurrentSong();
        SongPopupFragment fragment = new SongPopupFragment();
        fragment.setSong(song);
        // The playing song is neither queued again, removed nor deleted from here.
        fragment.addHiddenActionId(R.id.action_add_to_queue);
        fragment.addHiddenActionId(R.id.action_remove_from_queue);
        fragment.addHiddenActionId(R.id.action_remove_from_playlist);
        fragment.addHiddenActionId(R.id.action_delete);
        fragment.show(getSupportFragmentManager());
    }

    void onBtnPlaylistClicked() {
        startActivity(new Intent(this, PlayingQueueActivity.class));
    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI opens the system volume panel without changing the volume.
     */
    void onBtnVolumeClicked() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }
}
