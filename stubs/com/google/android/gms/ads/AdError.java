/* Stand-in for Google's ads SDK (play-services-ads), which no registry serves: loads answer on the main looper,
 * a well-formed ad unit id ("ca-app-pub-<digits>/<digits>") gets a plain placeholder ad, any other fails. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
