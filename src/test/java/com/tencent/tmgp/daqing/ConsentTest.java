/*
 * Exercises the consent dialogs from MainActivity's first launch and from the Lua showHomePage and
 * document functions. A MockWebServer answers every path with a small HTML page naming that path,
 * so a fetched document reads as doc /path. It records monitor events posted to /ev and holds
 * /late until the latch opens. consent, doc and links read the dialogs tracked by ShadowDialog:
 * doc returns title:text, optionally waiting for a fetched page, and links clicks every link in a
 * text view and lists what each one opened.
 */
package com.tencent.tmgp.daqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.utils.Tools;
import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.dialog.ReconfirmDialog;
import com.dc.plugin_protocol.tools.DialogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final MockWebServer server = new MockWebServer();
    private final CountDownLatch late = new CountDownLatch(1);
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // DialogUtils is a shared singleton; each test first calls exit() on it so it starts from
        // the same state.
        DialogUtils.getInstance().exit();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // A /late request is answered only after the test releases the latch, or after 5
                // seconds.
                if (r.getPath().equals("/late")) late.await(5, TimeUnit.SECONDS);
                if (r.getPath().equals("/ev")) events.add(r.getBody().readUtf8().replace("\\", ""));
                // Every path, /ev included, gets a body naming its path, which the document
                // dialogs show as doc /path.
                return new MockResponse().setBody("<p>doc " + r.getPath() + "</p>");
            }
        });
        server.start();
        // Monitor events go to /ev, the only path whose bodies are recorded.
        Longe9ADMonitorSDK.getInstance().setADUrl(url("/ev"));
    }

    @After
    public void tearDown() throws Exception {
        late.countDown();
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private Dialog consent() {
        // Kept in main so tests can check what the activity started and whether it finishes.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LuaHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String doc(Dialog d, boolean fetched) throws InterruptedException {
        TextView tv = d.findViewById(R.id.frag_textView);
        // Only when fetched: up to 250 polls of 20 ms, about 5 s, idling the looper so the posted
        // page text can land; text that never arrives leaves an empty document.
        for (int i = 0; fetched && i < 250 && tv.length() == 0; i++) {
            Thread.sleep(20);
            LuaHarness.idle();
        }
        // Whitespace runs collapse to single spaces so the rendered HTML compares as one line,
        // giving e.g. 用户协议:doc /c.
        return ((TextView) d.findViewById(R.id.comm_title_tv)).getText() + ":" + tv.getText().toString().replaceAll("\\s+", " ").trim();
    }

    // clicks every link of the text view, listing link=title:document of the dialog it opened
    private static String links(Dialog d, int id, boolean fetched) throws InterruptedException {
        TextView tv = d.findViewById(id);
        Spanned s = (Spanned) tv.getText();
        StringBuilder b = new StringBuilder();
        for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
            c.onClick(tv);
            // Each click opens a new dialog, so the latest one belongs to this link.
            b.append(s.subSequence(s.getSpanStart(c), s.getSpanEnd(c))).append('=').append(doc(ShadowDialog.getLatestDialog(), fetched)).append(';');
        }
        return b.toString();
    }

    @Test
    public void firstLaunchShowsConsentWithLinksThenAgreeStartsGame() throws Exception {
        Dialog d = consent();
        assertTrue(d.isShowing());
        // With fetched false nothing is awaited: the first-launch dialog shows texts held by the
        // app rather than pages from the server.
        assertEquals("《用户协议》=用户协议:用户协议 此处为用户协议的内容。;《隐私政策》=隐私政策:隐私政策 此处为隐私政策的内容。;"
                + "《第三方共享清单》=第三方共享清单:第三方共享清单 此处为第三方共享清单的内容。;", links(d, R.id.frag_privacy_content, false));
        d.findViewById(R.id.frag_privacy_agree_tv).performClick();
        // Agreeing stores isAccept, starts LuaActivity, finishes MainActivity and closes every
        // dialog shown.
        assertEquals(true, SPUtil.getInstance().get("isAccept", false));
        assertEquals(LuaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        for (Dialog x : ShadowDialog.getShownDialogs()) assertFalse(x.isShowing());
    }

    @Test
    public void mainlandRefuseAsksAgainThenRefusesOrAgrees() throws InterruptedException {
        // Refuse first, then agree, each on a fresh launch. Refusing opens a ReconfirmDialog on
        // top while the consent dialog stays up. Either answer there closes both and finishes
        // MainActivity, and only agreeing stores isAccept and starts the next activity.
        for (boolean agree : new boolean[] {false, true}) {
            Dialog d = consent();
            d.findViewById(R.id.frag_privacy_reject_tv).performClick();
            Dialog r = ShadowDialog.getLatestDialog();
            assertTrue(r instanceof ReconfirmDialog && r.isShowing() && d.isShowing() && !main.isFinishing());
            r.findViewById(agree ? R.id.reconfirm_agree_tv : R.id.reconfirm_refuse_tv).performClick();
            assertTrue(main.isFinishing() && !d.isShowing() && !r.isShowing());
            assertEquals(agree, SPUtil.getInstance().get("isAccept", false));
            assertEquals(agree, shadowOf(main).getNextStartedActivity() != null);
        }
        // A refusal must send an event with the device's uuid, device_id and reason 2; it is
        // polled for up to about 5 s.
        String refused = "\"uuid\":\"" + Tools.getUUID(main) + "\",\"device_id\":\"" + Tools.getDeviceId(main) + "\",\"reason\":\"2\"";
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains(refused)); i++) Thread.sleep(50);
        assertTrue(events.stream().anyMatch(e -> e.contains(refused)));
    }

    @Test
    public void luaShowHomePageCallsBackIsAccept() throws Exception {
        LuaHarness.start();
        String call = "libobjc.showHomePage(%s, '" + url("/team") + "', '" + url("/privacy") + "', '" + url("/third")
                + "', function(e) got = e.isAccept end)";
        // With false, the normal consent dialog shows; the three addresses become its link
        // targets, so the reconfirm dialog's links fetch doc /team, doc /privacy and doc /third.
        LuaHarness.run(String.format(call, "false"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.frag_privacy_reject_tv).performClick();
        Dialog r = ShadowDialog.getLatestDialog();
        assertTrue(r instanceof ReconfirmDialog && d.isShowing());
        assertEquals("《用户协议》=用户协议:doc /team;《隐私政策》=隐私政策:doc /privacy;《第三方共享清单》=第三方共享清单:doc /third;",
                links(r, R.id.reconfirm_content, true));
        // Refusing calls back with isAccept false. With true, the dialog shows the variant whose
        // text starts with the updated-agreement wording, and agreeing calls back with true.
        r.findViewById(R.id.reconfirm_refuse_tv).performClick();
        LuaHarness.idle();
        LuaHarness.run("assert(got == false)");
        LuaHarness.run(String.format(call, "true"));
        d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.frag_privacy_content)).getText().toString().startsWith("我们更新了《用户协议》"));
        d.findViewById(R.id.frag_privacy_agree_tv).performClick();
        LuaHarness.idle();
        LuaHarness.run("assert(got == true)");
        for (Dialog x : ShadowDialog.getShownDialogs()) assertFalse(x.isShowing());
    }

    @Test
    public void luaDocumentFunctionsShowFetchedPages() throws Exception {
        LuaHarness.start();
        LuaHarness.run("libobjc.showPersonCheckList('" + url("/a") + "') libobjc.showThirdPartList('" + url("/b")
                + "') libobjc.showUserAgreement('" + url("/c") + "') libobjc.showPrivacyPolicy('" + url("/d") + "')");
        StringBuilder b = new StringBuilder();
        // Dialogs are read in the order shown: the check list and the third-party list have no
        // title, while the agreement and privacy dialogs do.
        for (Dialog d : ShadowDialog.getShownDialogs()) b.append(doc(d, true)).append(';');
        assertEquals(":doc /a;:doc /b;用户协议:doc /c;隐私政策:doc /d;", b.toString());
    }

    @Test
    public void documentAddressWithoutSchemeOpens() {
        LuaHarness.start();
        // An address without a scheme must still open the dialog; the .invalid domain never
        // resolves, so only the dialog is checked.
        LuaHarness.run("libobjc.showThirdPartList('www.example.invalid/list.html')");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void documentArrivingAfterDismissIsNotShown() throws Exception {
        LuaHarness.start();
        LuaHarness.run("libobjc.showUserAgreement('" + url("/late") + "')");
        Dialog d = ShadowDialog.getLatestDialog();
        // Back dismisses the dialog while /late is still held; the latch is then released so the
        // response arrives after the dismiss.
        d.findViewById(R.id.comm_back).performClick();
        late.countDown();
        okhttp3.Dispatcher calls = AgreementSdk.getInstance().getOkhttpClient().dispatcher();
        // Waits up to about 5 s for the shared OkHttp client to finish the call, then idles the
        // looper so any posted text would have been applied.
        for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) Thread.sleep(20);
        LuaHarness.idle();
        assertEquals(0, calls.runningCallsCount());
        // The title stays set, but the late page must not be applied: the text remains empty.
        assertEquals("用户协议:", doc(d, false));
        assertFalse(d.isShowing());
    }
}
