/*
 * Payment entry point a channel implements, taking JSON parameters and a notify URL.
 */
package com.talletra.sdk;

import org.json.JSONObject;

public interface IPay {
	void StartPay(JSONObject obj, String notifyUrl);
}
