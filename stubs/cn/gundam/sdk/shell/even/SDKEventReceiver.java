package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK (a sign-in and payment service, not rebuilt here). A receiver's
 * methods marked with {@link Subscribe} get the SDK's events once it is registered with
 * UCGameSdk.registerSDKEventReceiver.
 */
public abstract class SDKEventReceiver {
}
