/*
 * Maps each gateway environment to its API base address and builds payment UI addresses for a
 * token. getPaymentUIUrl and getPaymentResponseReturnUrl both go through buildPaymentUrl. That
 * method picks the UI host from the constant it is called on.
 */
package com.garrovo.pgw.sdk.android.enums;

public enum APIEnvironment
{
    Sandbox("https://sandbox-pgw.2c2p.com/payment/4.3"),

    Production("https://pgw.2c2p.com/payment/4.3"),

    ProductionIndonesia("https://pgwid.2c2p.com/payment/4.3");

    /**
     * Set once by the constructor and returned unchanged by getName.
     */
    private String apiEnvironment;

    APIEnvironment(String value)
    {
        apiEnvironment = value;
    }

    public String getName()
    {
        return apiEnvironment;
    }

    private String buildPaymentUrl(String token, String uiPathName, String subPathName)
    {
        String process = "payment/4.1";
        // Sandbox and ProductionIndonesia each have their own UI host, and every other constant
        // (here only Production) takes the last host.
        String protocol = this.equals(APIEnvironment.Sandbox)
                ? "https://sandbox-pgw-ui.2c2p.com/"
                : this.equals(APIEnvironment.ProductionIndonesia)
                ? "https://pgwid-ui.2c2p.com/"
                : "https://pgw-ui.2c2p.com/";
        // subPathName must not be null, because isEmpty on null throws. With token "abc",
        // uiPathName "token" and subPathName "en", the path is "en/#/token/abc". With an empty
        // subPathName it is "#/token/abc".
        String path = subPathName.isEmpty() ? "#/" + uiPathName + "/" + token : subPathName + "/#/" + uiPathName + "/" + token;
        return protocol + process + "/" + path;
    }

    public String getPaymentUIUrl(String token, String languageCode)
    {
        return buildPaymentUrl(token, "token", languageCode);
    }

    public String getPaymentResponseReturnUrl(String token)
    {
        return buildPaymentUrl(token, "info", "");
    }

    public com.garrovo.pgw.sdk.android.securepay.APIEnvironment getSecurePayAPIEnvironment()
    {
        // ProductionIndonesia maps to the secure-pay Production value, the same as Production.
        return this.equals(APIEnvironment.Sandbox) ? com.garrovo.pgw.sdk.android.securepay.APIEnvironment.Sandbox : com.garrovo.pgw.sdk.android.securepay.APIEnvironment.Production;
    }
}
