/*
 * Lists folders in the shared name-and-count row, narrowed by folder name through FilterAdapter,
 * and hands row clicks and long clicks to listeners set by the screen. Each bind puts new
 * listeners on the recycled row that capture that row's folder, so a reused row never reports the
 * folder it showed before.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import musicplayer.audioplayer.equalizer.heromusicplayer.R;
import musicplayer.audioplayer.equalizer.heromusicplayer.model.Folder;

/**
 * Folder rows (name, song count); the search matches the name.
 */
public class FolderAdapter extends FilterAdapter<Folder> {
    public interface OnFolderClickListener {
        void onFolderClick(View view, Folder folder);
    }

    public interface OnFolderLongClickListener {
        boolean onFolderLongClick(View view, Folder folder);
    }

    /**
     * Either listener may stay null; clicks are then ignored and long presses are not consumed.
     */
    private OnFolderClickListener clickListener;
    private OnFolderLongClickListener longClickListener;

    public FolderAdapter() {
        // the same name and count cell as a genre
        super(R.layout.item_genre);
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        clickListener = listener;
    }

    public void setOnFolderLongClickListener(OnFolderLongClickListener listener) {
        longClickListener = listener;
    }

    public void setFolders(List<Folder> folders) {
        setItems(folders);
    }

    public void resetFilter() {
        filter(null);
    }

    @Override
    boolean matches(Folder folder, String query) {
        // Only the name counts and case is ignored; e.g. filter("jaz") keeps a folder named Jazz.
        return contains(folder.getName(), query);
    }

    @Override
    void bind(View row, final Folder folder) {
        ((TextView) row.findViewById(R.id.tv_name)).setText(folder.getName());
        ((TextView) row.findViewById(R.id.tv_song_count)).setText(songCount(row.getContext(), folder.getSongDetails().size()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFolderClick(v, folder);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                return longClickListener != null && longClickListener.onFolderLongClick(v, folder);
            }
        });
    }
}
