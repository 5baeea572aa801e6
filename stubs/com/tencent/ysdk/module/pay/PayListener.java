// Stand-in for the YSDK payment SDK: receives a payment result.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void onPayNotify(PayRet ret);
}
