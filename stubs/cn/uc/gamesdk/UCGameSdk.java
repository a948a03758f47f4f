/*
 * Unlike the real SDK, whose sign-in and payment go through its own screens, every call here
 * delivers its answering event at once, on the caller's thread and before returning, so a receiver
 * must be registered before the call. An exception thrown by a handler comes back out of login,
 * pay and the rest wrapped in IllegalStateException.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the UC game SDK, a sign-in and payment service that is not rebuilt here. Each call
 * answers with the SDK's event at once: init 1, login 4 (a new session id each time), logout 13,
 * exit 15. Billing answers unpaid: pay gives event 8. Other events (2, 5, 7, 14, 16) come only
 * from a test's own call of {@link #dispatchEvent}.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<SDKEventReceiver>();
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Log.i(TAG, "initSdk " + params);
        initialized = true;
        dispatchEvent(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        dispatchEvent(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        dispatchEvent(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        dispatchEvent(15, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "pay " + params);
        dispatchEvent(8, new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount")));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    /**
     * Calls every registered receiver's methods marked {@code @Subscribe(event = event)}, private
     * ones too, with arg when the method takes one argument.
     */
    public void dispatchEvent(int event, Object arg) {
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        if (method.getParameterTypes().length == 1) {
                            method.invoke(receiver, arg);
                        } else {
                            method.invoke(receiver);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
        if (!initialized) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }
}
