/*
 * Stand-in for the ad service's banner view (not served here). It serves no ads: every load
 * reports a failure to the listener, so the app keeps the banner hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // 3: no ad to show
            listener.onAdFailedToLoad(3);
        }
    }
}
