/*
 * Pull-to-refresh layout whose scroll-up check can be handed to a callback set through
 * setCanChildScrollUpCallback; with no callback the stock SwipeRefreshLayout check is used.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.heromusic.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefresh extends SwipeRefreshLayout {
    private CanChildScrollUpCallback callback;

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback){
       callback = canChildScrollUpCallback;
    }

    public interface CanChildScrollUpCallback{
        boolean canChildScrollUp();
    }

    public CustomSwipeRefresh(Context context) {
        super(context);
    }

    public CustomSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets the callback decide whether the content can still scroll up
    @Override
    public boolean canChildScrollUp() {
        // A true result keeps the pull gesture from starting a refresh, so the callback decides
        // when the content counts as being at its top.
        if(callback!=null){
            return callback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
