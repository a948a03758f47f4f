/*
 * Subclasses the Alipay SDK's H5PayActivity unchanged, giving it a name in this package.
 */
package com.talletra.sdk.sdk_aliGame;

import com.alipay.sdk.app.H5PayActivity;

public class MyH5PayActivity extends H5PayActivity {

}
