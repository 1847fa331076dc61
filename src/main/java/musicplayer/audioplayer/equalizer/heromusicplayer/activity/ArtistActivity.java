/*
 * Shows one artist's songs. start passes a SongDetail as the extra, and onCreate reads it back,
 * shows its artist name and album art, and queries the songs whose artist id matches.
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
 * The songs of one artist, under the art (of the given song's album) and a blurred copy of it.
 */
public class ArtistActivity extends SongListActivity {
    ImageView mArtistArt;
    ImageView ivBlurBg;
    TextView tvArtistTitle;

    public static void start(Activity activity, SongDetail song) {
        activity.startActivity(new Intent(activity, ArtistActivity.class).putExtra(EXTRA_ITEM, song));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The song stands only for its artist: its artist id and name drive this screen, and its
        // album supplies the art.
        SongDetail song = (SongDetail) getIntent().getSerializableExtra(EXTRA_ITEM);
        // The title is empty because the artist name goes into tvArtistTitle.
        setupList(R.layout.activity_artist, "");
        tvArtistTitle.setText(song.getArtist());
        showArt(song, mArtistArt, ivBlurBg);
        loadSongs(MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(song.getArtistId())});
    }

    @Override
    void preparePopup(SongPopupFragment fragment) {
        // Going to the artist is hidden from each song's menu, since this artist is already shown.
        fragment.addHiddenActionId(R.id.action_go_to_artist);
    }
}
