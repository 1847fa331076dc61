package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongPopupFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SongLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

/**
 * A toolbar screen listing songs: a tap plays the list from that song, a long press (or the row's
 * more button) opens the song popup. Deleted songs leave the list.
 */
abstract class SongListActivity extends ToolbarActivity
        implements SongAdapter.ItemClickListener, SongAdapter.ItemLongClickListener {
    static final String EXTRA_ITEM = "item";
    static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    RecyclerView recyclerView;
    TextView tvEmpty;
    ProgressBar progressBar;
    final SongAdapter adapter = new SongAdapter();

    /** Sets the layout (with toolbar, recycler_view and tv_empty) and the toolbar title. */
    void setupList(int layoutId, String title) {
        setContentView(layoutId);
        setTitle(title);
        recyclerView = findViewById(R.id.recycler_view);
        tvEmpty = findViewById(R.id.tv_empty);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    void showSongs(List<SongDetail> songs) {
        adapter.setSongs(songs);
        updateEmptyState();
    }

    void updateEmptyState() {
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Loads the songs matching the selection off the main thread, with the progress bar shown. */
    void loadSongs(final String selection, final String[] selectionArgs) {
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<SongDetail>>() {
            @Override
            protected List<SongDetail> doInBackground(Void... voids) {
                return SongLoadTask.querySongs(selection, selectionArgs);
            }

            @Override
            protected void onPostExecute(List<SongDetail> songs) {
                if (!isDestroyed()) {
                    progressBar.setVisibility(View.GONE);
                    showSongs(songs);
                }
            }
        }.execute();
    }

    /** The art of the song's album, a plain placeholder without one; behind it a blurred copy. */
    void showArt(SongDetail song, ImageView art, ImageView blurBg) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(
                ContentUris.withAppendedId(ALBUM_ART_URI, song.getAlbumId()))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
            // no art
        }
        if (bitmap == null) {
            art.setImageResource(R.drawable.art_placeholder);
            blurBg.setImageResource(R.drawable.art_placeholder);
        } else {
            art.setImageBitmap(bitmap);
            // Scaled down to a few pixels, the filtered scale-up blurs it.
            blurBg.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() / 24), Math.max(1, bitmap.getHeight() / 24), true));
        }
        blurBg.setColorFilter(0x66000000);
    }

    @Override
    protected int[] getNotificationIds() {
        return new int[]{PlayerNotificationManager.deleteSong};
    }

    @Override
    protected void handleNotification(int id, Object... args) {
        if (id == PlayerNotificationManager.deleteSong) {
            adapter.removeSong((SongDetail) args[0]);
            updateEmptyState();
        }
    }

    @Override
    public void onItemClick(View view, SongDetail item) {
        PlayerService.setQueue(adapter.getSongs());
        PlayerService.setCurrentSong(item);
        PlayerService.play();
        PlayerActivity.start(this);
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail item) {
        showSongOptions(view, item);
        return true;
    }

    @Override
    public void showSongOptions(View v, SongDetail song) {
        SongPopupFragment fragment = new SongPopupFragment();
        fragment.setSongAdapter(adapter);
        fragment.setSong(song);
        fragment.addHiddenActionId(R.id.action_remove_from_queue);
        // The current song is neither queued again nor deleted from here.
        if (song.equals(PlayerService.getCurrentSong())) {
            fragment.addHiddenActionId(R.id.action_add_to_queue);
            fragment.addHiddenActionId(R.id.action_delete);
        }
        preparePopup(fragment);
        fragment.show(getSupportFragmentManager());
    }

    /** Lets a screen hide more actions or give the popup its playlist. */
    void preparePopup(SongPopupFragment fragment) {
    }
}
