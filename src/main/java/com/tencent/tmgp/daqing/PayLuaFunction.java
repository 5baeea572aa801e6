/*
 * Exposes a Lua function named "pay" that takes six strings and a callback function. It keeps the
 * callback in the Lua registry and starts a purchase on the UI thread through YSDKApi.buyGoods,
 * passing a PNG icon. The purchase result is mapped to a status code in the shared statusCode
 * field. A task is then dispatched back to the Corona runtime thread, and that task calls the
 * callback with a result table.
 */
package com.tencent.tmgp.daqing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.tencent.ysdk.api.YSDKApi;

import java.io.ByteArrayOutputStream;

public class PayLuaFunction implements NamedJavaFunction {

    /**
     * Starts at 1 and is overwritten by each purchase result just before the task is sent; one
     * instance shares this field across all calls.
     */
    private int statusCode = 1;

    @Override
    public int invoke(LuaState luaState) {

        // checkString raises a Lua error when an argument is missing or not a string, so bad
        // arguments stop before any purchase is started.
        String amount = luaState.checkString(1);
        String productId = luaState.checkString(2);
        String zoneId = luaState.checkString(3);
        String roleId = luaState.checkString(4);
        String orderId = luaState.checkString(5);
        String productName = luaState.checkString(6);

        // The function is copied to the top of the stack and ref pops it into the registry,
        // returning an int key; this keeps it alive during the asynchronous purchase until the
        // task calls unref.
        luaState.checkType(7, LuaType.FUNCTION);
        luaState.pushValue(7);
        int luaFunctionRef = luaState.ref(LuaState.REGISTRYINDEX);

        // Built on the Lua thread while luaState is valid; send() later runs the task on the
        // runtime thread instead of the UI or payment thread.
        CoronaRuntimeTaskDispatcher taskDispatcher = new CoronaRuntimeTaskDispatcher(luaState);

        CoronaEnvironment.getCoronaActivity().runOnUiThread(() -> {

            final CoronaRuntimeTask task = runtime -> {
                // Status 0 gets a six-field table with the order details; any other status gets a
                // table holding only statusCode.
                if(statusCode == 0)
                {
                    LuaState L = runtime.getLuaState();
                    // The function is pushed before unref frees its registry slot, so it remains
                    // on the stack for the call below.
                    L.rawGet(LuaState.REGISTRYINDEX, luaFunctionRef);
                    L.unref(LuaState.REGISTRYINDEX, luaFunctionRef);
                    L.newTable(0, 6);
                    // top is the stack index of the new table, so each setField fills it; call(1,
                    // 0) then calls the function beneath it with the table as its single argument
                    // and no results.
                    int top = L.getTop();
                    L.pushInteger(statusCode);
                    L.setField(top, "statusCode");
                    L.pushString(amount);
                    L.setField(top, "amount");//支付金额
                    L.pushString(orderId);
                    L.setField(top, "orderId");
                    L.pushString(productId);
                    L.setField(top, "productId");
                    L.pushString(zoneId);
                    L.setField(top, "zoneId");
                    L.pushString(roleId);
                    L.setField(top, "roleId");
                    L.call(1, 0);
                }else{
                    LuaState L = runtime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, luaFunctionRef);
                    L.unref(LuaState.REGISTRYINDEX, luaFunctionRef);
                    L.newTable(0, 1);
                    int top = L.getTop();
                    L.pushInteger(statusCode);
                    L.setField(top, "statusCode");
                    L.call(1, 0);
                }
            };

            // Decodes the drawable and compresses it to PNG bytes (PNG ignores the quality value)
            // to serve as the item icon.
            Bitmap bmp= BitmapFactory.decodeResource(CoronaEnvironment.getCoronaActivity().getResources(), R.drawable.dc_yuanbao);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

            //支付结果回调函数
            YSDKApi.buyGoods("1", productName, baos.toByteArray(), orderId, ret -> {
                Log.i("TAG", "ret.toString() " + ret.toString());
                // Mapping: when ret is 0, payState 0 or -1 gives 0, 1 gives 3 and anything else
                // gives 1; otherwise flag 4001 gives 3, 3100 gives 2 and anything else gives 1.
                // For example, ret 0 with payState 1 sends {statusCode = 3}.
                if(ret.ret == 0){
                    switch(ret.payState){
                        case 0://购买成功

                            statusCode = 0;
                            break;
                        case -1:
                            statusCode = 0;
                            break;
                        case 1:
                            statusCode = 3;
                            break;
                        case 2:
                            statusCode = 1;
                            break;

                        case 3:
                            statusCode = 1;
                            break;
                        default:
                            statusCode = 1;
                    }
                }else{
                    switch(ret.flag){
                        case 4001://取消支付
                            Log.i("TAG", "取消支付111111 ");
                            statusCode = 3;
                            break;
                        case 3100:
                            statusCode = 2;
                            break;
                        case 4002:
                            statusCode = 1;
                            break;
                        default://支付失败
                            statusCode = 1;
                            break;
                    }
                }
                // Sent only after statusCode is assigned, so the task reads the value for this
                // result.
                taskDispatcher.send(task);
            });

        });    //end runonuithread

        // Returns no Lua values; the outcome reaches Lua only through the callback.
        return 0;
    }

    @Override
    public String getName() {

        // Lua calls this function by this name.
        return "pay";
    }

}
