/*
 * Calls libobjc functions from Lua and checks both the table passed to the Lua callback and what
 * reached YSDK, Unicorn, CrashReport and the captcha dialog. Results cross back to Lua through
 * globals such as r, which a later chunk asserts on; run idles the main looper after each chunk so
 * posted callbacks have fired. YSDKApi and Unicorn keep static state, so setUp logs out, sets
 * account o1 on platform 1 and clears the chat user, source and failure code before every test.
 */
package com.tencent.tmgp.daqing;

import static com.tencent.tmgp.daqing.LuaHarness.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LuaSdkTest {
    @Before
    public void setUp() {
        LuaHarness.start();
        YSDKApi.logout();
        YSDKApi.setAccount(new UserLoginRet(1, "o1", "pf", "pk", "pay", "acc"));
        Unicorn.userInfo = new YSFUserInfo();
        Unicorn.serviceSource = null;
        Unicorn.failNextSetUserInfo(0);
    }

    @Test
    public void loginThenKickOut() {
        // The same callback is kept after login: the kick-out calls it again with statusCode 1 and
        // no uid.
        run("libobjc.login(function(t) r = t end)");
        run("assert(r.statusCode == 0 and r.uid == 'o1')");
        YSDKApi.kickOut();
        LuaHarness.idle();
        run("assert(r.statusCode == 1 and r.uid == nil)");
    }

    @Test
    public void loginRecordByPlatformThenLogout() {
        // Per platform {platform, sessionId, sessionType, openKey}: platform 1 takes openKey from
        // the fifth constructor value, platform 2 from the sixth.
        String[][] cases = {{"1", "openid", "kp_actoken", "pay"}, {"2", "hy_gameid", "wc_actoken", "acc"}};
        for (String[] c : cases) {
            YSDKApi.setAccount(new UserLoginRet(Integer.parseInt(c[0]), "o" + c[0], "pf", "pk", "pay", "acc"));
            run("libobjc.login(function() end) libobjc.getLoginRecord(function(t) r = t end)");
            run("assert(r.statusCode == 0 and r.open_id == 'o" + c[0] + "' and r.pf == 'pf' and r.pf_key == 'pk' and r.sessionId == '"
                    + c[1] + "' and r.sessionType == '" + c[2] + "' and r.openKey == '" + c[3] + "')");
        }
        // After logout, the record is still answered with statusCode 0 but with every field empty.
        run("libobjc.logout() libobjc.getLoginRecord(function(t) r = t end)");
        run("assert(r.statusCode == 0 and r.open_id == '' and r.pf == '' and r.sessionId == '' and r.sessionType == '' and r.openKey == '')");
    }

    @Test
    public void payStatusByResult() {
        // {ret, payState, flag, statusCode}; -1 = stand-in's default unpaid answer
        int[][] cases = {{-9, 0, 0, 1}, {0, 0, 0, 0}, {0, 1, 0, 3}, {-1, 0, 4001, 3}, {-1, 0, 3100, 2}};
        for (int[] c : cases) {
            // The first row sets no result. ok is true only when every order field is echoed back,
            // which the assertion expects exactly when statusCode is 0; e.g. ret 0 with payState 1
            // gives statusCode 3 and no echo.
            if (c[0] != -9) YSDKApi.setNextPayResult(c[0], c[1], c[2]);
            run("r = nil libobjc.pay('6', 'p1', 'z1', 'role1', 'ord1', '元宝', function(t) r = t end)");
            run("local ok = r.amount == '6' and r.orderId == 'ord1' and r.productId == 'p1' and r.zoneId == 'z1' and r.roleId == 'role1'"
                    + " assert(r.statusCode == " + c[3] + " and ok == " + (c[3] == 0) + ")");
        }
    }

    @Test
    public void qyOnlineSetsUserAndOpensChat() throws Exception {
        run("libobjc.qyOnline('u1', '角色', 'r1', 's1', '7', '100', 'show1', '繁體')");
        JSONArray data = new JSONArray(Unicorn.userInfo.data);
        StringBuilder kv = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // A value missing from an entry shows as - if the entry is hidden and ? otherwise;
            // mobile_phone and email are hidden without values.
            kv.append(o.getString("key")).append('=').append(o.optString("value", o.optBoolean("hidden") ? "-" : "?")).append(' ');
        }
        assertEquals("real_name=角色 mobile_phone=- email=- roleName=角色 roleId=r1 serverId=s1 showId=show1 vip=7 uid=u1"
                + " recharge=100 language=繁體 version=10.1.0.0 ", kv.toString());
        ConsultSource s = Unicorn.serviceSource;
        // Language 繁體 selects zh/TW and welcome id 3118, and the vip string 7 becomes vipLevel 7.
        assertEquals("zh/TW 7 3118 星河游戏", Unicorn.language + "/" + Unicorn.country + " " + s.vipLevel + " " + s.robotWelcomeMsgId + " " + s.title);
    }

    @Test
    public void qyOnlineFailures() {
        // After a 701 failure the chat still opens, with vip 'x' read as 0 and 简体 giving zh/CN and
        // 3117; after a 500 failure, neither the source nor the user info is set.
        Unicorn.failNextSetUserInfo(701);
        run("libobjc.qyOnline('u1', 'n', 'r1', 's1', 'x', '0', 'show1', '简体')");
        ConsultSource s = Unicorn.serviceSource;
        assertEquals("zh/CN 0 3117", Unicorn.language + "/" + Unicorn.country + " " + s.vipLevel + " " + s.robotWelcomeMsgId);
        Unicorn.serviceSource = null;
        Unicorn.failNextSetUserInfo(500);
        run("libobjc.qyOnline('u1', 'n', 'r1', 's1', '1', '0', 'show1', '简体')");
        assertNull(Unicorn.serviceSource);
        assertNull(Unicorn.userInfo);
    }

    @Test
    public void subDataReportsRoleInfo() {
        run("libobjc.subData('z1', 'name', 'gs', 'prof', 3.7, 12.9)");
        // Numbers are truncated to longs, 3.7 to 3 and 12.9 to 12, and the role info ends with -1
        // and null.
        assertArrayEquals(new Object[]{"z1", "name", "gs", "prof", 3L, 12L, -1L, null}, YSDKApi.roleInfo);
    }

    @Test
    public void showVerifyReportsPageResults() {
        // Triples {action, statusCode, extra}: result passes the id with 0, error passes its
        // message with 1, and back gives 1001 and UserCancel.
        String[] cases = {"result", "0", "id1", "error", "1", "bad", "back", "1001", "UserCancel"};
        for (int i = 0; i < cases.length; i += 3) {
            run("r = nil libobjc.showVerify('https://captcha.example/v', 'c" + i + "', function(t) r = t end)");
            CaptchaDialog d = (CaptchaDialog) ShadowDialog.getLatestDialog();
            // The captcha id is appended as a captchaId query parameter: c0, c3 or c6 here.
            assertEquals("https://captcha.example/v?captchaId=c" + i, shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
            if (i == 0) d.result("id1");
            else if (i == 3) d.error("bad");
            else d.onBackPressed();
            LuaHarness.idle();
            run("assert(r.statusCode == " + cases[i + 1] + " and r.extra == '" + cases[i + 2] + "')");
        }
    }

    @Test
    public void userAgreeStartsSdksThenUserIdentifier() {
        // All three flags start false, so the assertion shows that userAgree turned each one on.
        YSDKApi.sensitivePermissionSwitch = YSDKApi.inited = Longe9ADMonitorSDK.isAcceptProtocol = false;
        run("libobjc.userAgree()");
        assertTrue(YSDKApi.sensitivePermissionSwitch && YSDKApi.inited && Longe9ADMonitorSDK.isAcceptProtocol);
        run("libobjc.addUserIdentifier('player42')");
        // The identifier given to addUserIdentifier becomes CrashReport's user id.
        assertEquals("player42", CrashReport.getUserId());
    }
}
