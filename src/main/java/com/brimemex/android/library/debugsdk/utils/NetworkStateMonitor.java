/*
 * Registers one system default-network callback on the first register, then passes each
 * onAvailable or onLost to every listener in a shared set.
 */
package com.brimemex.android.library.debugsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered listeners when the default network comes or goes. A listener registered
 * twice is told once.
 */
public class NetworkStateMonitor {

    public enum NetworkLevel {
        NETWORK_NO,
        NETWORK_AVAILABLE
    }

    public interface NetworkListener {
        void onNetworkChanged(NetworkLevel level);
    }

    private static final Set<NetworkListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Read and set under the class lock in register. Once it is true, later calls only add their
     * listener, and only the first caller's context is used.
     */
    private static boolean watching;

    public static synchronized void register(Context context, NetworkListener listener) {
        listeners.add(listener);
        if (watching) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                dispatch(NetworkLevel.NETWORK_AVAILABLE);
            }

            @Override
            public void onLost(Network network) {
                dispatch(NetworkLevel.NETWORK_NO);
            }
        });
        watching = true;
    }

    private static void dispatch(NetworkLevel level) {
        // The set's iterator is a snapshot, so a listener added during a dispatch hears the next
        // event, not this one.
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(level);
        }
    }
}
