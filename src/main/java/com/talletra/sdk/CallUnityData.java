/*
 * Carries the result of a channel SDK call: a state code plus optional strings, a timestamp and an
 * error code, all as public mutable fields.
 */
package com.talletra.sdk;

import com.talletra.sdk.api.AndroidSDKBase;

public class CallUnityData {
	/**
	 * 状态码
	 */
	public AndroidSDKBase.StateCode stateCode;
	/**
	 * 扩展字段
	 */
	public String data;
	/**
	 * 扩展字段2
	 */
	public String data2;
	/**
	 * 执行错误信息
	 */
	public String error;
	/**
	 * 账号ID
	 */
	public String accountId;
	/**
	 * 获取用户渠道id
	 */
	public String uid;
	/**
	 * 获取token信息
	 */
	public String token;
	/**
	 * 登录方式
	 */
	public String loginType;
	/**
	 * 时间戳
	 */
	public Long time;
	/**
	 * 错误码
	 */
	public String errcode;

	/**
	 * Defaults to Fail, so a result counts as success only when its code is set explicitly.
	 */
	public CallUnityData(){
		this.stateCode = AndroidSDKBase.StateCode.Fail;
	}

	public CallUnityData(AndroidSDKBase.StateCode stateCode){
		this.stateCode = stateCode;
	}

	public CallUnityData(AndroidSDKBase.StateCode stateCode,String error){
		this.stateCode = stateCode;
		this.error = error;
	}

}
