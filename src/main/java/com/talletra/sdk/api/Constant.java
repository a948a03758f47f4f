/*
 * Names the distribution channels; OnLoginCompleted sends the chosen name to Unity in data2.
 */
package com.talletra.sdk.api;

public class Constant
{
    public enum ChannelType
    {
        official,
        mi,
        oppo,
        huawei,
        vivo,
        taptap,
        honor,
        ysdk,
        bilibili,
        aliGame,
        haoyoukuaibao,
        lenovo,
    }
}
