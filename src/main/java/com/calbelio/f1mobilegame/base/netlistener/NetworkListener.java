package com.calbelio.f1mobilegame.base.netlistener;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.calbelio.f1mobilegame.base.netlistener.core.NetType;
import com.calbelio.f1mobilegame.base.netlistener.core.Network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络状态监听
 * Follows the device's connectivity and, on the main thread, calls each registered object's public
 * methods annotated with @Network whose netType is the new network type (or AUTO).
 */
public class NetworkListener {

    private static final NetworkListener instance = new NetworkListener();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Method>> observers = new HashMap<>();
    private ConnectivityManager connectivityManager;
    private NetType currentType;

    public static NetworkListener getInstance() {
        return instance;
    }

    public void init(Application application) {
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        currentType = getNetType();
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                postChange();
            }

            @Override
            public void onLost(android.net.Network network) {
                postChange();
            }
        });
    }

    /**
     * Callbacks come on a connectivity thread. The type is worked out again on the main thread from
     * the active network, so losing one of two networks does not count as no network.
     */
    private void postChange() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NetType netType = getNetType();
                if (netType != currentType) {
                    currentType = netType;
                    dispatch(netType);
                }
            }
        });
    }

    private NetType getNetType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    private void dispatch(NetType netType) {
        // A copy, because a handler may register or unregister observers.
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(observers.entrySet())) {
            for (Method method : entry.getValue()) {
                NetType wanted = method.getAnnotation(Network.class).netType();
                if (wanted == NetType.AUTO || wanted == netType) {
                    try {
                        method.invoke(entry.getKey(), netType);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * 注册: keeps the object's public @Network methods (own or inherited) that take one NetType.
     */
    public void registerObserver(Object observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Method method : observer.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.isAnnotationPresent(Network.class) && params.length == 1 && params[0] == NetType.class) {
                methods.add(method);
            }
        }
        observers.put(observer, methods);
    }

    public void unRegisterObserver(Object observer) {
        observers.remove(observer);
    }
}
