// Stand-in for the Qiyu customer-service SDK (NIM part): status bar notification options.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
