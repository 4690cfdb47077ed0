package com.galvabex.turbovpnproxy;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

/**
 * An object used to specify the size of a banner ad request.
 */
@Deprecated
public final class BannerAdSize {
    @RecentlyNonNull
    public static final BannerAdSize SMART_BANNER = new BannerAdSize(-1, -2, "mb");

    @RecentlyNonNull
    public static final BannerAdSize BANNER = new BannerAdSize(320, 50, "mb");

    @RecentlyNonNull
    public static final BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250, "as");

    @RecentlyNonNull
    public static final BannerAdSize FULL_BANNER = new BannerAdSize(468, 60, "as");

    @RecentlyNonNull
    public static final BannerAdSize LEADERBOARD = new BannerAdSize(728, 90, "as");

    @RecentlyNonNull
    public static final BannerAdSize WIDE_SKYSCRAPER = new BannerAdSize(160, 600, "as");

    public final AdSize adSize;

    public BannerAdSize(@RecentlyNonNull AdSize adSize) {
        this.adSize = adSize;
    }
    /**
     * The type argument is ignored, so sizes differing only in type compare equal.
     */
    public BannerAdSize(int width, int height, String type) {
        this.adSize = new AdSize(width, height);
    }

    /**
     * Returns true if the given object is a BannerAdSize wrapping an equal AdSize.
     *
     * @param object the object to compare.
     * @return true if both wrap equal AdSize objects.
     */
    @Override
    public boolean equals(@RecentlyNonNull Object object) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(object instanceof BannerAdSize)) {
            return false;
        }

        BannerAdSize that = (BannerAdSize) object;
        return this.adSize.equals(that.adSize);
    }

    /**
     * Returns the hash code of the wrapped AdSize.
     */
    @Override
    public int hashCode() {
        // Delegating to adSize keeps hashCode consistent with equals.
        return this.adSize.hashCode();
    }

    /**
     * Returns the string representation of the wrapped AdSize.
     */
    @Override
    @RecentlyNonNull
    public String toString() {
        return adSize.toString();
    }
}
