/*
 * Device admin receiver that MainActivity names when asking the system to activate device
 * administration; it only forwards broadcasts to DeviceAdminReceiver.
 */
package com.lanvavik.tools.locker.core;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Locker 设备管理Receiver，辅助控件
 * 功能：
 * 1:让锁屏激活系统设备管理器
 */
public class AdvanceFeatureReceiver extends DeviceAdminReceiver {
    public AdvanceFeatureReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
