/*
 * Robolectric tests of how the app wires the Qiyu customer-service SDK, read back through the
 * stub's static fields: what app start passed to Unicorn.config, how the handler for event type 5
 * prompts and answers for each permission scene, and that Unicorn.initSdk runs only after the
 * privacy dialog's agree click. Unicorn.started is static and shared, so the consent test clears
 * it before each launch.
 */
package com.tencent.tmgp.daqing;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutsideSdkTest {

    @Test
    public void appStartConfiguresCustomerService() {
        // Robolectric builds the application before each test, so these fields hold what its start
        // passed to Unicorn.config.
        YSFOptions o = Unicorn.options;
        assertSame(RuntimeEnvironment.getApplication(), Unicorn.context);
        assertTrue(o.isPullMessageFromServer && o.uiCustomization.screenOrientation == 2 && o.statusBarNotificationConfig != null);
        assertTrue(o.sdkEvents.eventProcessFactory.eventOf(5) instanceof QiyuRequestPermissionEvent);
        // Only type 5 has a handler here; type 4 must give null.
        assertNull(o.sdkEvents.eventProcessFactory.eventOf(4));
        assertTrue(Unicorn.imageLoader instanceof UILImageLoader);
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void permissionPromptByScene() {
        UnicornEventBase<RequestPermissionEventEntry> e = Unicorn.options.sdkEvents.eventProcessFactory.eventOf(5);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> got = new ArrayList<>();
        EventCallback<RequestPermissionEventEntry> cb = new EventCallback<RequestPermissionEventEntry>() {
            public void onProcessEventSuccess(RequestPermissionEventEntry entry) { got.add(entry); }
            public void onInterceptEvent() { got.add("cancel"); }
        };
        // Scene 10 with only the notification permission just shows a toast: no dialog opens, and
        // no callback fires, since got must end with exactly one item per case.
        e.onEvent(new RequestPermissionEventEntry(10, Arrays.asList(POST_NOTIFICATIONS)), act, cb);
        assertEquals("适配Android13,没有通知栏权限,需要给通知栏权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Columns are the scene type, the permissions, the feature named in the message, and the
        // permission wording as a regex. Case 7 accepts camera and storage in either order, and
        // the unknown x.Y adds nothing to the wording.
        Object[][] cases = {{8, Arrays.asList(RECORD_AUDIO), "语音", "麦克风"},
                {5, Arrays.asList(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO), "媒体", "多媒体文件"},
                {7, Arrays.asList(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, "x.Y"), "拍照", "(相机、存储|存储、相机)"},
                {1, Arrays.asList("x.Y"), "拍摄", "相关"}, {3, Arrays.asList(POST_NOTIFICATIONS), "", "通知栏权限"}};
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            RequestPermissionEventEntry entry = new RequestPermissionEventEntry((int) c[0], (List<String>) c[1]);
            e.onEvent(entry, act, cb);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(d).getMessage().toString().matches(
                    "为保证您" + c[2] + "功能的正常使用，需要使用您的" + c[3] + "权限，拒绝或取消不影响使用其他服务。"));
            // Even cases accept and expect the entry back, and odd ones refuse and expect
            // "cancel". For example, i = 1 (scene 5) clicks the negative button.
            d.getButton(i % 2 == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the work the click posted to the main looper before got is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 2 == 0 ? entry : "cancel", got.get(i));
        }
        assertEquals(cases.length, got.size());
    }

    @Test
    public void customerServiceStartsOnlyAfterConsent() {
        Longe9ADMonitorSDK.getInstance().setADUrl("http://127.0.0.1:1/"); // the events go nowhere but loopback
        // Clears the shared flag so that only this launch can set it.
        Unicorn.started = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Unicorn.started);
        // Agreeing in the privacy dialog is what makes the app call initSdk.
        ShadowDialog.getLatestDialog().findViewById(R.id.frag_privacy_agree_tv).performClick();
        assertTrue(Unicorn.started);
        Unicorn.started = false;
        // A new launch with the flag cleared starts the SDK without any dialog click, so consent
        // is kept past the first activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Unicorn.started);
    }
}
