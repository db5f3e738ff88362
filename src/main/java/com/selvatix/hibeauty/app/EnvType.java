/*
 * Integer codes for the build environments; MyApp.CONFIG passes one to AppConstants.getConfig to
 * choose its server URLs.
 */
package com.selvatix.hibeauty.app;

/**
 * @Description: 用来标识环境参数
 */
public class EnvType {

    public final static int DEVELOP = 0;
    public final static int CHECK = 1;
    public final static int PRODUCT = 2;
    public final static int CHECKALL = 3;
}
