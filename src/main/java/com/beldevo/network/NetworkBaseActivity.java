/*
 * Base activity that turns connectivity broadcasts into three hooks and passes bus messages to
 * onRxBusEvent on the main thread. Both are set up in onCreate and torn down in onDestroy, so
 * subclasses that override those must call super. It also adds itself to PageManager on every
 * resume and forwards permission results to PermissionRequester.
 */
package com.beldevo.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.JpushHelper;
import unnamed.PageManager;
import unnamed.PermissionRequester;
import unnamed.RxBus;
import unnamed.RxBusMessage;

/**
 * Base page that hears connectivity changes (onNetConnected, onNetLoss, onNetConnecting) and bus
 * events (onRxBusEvent) while it exists.
 */
public class NetworkBaseActivity extends Activity {
    private Disposable busSubscription;
    /**
     * Every connectivity broadcast re-reads the current network state instead of using the
     * intent's extras.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // page.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // observeOn moves delivery to the main thread, so onRxBusEvent may touch views.
        busSubscription = RxBus.getInstance().toObservable(RxBusMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRxBusEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so PermissionRequester sees every result the page gets.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Final, so subclasses react only through the three hooks. The checks run in order: connected
     * calls onNetConnected with true only for Wi-Fi; connecting but not yet connected calls
     * onNetConnecting; anything else, including no active network, calls onNetLoss.
     */
    public final void onConnectivityChanged() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            onNetConnected(info.getType() == ConnectivityManager.TYPE_WIFI, info);
        } else if (info != null && info.isConnectedOrConnecting()) {
            onNetConnecting(info);
        } else {
            // info may be null here, so onNetLoss overrides must allow for it.
            onNetLoss(info);
        }
    }

    /**
     * Stops the generic push handling, for pages that take push commands themselves.
     */
    public void removePushMsgListener() {
        JpushHelper.INSTANCE.release();
    }

    /**
     * The default hooks do nothing; subclasses override the ones they need.
     */
    public void onRxBusEvent(RxBusMessage msg) {
    }

    public void onNetConnected(Boolean wifiConnected, NetworkInfo activeInfo) {
    }

    public void onNetLoss(NetworkInfo activeInfo) {
    }

    public void onNetConnecting(NetworkInfo activeInfo) {
    }
}
