/*
 * Declares the operations each channel SDK class implements: initialisation, login and logout,
 * payment, exit, ads, sharing and role-data updates.
 */
package com.talletra.sdk.api;

import android.os.Bundle;

public interface IAndroidSDK {

	public void Login(String data);

	public void InitChannelSDK();

	public void Logout();

	public void Init(Bundle data);

	public void Pay(String data);

	public void Exit();

	public void ShowAD(String data);

	public void Share(int shareWay, String data);

	public void UpdateRoleData(String data);

}
