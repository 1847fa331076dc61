/*
 * Shows a dialog to name and create a playlist. The OK button gets its own click listener after
 * show(), so a rejected name sets an error on the input and the dialog stays open instead of
 * closing on its own.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;

public class PlaylistUtils {
    /**
     * Asks for a name (not empty, not the favourites name, not taken: the rules of rename), saves
     * the playlist and posts addSongsToPlaylist with it, so the lists show it.
     */
    public static void showAddNewPlaylistDialog(final Activity activity) {
        // show() has to come first, because findViewById and getButton only find the dialog's
        // views once it has been shown.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                .setTitle(R.string.new_playlist)
                .setView(R.layout.dialog_edit_text)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        final TextInputLayout inputLayout = dialog.findViewById(R.id.text_input_layout);
        final EditText text = dialog.findViewById(R.id.edit_text);
        // Names are read once, when the dialog opens. They are compared case-sensitively against
        // the trimmed input, so "Rock " clashes with "Rock" but "rock" does not.
        final List<String> names = SQLHelper.getInstance().getPlaylistNames();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    inputLayout.setError(activity.getString(R.string.msg_not_be_empty));
                } else if (activity.getString(R.string.favorite).equals(name) || names.contains(name)) {
                    inputLayout.setError(activity.getString(R.string.msg_playlist_already_exists));
                } else {
                    // The post reaches observers on the main thread. The new playlist carries no
                    // songs yet.
                    Playlist playlist = SQLHelper.getInstance().createPlaylist(name);
                    PlayerNotificationManager.postNotificationName(PlayerNotificationManager.addSongsToPlaylist, playlist);
                    dialog.dismiss();
                }
            }
        });
    }
}
