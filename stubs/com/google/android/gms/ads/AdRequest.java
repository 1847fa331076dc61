/* Stand-in for the ad service's request (not served here); it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
