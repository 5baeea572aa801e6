/*
 * Checks the app's start-up wiring under Robolectric: the SDKs set up when the Application starts,
 * the first-launch consent flow and the monitor events it sends, open_times counting on later
 * launches, and the Lua functions the game reaches through the global libobjc table. Event bodies
 * go to a MockWebServer whose address replaces the monitor URL in setUp. Lua chunks run through
 * LuaHarness, which also idles the main looper. SPUtil holds the stored isAccept and open_times
 * values that several tests read back.
 */
package com.tencent.tmgp.daqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.dc.admonitor.sdk.utils.Tools;
import com.dc.plugin_protocol.AgreementSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled from server threads and polled from the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Backslashes are dropped so escaped quotes inside nested JSON strings match the
                // plain "key":"value" patterns the tests look for.
                events.add(request.getBody().readUtf8().replace("\\", ""));
                return new MockResponse();
            }
        });
        server.start();
        // The monitor is a singleton, so each test points it at its own server.
        Longe9ADMonitorSDK.getInstance().setADUrl(server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void appStartSetsUpTheSdks() {
        // No activity is launched here: these values come from the Application that Robolectric
        // creates before the test.
        assertTrue(AgreementSdk.getInstance().isChineseMainland);
        assertEquals(R.drawable.protocol_logo, AgreementSdk.getInstance().getLogoRes());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void firstLaunchEventsReachTheMonitor() throws Exception {
        // The OAID set here must show up next to open_times 1; it is cleared again at the end.
        MdidSdkHelper.setOaid("oaid-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        LuaHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.frag_privacy_agree_tv).performClick();
        // Each pattern must appear in some recorded body: the event before the consent answer, the
        // one after it with reason 1, the activate event, and the data with the OAID and
        // open_times 1 for a first launch.
        String[] expected = {"\"msg_tag\":\"before_protocol\"", "\"reason\":\"1\",\"msg_tag\":\"after_protocol\"",
                "\"event_tag\":\"activate_tag\"", "\"oaid\":\"oaid-1\",\"open_times\":1"};
        for (String event : expected) {
            // Each pattern gets up to 100 polls of 50 ms, with the main looper idled between polls
            // so posted work can send further events.
            for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains(event)); i++) {
                Thread.sleep(50);
                LuaHarness.idle();
            }
            assertTrue(event, events.stream().anyMatch(e -> e.contains(event)));
        }
        MdidSdkHelper.setOaid("");
    }

    @Test
    public void laterLaunchSkipsTheDialogAndCountsOpenTimes() {
        // With consent already stored, no dialog shows; each launch goes straight to LuaActivity
        // and finishes MainActivity.
        SPUtil.getInstance(app).put("isAccept", true);
        for (long times = 1; times <= 2; times++) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(LuaActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.get().isFinishing());
            // Five seconds of looper time let delayed start-up work run; it raises open_times by
            // one per launch, giving 1 and then 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(times, SPUtil.getInstance().get("open_times", 0L));
        }
    }

    @Test
    public void libobjcHoldsEveryFunction() {
        LuaHarness.start();
        // Each of the 20 names must be a function in libobjc; the assert message names the one
        // that fails.
        LuaHarness.run("for _, name in ipairs({'login', 'logout', 'getLoginRecord', 'pay', 'qyOnline', 'showPersonCheckList',"
                + " 'showThirdPartList', 'base64', 'adCustom', 'adExtension', 'subData', 'showVerify', 'addUserIdentifier',"
                + " 'userAgree', 'showHomePage', 'showUserAgreement', 'showPrivacyPolicy', 'copy', 'channelId', 'getDeviceToken'}) do"
                + " assert(type(libobjc[name]) == 'function', name) end");
    }

    @Test
    public void base64OfAFile() throws Exception {
        File file = File.createTempFile("img", ".bin");
        // Includes a zero byte and bytes above 0x7f, which are negative as Java bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 7};
        Files.write(file.toPath(), bytes);
        LuaHarness.start();
        // A path that does not exist must give nil rather than raise an error.
        LuaHarness.run("assert(libobjc.base64('" + file.getPath() + "') == '" + Base64.getEncoder().encodeToString(bytes) + "')"
                + " assert(libobjc.base64('" + file.getPath() + ".missing') == nil)");
    }

    @Test
    public void base64PadsShortGroups() {
        // Lengths 0 to 3 cover every padding case: 0 bytes give an empty string, 1 byte gives two
        // '=' (0xfb encodes as +w==), 2 bytes give one '=', and 3 bytes give none.
        for (int len = 0; len <= 3; len++) {
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (0xfb + i);
            }
            assertEquals(Base64.getEncoder().encodeToString(bytes), new String(Base64LuaFunction.encode(bytes)));
        }
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        LuaHarness.start();
        LuaHarness.run("libobjc.copy('label', '复制的文字')");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the text of the clip's first item is checked, not the label.
        assertEquals("复制的文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelIdAndDeviceToken() {
        LuaActivity activity = LuaHarness.start();
        // channelId must return the number 1101, and getDeviceToken the same id that
        // Tools.getDeviceId gives for the activity.
        LuaHarness.run("assert(libobjc.channelId() == 1101)"
                + " assert(libobjc.getDeviceToken() == '" + Tools.getDeviceId(activity) + "')");
    }

    @Test
    public void wrongOrMissingArgumentsRaiseLuaErrors() {
        LuaHarness.start();
        // pcall catches each error, and find with plain set to true matches the parentheses
        // literally. The message must therefore name the argument position and both types, e.g.
        // the fifth subData argument 'x' where a number is expected.
        LuaHarness.run("local function fails(expected, f, ...)"
                + " local ok, err = pcall(f, ...) assert(not ok and err:find(expected, 1, true), tostring(err)) end"
                + " fails('bad argument #1 (string expected, got nil)', libobjc.base64)"
                + " fails('bad argument #2 (string expected, got nil)', libobjc.copy, 'label')"
                + " fails('bad argument #1 (function expected, got number)', libobjc.login, 5)"
                + " fails('bad argument #5 (number expected, got string)', libobjc.subData, '1', 'r', 's', 'p', 'x', 1)"
                + " fails('bad argument #1 (boolean expected, got string)', libobjc.showHomePage, 'yes')");
    }

    @Test
    public void spUtilReturnsTheDefaultsType() {
        // get returns a value of the default's type: Boolean for false, Long for 0L. The
        // no-argument getInstance() then reads what was put through getInstance(app).
        SPUtil sp = SPUtil.getInstance(app);
        assertEquals(Boolean.FALSE, sp.get("isAccept", false));
        assertEquals(0L, sp.get("open_times", 0L));
        sp.put("isAccept", true);
        sp.put("open_times", 3L);
        assertEquals(Boolean.TRUE, SPUtil.getInstance().get("isAccept", false));
        assertEquals(3L, SPUtil.getInstance().get("open_times", 0L));
        // A key that was never stored yields its default.
        assertFalse((Boolean) sp.get("other", false));
    }
}
