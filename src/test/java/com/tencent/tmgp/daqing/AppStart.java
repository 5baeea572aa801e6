package com.tencent.tmgp.daqing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: Robolectric is the host here, and this does the host's part. It launches MainActivity
 * as Android would, agrees on the consent dialog, launches the LuaActivity that MainActivity
 * started (the engine stand-in runs -Dcorona.main) and lets the main looper run for delayed work.
 * -Dadmonitor.url points the ad monitor at a server (by default the stand-in's address on loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Longe9ADMonitorSDK.getInstance().setADUrl(System.getProperty("admonitor.url", "http://127.0.0.1:8099/event"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("consent dialog: " + ((TextView) dialog.findViewById(R.id.frag_privacy_content)).getText());
            dialog.findViewById(R.id.frag_privacy_agree_tv).performClick();
            System.out.println("pressed 同意");
        }
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        System.out.println("MainActivity finished: " + main.get().isFinishing() + ", started: " + next.getComponent().getClassName());
        Robolectric.buildActivity(LuaActivity.class, next).setup();
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            printTexts("dialog on screen: ", shown.getWindow().getDecorView());
        }
        System.out.println("isAccept stored: " + SPUtil.getInstance().get("isAccept", false)
                + ", open_times: " + SPUtil.getInstance().get("open_times", 0L));
    }

    private static void printTexts(String prefix, View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
