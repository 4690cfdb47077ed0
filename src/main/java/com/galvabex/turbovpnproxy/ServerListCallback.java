/*
 * Fills the splash activity's static server list from an encrypted API response. On success the
 * body is decrypted with the activity's static key. The text is parsed as JSON, and each object in
 * its Data array becomes a DownloadTask holding name, flag image, config, username and password.
 * Decryption and JSON errors are printed and swallowed, and failed calls are ignored.
 */
package com.galvabex.turbovpnproxy;

import android.util.Log;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListCallback implements ApiCallback<String> {
    /**
     * The activity argument is not kept; all reads and writes go through GbvSplashActivity's
     * static fields.
     */
    public ServerListCallback(GbvSplashActivity gbvSplashActivity) {
    }

    @Override
    public void onResponse(ApiCall<String> apiCall, ApiResponse<String> apiResponse) {

        Log.e("DQP__", "--onResponse.isSuccessful------- " + apiResponse.isSuccessful());
        Log.e("DQP__", "--onResponse.message------- " + apiResponse.raw.message);
        Log.e("DQP__", "--onResponse.body------- " + apiResponse.body);

        // A non-successful response leaves the existing server list untouched.
        if (apiResponse.isSuccessful()) {
            try {
                String decryptedMsg = AppShareUtil.decrypt(apiResponse.body, GbvSplashActivity.appKey);
                // The decrypted payload carries server credentials, so only its length is logged
                Log.e("DQP__", "--decryptedMsg length------- " + (decryptedMsg == null ? 0 : decryptedMsg.length()));
                // Clearing comes after decryption, so a decryption exception skips it and the
                // previous list survives.
                GbvSplashActivity.serverList.clear();
                try {

                    // A missing Data key or any missing field throws JSONException, ending the
                    // loop; entries added before that point stay in the list, so it may be partly
                    // filled.
                    JSONObject jsonObject = new JSONObject(decryptedMsg);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String Name = obj.getString("Name");
                        String Image = obj.getString("Image");
                        String Ovpn = obj.getString("Ovpn");
                        String Username = obj.getString("Username");
                        String Password = obj.getString("Password");

                        DownloadTask dt = new DownloadTask();
                        dt.country = Name;
                        dt.flag = Image;
                        dt.ovpn = Ovpn;
                        dt.ovpnUserName = Username;
                        dt.ovpnUserPassword = Password;


                        GbvSplashActivity.serverList.add(dt);
                        Log.e("DQP__", "--serverLists------- " + GbvSplashActivity.serverList);
                        // get(i) returns the entry just added only because the list was cleared
                        // before the loop began.
                        Log.e("DQP__", "--serverLists------- " + GbvSplashActivity.serverList.get(i).country);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call failures are dropped without logging or retry, so the server list keeps whatever it
     * held before.
     */
    @Override
    public void onFailure(ApiCall<String> apiCall, Throwable throwable) {

    }
}
