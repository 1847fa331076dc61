/*
 * Builds the action dialog for one song and carries out the chosen action. The caller sets the
 * song and, optionally, the adapter, playlist and access listener, adds hidden ids, then calls
 * show. onCreateView hides actions and wires each one to onClick. Most actions act on the player
 * service or the database, post a notification for other screens, and dismiss. Delete first asks
 * for confirmation and may pass through a system permission request whose result returns to
 * onActivityResult.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.AlbumActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.activity.ArtistActivity;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Playlist;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.SongDetail;
import musicplayer.audioplayer.equalizer.heromusicplayer.service.PlayerService;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SQLHelper;
import musicplayer.audioplayer.equalizer.heromusicplayer.utils.SongLoadTask;
import musicplayer.audioplayer.equalizer.heromusicplayer.widget.SongAdapter;

/**
 * The actions on one song, less the hidden ones and the favourites action that does not apply.
 * "Remove from playlist" needs setPlaylist. The access listener hears before the user is sent to
 * another screen or to a system request.
 */
public class SongPopupFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Every action view of the layout. Each id must exist in fragment_song_popup, since
     * onCreateView calls findViewById for each one and uses the result directly.
     */
    private static final int[] ACTION_IDS = {R.id.action_add_to_queue, R.id.action_remove_from_queue,
            R.id.action_add_to_playlist, R.id.action_remove_from_playlist, R.id.action_add_to_favorites,
            R.id.action_remove_from_favorites, R.id.action_delete, R.id.action_go_to_album,
            R.id.action_go_to_artist};
    /**
     * Request code of the system delete request, matched in onActivityResult.
     */
    private static final int REQUEST_DELETE = 1;

    public interface OnAccessRequestListener {
        void onAccessRequest();
    }

    private SongAdapter songAdapter;
    private SongDetail song;
    private Playlist playlist;
    private OnAccessRequestListener accessListener;
    /**
     * Checked with contains, so adding an id twice has the same effect as adding it once.
     */
    private final List<Integer> hiddenActionIds = new ArrayList<>();

    public void setSongAdapter(SongAdapter songAdapter) {
        this.songAdapter = songAdapter;
    }

    public void setSong(SongDetail song) {
        this.song = song;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setAccessListener(OnAccessRequestListener accessListener) {
        this.accessListener = accessListener;
    }

    public void addHiddenActionId(int id) {
        hiddenActionIds.add(id);
    }

    public void show(FragmentManager manager) {
        show(manager, "song_popup");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (song == null) {
            // Recreated by the system without its song: nothing to show.
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_song_popup, container, false);
        ((TextView) view.findViewById(R.id.tv_song_title)).setText(song.getTitle());
        // Only the favourites action that applies is offered.
        int notApplying = SQLHelper.getInstance().isFavoriteSong(song)
                ? R.id.action_add_to_favorites : R.id.action_remove_from_favorites;
        // An action is hidden when the caller asked for it, when it is the favourites action that
        // does not apply, or when it is remove from playlist with no playlist set. Example: for a
        // favourite song, with no playlist and add to queue hidden, the hidden actions are add to
        // queue, add to favorites and remove from playlist.
        for (int id : ACTION_IDS) {
            View action = view.findViewById(id);
            boolean hidden = hiddenActionIds.contains(id) || id == notApplying
                    || (id == R.id.action_remove_from_playlist && playlist == null);
            action.setVisibility(hidden ? View.GONE : View.VISIBLE);
            // Hidden views get the listener too; being GONE, they receive no clicks.
            action.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Activity activity = getActivity();
        SQLHelper db = SQLHelper.getInstance();
        if (id == R.id.action_add_to_queue) {
            PlayerService.addToQueue(song);
        } else if (id == R.id.action_remove_from_queue) {
            PlayerService.removeFromQueue(song);
            // The adapter is optional; without it, only the service queue changes.
            if (songAdapter != null) {
                songAdapter.removeSong(song);
            }
        } else if (id == R.id.action_add_to_playlist) {
            choosePlaylist(activity);
        } else if (id == R.id.action_remove_from_playlist) {
            db.removeSongFromPlaylist(playlist, song);
            if (songAdapter != null) {
                songAdapter.removeSong(song);
            }
            // Posted as (playlist, song), the order in which receivers read the arguments.
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.removeSongFromPlaylist, playlist, song);
        } else if (id == R.id.action_add_to_favorites || id == R.id.action_remove_from_favorites) {
            boolean favorite = id == R.id.action_add_to_favorites;
            db.setFavorite(song, favorite);
            // Posted as (song, favorite), with favorite true when the song was added.
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.toggleFavorite, song, favorite);
        } else if (id == R.id.action_delete) {
            // The popup stays until the deletion is done or cancelled.
            new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                    .setMessage(getString(R.string.delete_song_confirm, song.getTitle()))
                    .setPositiveButton(R.string.delete_song, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSong();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // The dismiss below is skipped; deleteSong or onActivityResult dismisses this popup
            // later.
            return;
        } else {
            // Only the album and artist actions reach this branch, and the listener hears before
            // either screen is started.
            requestAccess();
            if (id == R.id.action_go_to_album) {
                AlbumActivity.start(activity, song);
            } else {
                ArtistActivity.start(activity, song);
            }
        }
        dismiss();
    }

    private void requestAccess() {
        if (accessListener != null) {
            accessListener.onAccessRequest();
        }
    }

    private void choosePlaylist(Activity activity) {
        // With no playlists there is nothing to choose: a toast is shown, and onClick still
        // dismisses the popup afterwards.
        final List<Playlist> playlists = SQLHelper.getInstance().getPlaylists();
        if (playlists.isEmpty()) {
            Toast.makeText(activity, R.string.no_playlists, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                .setTitle(R.string.add_to_playlist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SQLHelper db = SQLHelper.getInstance();
                        // which is the row index, equal to the index in playlists because names
                        // was filled in that order.
                        Playlist chosen = playlists.get(which);
                        db.addSongToPlaylist(chosen, song);
                        // The posted Playlist is rebuilt with its song list reloaded from the
                        // stored ids, so receivers get the list that includes the new song rather
                        // than the older chosen object.
                        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.addSongsToPlaylist,
                                new Playlist(chosen.getId(), chosen.getName(),
                                        SongLoadTask.getSongsByIds(db.getPlaylistSongIds(chosen.getId()))));
                    }
                })
                .show();
    }

    /** Deletes the song from the media store and the disk; asks the system first when it must. */
    private void deleteSong() {
        try {
            // Deletes the media store row by the song's id; an exception here means nothing was
            // deleted and the file stays on disk.
            getActivity().getContentResolver().delete(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), null, null);
        } catch (SecurityException e) {
            // The version check comes first because RecoverableSecurityException exists only from
            // API level Q. Any other security failure ends in a plain dismiss.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                requestAccess();
                try {
                    // The system asks the user, and the answer arrives in onActivityResult with
                    // REQUEST_DELETE, which calls deleteSong again.
                    startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction()
                            .getActionIntent().getIntentSender(), REQUEST_DELETE, null, 0, 0, 0, null);
                    // Returns without dismissing, so the fragment stays attached to receive that
                    // result.
                    return;
                } catch (IntentSender.SendIntentException ignored) {
                    // not deleted
                }
            }
            // Allows state loss, since this can run from an activity result or a dialog callback
            // after the state may have been saved.
            dismissAllowingStateLoss();
            return;
        }
        // The file is removed only when a path is known, and the result of File.delete is not
        // checked.
        if (song.getPath() != null) {
            new File(song.getPath()).delete();
        }
        // The song leaves the player queue and this list, then the deleteSong notification tells
        // other screens to drop it from their own lists.
        PlayerService.removeFromQueue(song);
        if (songAdapter != null) {
            songAdapter.removeSong(song);
        }
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.deleteSong, song);
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the delete request, or any other request code, just
        // closes the popup.
        if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            deleteSong();
        } else {
            dismissAllowingStateLoss();
        }
    }
}
