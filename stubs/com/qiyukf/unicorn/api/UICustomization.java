// Stand-in for the Qiyu customer-service SDK: chat UI options.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int screenOrientation;
}
