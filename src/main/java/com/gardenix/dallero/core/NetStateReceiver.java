package com.gardenix.dallero.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardenix.dallero.utils.NetUtil;

/**
 * Tells its callback whether the phone is online on every connectivity broadcast, including the
 * sticky one delivered on registration.
 */
public class NetStateReceiver extends BroadcastReceiver {

    private NetChangeCallBack mNetChangeCallBack;

    public interface NetChangeCallBack {
        void onNetChange(boolean connect);
    }

    public void setNetChangeCallBack(NetChangeCallBack callBack) {
        mNetChangeCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mNetChangeCallBack.onNetChange(NetUtil.isConnected(context));
    }
}
