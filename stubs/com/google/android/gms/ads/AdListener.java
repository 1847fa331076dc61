/* Stand-in for the ad service's listener (not served here): d() an ad loaded, e() a load failed. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }

    public void e() {
    }
}
