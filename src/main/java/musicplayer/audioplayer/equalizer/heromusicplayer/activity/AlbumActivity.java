/*
 * Shows one album's songs. start passes a SongDetail as the extra, and onCreate reads it back,
 * shows its album title and art, and queries the songs whose album id matches.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.fragment.SongPopupFragment;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;

/**
 * The songs of one album, under the art (of the given song's album) and a blurred copy of it.
 */
public class AlbumActivity extends SongListActivity {
    ImageView mAlbumArt;
    ImageView ivBlurBg;
    TextView tvAlbumTitle;

    public static void start(Activity activity, SongDetail song) {
        activity.startActivity(new Intent(activity, AlbumActivity.class).putExtra(EXTRA_ITEM, song));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The song stands only for its album: its album id and album name drive this screen.
        SongDetail song = (SongDetail) getIntent().getSerializableExtra(EXTRA_ITEM);
        // The title is empty because the album name goes into tvAlbumTitle.
        setupList(R.layout.activity_album, "");
        tvAlbumTitle.setText(song.getAlbum());
        showArt(song, mAlbumArt, ivBlurBg);
        loadSongs(MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(song.getAlbumId())});
    }

    @Override
    void preparePopup(SongPopupFragment fragment) {
        // Going to the album is hidden from each song's menu, since this album is already shown.
        fragment.addHiddenActionId(R.id.action_go_to_album);
    }
}
