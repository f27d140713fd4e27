// Stand-in for the Google Mobile Ads SDK's AdSize: only the banner size is asked for, and the
// placeholder always has a banner's height.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
