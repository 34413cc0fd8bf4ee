// Stand-in for the Alipay SDK's com.alipay.sdk.app.EnvUtils (not served): which Alipay
// environment payments go to.
package com.alipay.sdk.app;

public final class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    private EnvUtils() {}

    public static void setEnv(EnvEnum value) { env = value; }

    public static boolean isSandBox() { return env == EnvEnum.SANDBOX; }
}
