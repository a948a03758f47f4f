/*
 * Subclasses the Alipay SDK's H5AuthActivity unchanged, giving it a name in this package.
 */
package com.talletra.sdk.sdk_aliGame;

import com.alipay.sdk.app.H5AuthActivity;

public class MyH5AuthActivity extends H5AuthActivity {
}
