/*
 * Base for fragments that inflate a layout, bind its views, and listen to player notifications
 * only while their view exists. Subclasses name the layout and the notification ids. Each
 * notification is forwarded to onPlayerNotification, which does nothing unless overridden.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import musicplayer.audioplayer.equalizer.heromusicplayer.utils.PlayerNotificationManager;

/**
 * Inflates getLayoutId(), binds its views, and while the view lives hands each of
 * getObservedNotifications() to onPlayerNotification.
 */
public abstract class BaseNotificationFragment extends Fragment {
    private Unbinder unbinder;

    /**
     * One delegate instance lives as long as the fragment, so removeObserver gets the same object
     * that addObserver registered.
     */
    private final PlayerNotificationManager.PlayerNotificationCenterDelegate delegate =
            new PlayerNotificationManager.PlayerNotificationCenterDelegate() {
                @Override
                public void onReceivedPlayerNotification(int id, Object... args) {
                    onPlayerNotification(id, args);
                }
            };

    protected abstract int getLayoutId();

    protected abstract int[] getObservedNotifications();

    protected void onPlayerNotification(int notification, Object... args) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int id : getObservedNotifications()) {
            PlayerNotificationManager.addObserver(delegate, id);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the ids returned now, so getObservedNotifications must give the same ids it gave
        // in onViewCreated. The observers are removed before the views are unbound.
        for (int id : getObservedNotifications()) {
            PlayerNotificationManager.removeObserver(delegate, id);
        }
        unbinder.unbind();
        super.onDestroyView();
    }
}
