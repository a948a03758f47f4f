package com.cy.warship;

/**
 * 自动生成的常量类.
 */
public final class BuildConfig {
    // 应用包名
    public static final String APPLICATION_ID = "com.cy.warship.aligames";
    // 编译类型
    public static final String BUILD_TYPE = "release";
    // 是否为Debug模式
    public static final boolean DEBUG = false;
    // 产品渠道
    public static final String FLAVOR = "aliGame";
    // 版本号
    public static final int VERSION_CODE = 10;
    // 版本名称
    public static final String VERSION_NAME = "3.1";
}
