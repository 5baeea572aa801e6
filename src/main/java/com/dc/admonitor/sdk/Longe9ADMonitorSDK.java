/*
 * Gathers app and device identifiers into one ADinfo record, then builds an event pipeline
 * (sender, server, repository, in-flight holder) that queues and uploads events. Callers first run
 * an initActivate overload or activate; these store the application context, fill the identifiers
 * and wire the pipeline. Until that wiring exists, custom, extensionEvent and clientEvent drop
 * their events. A network listener passes connectivity changes to the sender, and the two static
 * flags decide whether EventSender may upload a given event. Setup failures are printed and
 * appended to the record's error text instead of being thrown.
 */
package com.dc.admonitor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dc.admonitor.sdk.api.IEventRepository;
import com.dc.admonitor.sdk.api.IEventSender;
import com.dc.admonitor.sdk.api.IEventSendingHolder;
import com.dc.admonitor.sdk.api.IEventServer;
import com.dc.admonitor.sdk.core.EventSender;
import com.dc.admonitor.sdk.longe9.DcEvent;
import com.dc.admonitor.sdk.longe9.EventRepository;
import com.dc.admonitor.sdk.longe9.EventSendingHolder;
import com.dc.admonitor.sdk.longe9.EventServer;
import com.dc.admonitor.sdk.utils.ADinfo;
import com.dc.admonitor.sdk.utils.Action1;
import com.dc.admonitor.sdk.utils.Config;
import com.dc.admonitor.sdk.utils.GoogleAdIDUtils;
import com.dc.admonitor.sdk.utils.NetWorkMonitorManager;
import com.dc.admonitor.sdk.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Longe9ADMonitorSDK {
     private static final String
            TAG = Longe9ADMonitorSDK.class.getSimpleName();
    private Context mContext;
    /**
     * Tag values used as the event tag for extension, client and activation events.
     */
    public static final String EVENT_EXTENSION = "extension_tag"/*扩展标签*/, EVENT_CLIENT = "client_tag", EVENT_ACTIVATE = "activate_tag";
    private static final String SP_ADMONITOR = "ADMonitor";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Longe9ADMonitorSDK instance;
    private IEventSender mEventSender;
    private IEventServer mEventServer;
    private IEventRepository mEventRepository;
    private IEventSendingHolder mSendingHolder;
    /**
     * Read by EventSender: when true, an event is uploaded only if isAcceptProtocol is true or its
     * extra text contains "uuid". It also makes clientEvent skip the advertising-ID lookup.
     */
    public static boolean isChineseMainland = false;
    private GoogleAdIDUtils mGoogleAdIDUtils;
    /**
     * Shared record filled during init and read for cp_app_id by every event builder; the shorter
     * initActivate overloads take their missing arguments from its current fields.
     */
    private ADinfo mAdInfo = new ADinfo();
    public static boolean isAcceptProtocol = false;

    public static Longe9ADMonitorSDK getInstance() {
        if (instance == null) {
            synchronized (Longe9ADMonitorSDK.class) {
                if (instance == null)
                    instance = new Longe9ADMonitorSDK();
            }
        }
        return instance;
    }

    /**
     * Null until initActivate or activate has run.
     */
    public Context getAppContext(){
        return mContext;
    }

    private Longe9ADMonitorSDK() {
    }

    public void setADUrl(String ad_monitor_url){
        this.mAdInfo.ad_monitor_url = ad_monitor_url;
    }

    /**
     * Each shorter overload fills its missing arguments from the current mAdInfo values and ends
     * in the eight-argument version; overloads without virtual_retail_id pass null for it.
     */
    public void initActivate(Activity activity, String ad_app_key) {
        initActivate(activity, ad_app_key, this.mAdInfo.cp_app_id, this.mAdInfo.retail_id);
    }

    public void initActivate(Activity activity, String ad_app_key, int cp_app_id, int retail_id) {
        initActivate(activity, ad_app_key, cp_app_id, retail_id, this.mAdInfo.cp_app_key);
    }

    public void initActivate(Activity activity, String ad_app_key, int cp_app_id, int retail_id, String cp_app_key) {
        initActivate(activity, ad_app_key, cp_app_id, retail_id, this.mAdInfo.ad_uuid, this.mAdInfo.channel_id, cp_app_key,null);
    }

    public void initActivate(final Activity act, String ad_app_key, int cp_app_id, int retail_id, String cp_app_key,String virtual_retail_id) {
        initActivate(act, ad_app_key, cp_app_id, retail_id, this.mAdInfo.ad_uuid, this.mAdInfo.channel_id, cp_app_key,virtual_retail_id);
    }

    public void initActivate(Activity act, String ad_app_key, int cp_app_id, int retail_id, String ad_uuid, int channel_id) {
        initActivate(act,ad_app_key, cp_app_id, retail_id, ad_uuid, channel_id, this.mAdInfo.cp_app_key,null);
    }

    public void initActivate(Activity activity, String ad_app_key, int cp_app_id, int retail_id, String ad_uuid, int channel_id, String cp_app_key,String virtual_retail_id) {
        try {
            // Keeps the application context rather than the Activity, so the singleton does not
            // hold the Activity after it ends.
            mContext = activity.getApplicationContext();
            /*賦值参数*/
            mAdInfo.ad_app_key = ad_app_key;
            mAdInfo.cp_app_id = cp_app_id;
            mAdInfo.retail_id = retail_id;
            mAdInfo.ad_uuid = ad_uuid;
            mAdInfo.channel_id = channel_id;
            mAdInfo.cp_app_key = cp_app_key;
            mAdInfo.virtual_retail_id = virtual_retail_id;
            /*補全信息*/
            fullADinfo();
            String verName = getVerName(mContext);
            // getVerName returns an empty string on failure, and in that case Config.version keeps
            // its previous value.
            if (! TextUtils.isEmpty(verName)){
                Config.version =verName;
            }
            /*执行发送Loop*/
            initLoopAndSend(cp_app_id);
        } catch (Exception e) {
            // If the failure happens before initLoopAndSend, no new sender is wired, and later
            // events are handled by whatever sender existed before.
            logException(e);
        }
    }

    /**
     * 传参去激活接口
     */
    public void activate(Activity activity, int cp_app_id, int retail_id) {
        // Unlike initActivate, this skips fullADinfo and the version lookup; it only updates
        // cp_app_id and retail_id before rewiring the pipeline.
        try {
            mContext = activity.getApplicationContext();
            /*赋值参数*/
            mAdInfo.cp_app_id = cp_app_id;
            mAdInfo.retail_id = retail_id;
            /*执行发送Loop*/
            initLoopAndSend(cp_app_id);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Three independent try blocks, so a failure in one lookup does not stop the others.
     */
    private void fullADinfo() {
            /*補全信息*/
        try {
            SharedPreferences sp = mContext.getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE);
            // A stored deviceId wins; otherwise Tools.getDeviceId is used. The result is not
            // written back here, so it is looked up again on each init.
            if (TextUtils.isEmpty(sp.getString("deviceId", ""))) {
                mAdInfo.deviceId = Tools.getDeviceId(mContext);
            } else {
                mAdInfo.deviceId = sp.getString("deviceId", "");
            }
            mAdInfo.deviceType = sp.getString("deviceType", "");
        } catch (Exception e) {
            logException(e);
        }
        try {
            // Filled only when empty, so a value set earlier (for example through getADInfo) is
            // kept.
            if (TextUtils.isEmpty(mAdInfo.user_agent)) {
                mAdInfo.user_agent = Tools.getUseragent();
            }
        } catch (Exception e) {
            logException(e);
        }
        try {
            if (TextUtils.isEmpty(mAdInfo.ex_user_agent)){
                mAdInfo.ex_user_agent = Tools.getMozillaAgent();
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Builds a new sender on each call and injects the server, repository and holder; runOnce
     * returns early if any of the three is missing.
     */
    private void initLoopAndSend(int cp_app_id) {
        mEventSender = new EventSender();
        mEventServer = new EventServer();
        mEventRepository = new EventRepository();
        mSendingHolder = new EventSendingHolder();
        mEventSender.setServer(mEventServer);
        mEventSender.setRepository(mEventRepository);
        mEventSender.setSendingHolder(mSendingHolder);


        // Connectivity changes go to setNetworkStatus, which pauses or resumes the upload loop.
        NetWorkMonitorManager.getInstance().init(mContext);
        NetWorkMonitorManager.getInstance().setNetListener(new NetWorkMonitorManager.NetworkListener() {
            @Override
            public void onNetConnected(boolean isConnected) {
                System.out.println("NetWorkMonitorManager setNetListener isConnected = "+isConnected);
                mEventSender.setNetworkStatus(isConnected);
            }
        });

        SharedPreferences spAD = mContext.getSharedPreferences(SP_ADMONITOR, Context.MODE_PRIVATE);
        // The flag key is per app: for example, cp_app_id 1001 reads "isactivity1001". The flag is
        // only read here, so the activation event is queued on every init until it is true.
        boolean isActivity = spAD.getBoolean("isactivity" + cp_app_id, false);
        if (isActivity == false) {
            // The activation event carries an empty timestamp, unlike the other events, which
            // carry seconds.
            DcEvent event = new DcEvent("" + cp_app_id, EVENT_ACTIVATE, "", "", String.valueOf(cp_app_id));
            mEventSender.send(event);
        }
    }


    public void custom(String event_id, String event_tag, String data) {
        // Events with no id or no tag are dropped without notice.
        if (TextUtils.isEmpty(event_id) || TextUtils.isEmpty(event_tag)) {
            return;
        }
        // Unix time in seconds as text: for example, 1234567 ms gives "1234".
        String ts = "" + System.currentTimeMillis() / 1000;
        DcEvent event = new DcEvent(event_id, event_tag, data, ts, String.valueOf(mAdInfo.cp_app_id));
        // Before init there is no sender, so the event is dropped.
        if (mEventSender != null) {
            mEventSender.send(event);
        }
    }

    public void extensionEvent(String extraData) {
        String ts = "" + System.currentTimeMillis() / 1000;
        DcEvent event = new DcEvent("", EVENT_EXTENSION, extraData, ts, String.valueOf(mAdInfo.cp_app_id));
        if (mEventSender != null) {
            mEventSender.send(event);
        }
    }

    public void clientEvent(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        // The event must be sent once, from either the advertising-ID callback or the one-second
        // fallback timer, whichever comes first; compareAndSet lets only the first caller through.
        AtomicBoolean needSent = new AtomicBoolean(true);
        // A final alias the anonymous classes can capture; it is the same JSONObject as data, so
        // an "aaid" put into either name appears in the sent payload.
        JSONObject finalData = data;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!needSent.compareAndSet(true, false)) return;
                if (mEventSender != null) {
                    DcEvent event = new DcEvent("", EVENT_CLIENT, finalData.toString(), "" + System.currentTimeMillis() / 1000, String.valueOf(mAdInfo.cp_app_id));
                    mEventSender.send(event);
                }
            }
        };
        // Created lazily with the stored mContext and reused on later calls.
        if (mGoogleAdIDUtils == null){
            mGoogleAdIDUtils = new GoogleAdIDUtils(mContext);
        }
        if (!isChineseMainland) {
            mGoogleAdIDUtils.getAdId(new Action1<String>() {
                @Override
                public void call(String aaid) {
                    // An empty ID leaves "aaid" out, but the event is still sent.
                    if (!TextUtils.isEmpty(aaid)) {
                        try {
                            finalData.put("aaid", aaid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    runnable.run();
                }
            });
        } else {
            // This branch does no lookup, so only the timer sends the event, about one second
            // later, with an empty "aaid".
            try {
                data.put("aaid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fallback: if the ID lookup has not answered within 1000 ms, the event goes out without
        // aaid. A later callback finds needSent false and sends nothing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
                // One run only, so the timer's thread is ended here.
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Only releases the network monitor; the sender and its timer are not touched here.
     */
    public static void destroyMonitorSDK() {
        NetWorkMonitorManager.destroy();
    }

    public ADinfo getADInfo() {
        return mAdInfo;
    }

    private void logException(Exception e) {
        e.printStackTrace();
        // Appends each message after a "###" separator, so several setup failures collect in one
        // string.
        mAdInfo.error = mAdInfo.error + "###" + e.getMessage();
    }

    /**
     * Returns an empty string when the package is not found.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
