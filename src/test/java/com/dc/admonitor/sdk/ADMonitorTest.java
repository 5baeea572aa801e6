/*
 * Drives the ad-monitor SDK singleton against a local MockWebServer and checks which event bodies
 * reach it, how often and when. setUp resets the SDK's static consent flags and its network
 * monitor, points the SDK at the server and waits for the activate event of app id 4200 to be
 * accepted. Tests tag each event with a marker such as ~F~ and poll the recorded bodies through
 * count and await. The dispatcher's HOLD and ~F~ rules let a test keep a request in flight or make
 * one fail, and net switches connectivity through Robolectric's shadows.
 */
package com.dc.admonitor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dc.admonitor.sdk.utils.NetWorkMonitorManager;
import com.tencent.tmgp.daqing.LuaHarness;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ADMonitorTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server on its own port, and
     * setUp must point the shared SDK at it again.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Written from the server's dispatch threads and read by the test thread while polling, hence
     * a copy-on-write list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Released only in tearDown; until then every request whose body holds HOLD stays unanswered
     * for up to 20 seconds.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    /**
     * A process-wide singleton kept across tests, which is why setUp sets its static flags and URL
     * each time.
     */
    private final Longe9ADMonitorSDK sdk = Longe9ADMonitorSDK.getInstance();
    private Application app;
    private ConnectivityManager cm;
    private NetworkInfo online;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Bodies holding "HOLD" stay unanswered until tearDown; the first "~F~" gets a 500.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                String b = r.getBody().readUtf8();
                bodies.add(b);
                if (b.contains("HOLD")) hold.await(20, TimeUnit.SECONDS);
                // The body was added just above, so count("~F~") is 1 only for the first body with
                // that marker: that one gets 500, and a resend of it gets 200. Markers such as
                // ~F2~ do not contain ~F~ and are unaffected.
                return new MockResponse().setResponseCode(b.contains("~F~") && count("~F~") == 1 ? 500 : 200);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        cm = app.getSystemService(ConnectivityManager.class);
        online = cm.getActiveNetworkInfo();
        // The monitor outlives the test that made it (registered on an older Application): drop it.
        Field nm = NetWorkMonitorManager.class.getDeclaredField("instance");
        nm.setAccessible(true);
        nm.set(null, null);
        // Both flags are static and some tests change them, so each test starts from consent given
        // and outside the mainland.
        Longe9ADMonitorSDK.isAcceptProtocol = true;
        Longe9ADMonitorSDK.isChineseMainland = false;
        sdk.setADUrl(server.url("/").toString());
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Done in setUp and waited for, so the 4200 activate request is answered before a test
        // starts counting bodies.
        sdk.initActivate(act, "key1", 4200, 1);
        accepted(4200);
    }

    @After
    public void tearDown() throws Exception {
        // Released before shutdown so dispatch threads blocked on HOLD bodies return at once
        // instead of waiting out the 20-second timeout.
        hold.countDown();
        server.shutdown();
    }

    /**
     * Counts recorded bodies that contain every given part; with no parts, every body counts.
     */
    private int count(String... parts) {
        int n = 0;
        for (String b : bodies) {
            boolean all = true;
            for (String p : parts) all &= b.contains(p);
            if (all) n++;
        }
        return n;
    }

    private void await(int n, String... parts) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, and stops as soon as n matches exist; the
        // assertion then needs exactly n, so extra matches also fail, with parts[0] as the
        // message.
        for (int i = 0; i < 100 && count(parts) < n; i++) Thread.sleep(50);
        assertEquals(parts[0], n, count(parts));
    }

    // Waits until the server accepted the activate event of this app id and the sender removed it.
    private void accepted(int id) throws InterruptedException {
        // Polls the flag, e.g. isactivity4200 in the ADMonitor preferences, for up to about 5 s;
        // it returns even if the flag never turns true, leaving the failure to a later assertion.
        for (int i = 0; i < 100 && !app.getSharedPreferences("ADMonitor", 0).getBoolean("isactivity" + id, false); i++) Thread.sleep(50);
        Thread.sleep(100);
    }

    private void net(boolean on) {
        // A null active network reads as offline; going online restores the network captured in
        // setUp.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast to the monitor's receiver before net
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activateQueuedOncePerAppIdUntilAccepted() throws Exception {
        // The extra ck2 value must appear in the sent body. After acceptance, the same app id is
        // not queued again, while the new id 4202 is.
        sdk.initActivate(act, "key2", 4201, 7, "ck2");
        await(1, "activate_tag", "\"cp_app_id\":\"4201\"");
        assertTrue(bodies.toString().contains("ck2"));
        accepted(4201);
        sdk.initActivate(act, "key2", 4201, 7, "ck2");
        sdk.activate(act, 4202, 7);
        await(1, "activate_tag", "\"cp_app_id\":\"4202\"");
        // A re-sent 4201 activate would arrive during this pause and make the count 2.
        Thread.sleep(300);
        assertEquals(1, count("activate_tag", "\"cp_app_id\":\"4201\""));
    }

    @Test
    public void customExtensionAndClientEventsReachServer() throws Exception {
        sdk.custom("~C~", "c_tag", "d");
        sdk.extensionEvent("{\"m\":\"~E~\"}");
        sdk.clientEvent(new JSONObject().put("m", "~K~"));
        await(1, "~C~");
        await(1, "~E~");
        await(1, "~K~");
    }

    @Test
    public void failedSendIsKeptAndResentThenRemoved() throws Exception {
        // The first ~F~ send gets a 500. Each later custom call starts a send pass: the pass for
        // ~F2~ resends the kept ~F~ (count 2, answered 200), and the pass for ~F3~ finds it
        // removed, so the total stays 2.
        sdk.custom("~F~", "t", "");
        await(1, "~F~");
        Thread.sleep(300);
        sdk.custom("~F2~", "t", "");
        await(2, "~F~");
        Thread.sleep(300);
        sdk.custom("~F3~", "t", "");
        await(1, "~F3~");
        Thread.sleep(300);
        assertEquals(2, count("~F~"));
    }

    @Test
    public void beforeConsentOnMainlandOnlyUuidEventsLeave() throws Exception {
        // On the mainland without consent, only the event whose data carries a uuid goes out. ~G2~
        // is held, and the ~G3~ call after consent sends it.
        Longe9ADMonitorSDK.isChineseMainland = true;
        Longe9ADMonitorSDK.isAcceptProtocol = false;
        sdk.custom("~G1~", "t", "{\"uuid\":\"u\"}");
        sdk.custom("~G2~", "t", "x");
        await(1, "~G1~");
        Thread.sleep(300);
        assertEquals(0, count("~G2~"));
        Longe9ADMonitorSDK.isAcceptProtocol = true;
        sdk.custom("~G3~", "t", "");
        await(1, "~G2~");
    }

    @Test
    public void networkLostPausesAndCancelsBackResumes() throws Exception {
        // ~H~ stays in flight because of HOLD. Going offline keeps ~P~ unsent. Coming back sends
        // ~P~ and sends ~H~ a second time, so the in-flight request was cancelled and retried.
        sdk.custom("~H~", "t", "HOLD");
        await(1, "~H~");
        net(false);
        sdk.custom("~P~", "t", "");
        Thread.sleep(400);
        assertEquals(0, count("~P~"));
        net(true);
        await(1, "~P~");
        await(2, "~H~");
    }

    @Test
    public void atMostTenATickAndNoneTwiceInFlight() throws Exception {
        // Twelve events are queued offline; once back online, only ten go out in the first pass,
        // and nothing more follows within 300 ms.
        net(false);
        for (int i = 0; i < 12; i++) sdk.custom("~B" + i + "~", "t", "");
        net(true);
        await(10, "~B");
        Thread.sleep(300);
        assertEquals(10, count("~B"));
        // While ~HC~ is held in flight, the pass started by ~D~ must not send it again. That pass
        // also carries the two ~B events left over, so each of the twelve is sent exactly once.
        sdk.custom("~HC~", "t", "HOLD");
        await(1, "~HC~");
        sdk.custom("~D~", "t", "");
        await(1, "~D~");
        Thread.sleep(300);
        assertEquals(1, count("~HC~"));
        for (int i = 0; i < 12; i++) assertEquals(1, count("~B" + i + "~"));
    }

    @Test
    public void destroyMonitorSDKStopsNetworkMonitor() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The monitor registered on this Application in setUp must unregister its connectivity
        // receiver on destroy.
        assertTrue(shadowOf(app).hasReceiverForIntent(change));
        Longe9ADMonitorSDK.destroyMonitorSDK();
        assertFalse(shadowOf(app).hasReceiverForIntent(change));
    }

    @Test
    public void luaAdCustomAndAdExtension() throws Exception {
        // The Lua functions adCustom and adExtension must reach the same server as the Java calls.
        LuaHarness.start();
        LuaHarness.run("libobjc.adCustom('~L9~', 'l9_tag', 'd') libobjc.adExtension('{\"m\":\"~L10~\"}')");
        await(1, "~L9~");
        await(1, "~L10~");
    }
}
