/*
 * Application class that loads a native library, installs multidex and initialises key validation
 * while the base context is attached. onCreate then sets up the agreement, customer-service and
 * image-loader libraries. It also adds a runtime listener whose onLoaded registers the listed Java
 * functions into the Lua module libobjc, which is how those NamedJavaFunction classes become
 * callable from Lua.
 */
package com.tencent.tmgp.daqing;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.angry.plugin_libs_ksc.KSecureValidation;
import com.dc.plugin_protocol.AgreementSdk;
import com.dckj.base.BaseLuaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class CoronaApplication extends Application {

    static {
        // Loaded in the static initialiser, so the library is in place before attachBaseContext or
        // onCreate runs.
        System.loadLibrary("dcksc");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run before any class from a secondary dex is used, so it comes
        // before the key validation call.
        MultiDex.install(this);
        KSecureValidation.GET().initAppKeys(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Longe9ADMonitorSDK.isChineseMainland = true;
        AgreementSdk.init(this, "zh-cn", R.drawable.protocol_logo, true, false);
        // Added in onCreate, so the listener is in place before a Corona runtime loads and
        // onLoaded can register the Lua functions.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

        YSFOptions ysfOptions = new YSFOptions();
        //状态栏信息设置
        ysfOptions.statusBarNotificationConfig = new StatusBarNotificationConfig();
        //面板定制
        ysfOptions.uiCustomization = new UICustomization();
        //屏幕方向
        ysfOptions.uiCustomization.screenOrientation = 2;

        //从服务器拉取消息
        ysfOptions.isPullMessageFromServer = true;

        ysfOptions.sdkEvents = new SDKEvents();
        //事件类型5：请求权限
        ysfOptions.sdkEvents.eventProcessFactory = eventType -> {
            if (eventType == 5) {
                return new QiyuRequestPermissionEvent(CoronaApplication.this);
            }
            return null;
        };

        Unicorn.config(this, "YOUR_QIYU_APP_KEY", ysfOptions, new UILImageLoader());

        // The ImageLoader singleton must be initialised before it can load images; the default
        // configuration is built from this application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

        @Override
        public void onLoaded(CoronaRuntime coronaRuntime) {
            LuaState luaState = coronaRuntime.getLuaState();

            NamedJavaFunction[] apiClasses = new NamedJavaFunction[]{
                    new LoginLuaFunction(), new LogoutLuaFunction(),
                    new GetLoginRecordLuaFunction(), new PayLuaFunction(),
                    new QyOnlineLuaFunction(), new ShowPersonCheckList(),
                    new ShowThirdPartList(), new Base64LuaFunction(),
                    new ADCustomFunction(), new ADExtensionFunction(),
                    new SubExtendDataLuaFunction(), new ShowVerifyLuaFunction(),
                    new AddUserIdentifierFunction(), new UserAgreeFunction(),
                    new ShowHomePageFunction(), new ShowUserAgreementFunction(), new ShowPrivacyPolicyFunction(),
                    new CopyToClipboardFunction()
            };

            // Register this library.
            luaState.register("libobjc", apiClasses);
            // Adds to the same libobjc table after the local list, so if a name appears in both,
            // the entry from dqLuaFunctions replaces the local one.
            luaState.register("libobjc", BaseLuaFunction.dqLuaFunctions);
            // Each register leaves the module table on the stack.
            luaState.pop(2);
        }

        /**
         * The other lifecycle events need no work here.
         */
        @Override
        public void onStarted(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onSuspended(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onResumed(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onExiting(CoronaRuntime coronaRuntime) {
        }
    }
}
