/*
 * Turns one DcEvent into a JSON POST and sends it with OkHttp asynchronously. The request also
 * carries the app and device fields of the SDK's ADinfo and the retry count. The outcome goes to
 * the completion. A successful activate event first sets a per-app flag in SharedPreferences.
 * cancel stops every call made through this server's own client.
 */
package com.dc.admonitor.sdk.longe9;

import android.content.Context;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventServer;
import com.dc.admonitor.sdk.utils.ADinfo;
import com.dc.admonitor.sdk.utils.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * POSTs one event as JSON to ADinfo.ad_monitor_url. Calls are enqueued, so the completion always
 * comes later on an OkHttp thread: true on a 2xx answer, false otherwise or when cancelled.
 */
public class EventServer implements IEventServer {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client per server, so cancel reaches only the calls made through it.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public void sendToServer(final IEvent event, int count, final Completion completion) {
        // Precondition: the event must be a DcEvent, or this cast throws before any request is
        // built.
        final DcEvent e = (DcEvent) event;
        // ADinfo is read at send time, so a change made to it shows in the next request.
        ADinfo info = Longe9ADMonitorSDK.getInstance().getADInfo();
        Map<String, Object> body = new HashMap<>();
        body.put("event_id", e.event_id);
        body.put("event_tag", e.event_tag);
        body.put("extra", e.extra);
        body.put("ts", e.ts);
        body.put("cp_app_id", e.cp_app_id);
        body.put("ad_app_key", info.ad_app_key);
        body.put("retail_id", info.retail_id);
        body.put("cp_app_key", info.cp_app_key);
        body.put("ad_uuid", info.ad_uuid);
        body.put("channel_id", info.channel_id);
        body.put("virtual_retail_id", info.virtual_retail_id);
        body.put("device_id", info.deviceId);
        body.put("device_type", info.deviceType);
        body.put("user_agent", info.user_agent);
        body.put("ex_user_agent", info.ex_user_agent);
        body.put("version", Config.version);
        // The count is put as an int, so it goes out as a JSON number.
        body.put("count", count);
        Request request = new Request.Builder().url(info.ad_monitor_url)
                .post(RequestBody.create(JSON, new JSONObject(body).toString())).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                completion.complete(event, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = response.isSuccessful();
                // Closed at once because only the status is used; leaving the body open would hold
                // the connection.
                response.close();
                // An accepted activate event is never queued again for this cp_app_id.
                if (success && Longe9ADMonitorSDK.EVENT_ACTIVATE.equals(e.event_tag)) {
                    // The key joins "isactivity" with the event's cp_app_id, so each app id gets
                    // its own flag; apply may finish the disk write after the completion runs.
                    Longe9ADMonitorSDK.getInstance().getAppContext().getSharedPreferences("ADMonitor", Context.MODE_PRIVATE)
                            .edit().putBoolean("isactivity" + e.cp_app_id, true).apply();
                }
                completion.complete(event, success);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancelled calls end through onFailure, so their completions report false.
        mClient.dispatcher().cancelAll();
    }
}
