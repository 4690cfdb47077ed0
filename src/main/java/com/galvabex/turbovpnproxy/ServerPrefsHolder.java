package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Editor of the "mypref_server" preferences, where the dashboard keeps the selected server.
 */
public class ServerPrefsHolder {
    public final SharedPreferences.Editor editor;

    public ServerPrefsHolder(Context context) {
        editor = context.getSharedPreferences("mypref_server", Context.MODE_PRIVATE).edit();
    }
}
