package com.jaldenix.NLib.GCM;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.jaldenix.NLib.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Gets the GCM server's answers through the GCM client: sends a new registration id with the
 * GAME_ID to the registration server, and shows push messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /** Counts the push messages, so each gets its own id above the local push ids. */
    private static int m_nPushCount = 0;

    private static void DEBUG_LOG(String Msg) {
        Cocos2dxActivity.DEBUG_LOG(TAG, Msg);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        DEBUG_LOG("onRegistered: " + registrationId);
        GCMInterface.registerResult(sendRegistrationId(registrationId));
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        DEBUG_LOG("onUnregistered: " + registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        m_nPushCount++;
        DEBUG_LOG("onMessage: " + m_nPushCount);
        GCMInterface.showMessage(context, context.getPackageName(), GCMInterface.getPUSH_ID(m_nPushCount), R.drawable.icon,
                intent.getStringExtra("title"), intent.getStringExtra("msg"), Cocos2dxActivity.class);
    }

    @Override
    protected void onError(Context context, String errorId) {
        DEBUG_LOG("onError: " + errorId);
        GCMInterface.registerResult(false);
    }

    /** Posts the registration id and the GAME_ID to the registration server; true when it answers 200. */
    private static boolean sendRegistrationId(String registrationId) {
        try {
            String body = "regId=" + URLEncoder.encode(registrationId, "UTF-8")
                    + "&gameId=" + URLEncoder.encode(GCMInterface.getGAME_ID(), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(GCMInterface.getSERVICE_REGIST_URL()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            DEBUG_LOG("sendRegistrationId: " + e);
            return false;
        }
    }
}
