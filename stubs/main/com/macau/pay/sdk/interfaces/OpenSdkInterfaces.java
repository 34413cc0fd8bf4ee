// Stand-in for the Macau Pass pay SDK's result listener (com.macau.pay.sdk.interfaces): one
// callback per wallet the SDK can pay through.
package com.macau.pay.sdk.interfaces;

import com.macau.pay.sdk.base.PayResult;

public interface OpenSdkInterfaces {
    void AliPayInterfaces(PayResult payResult);

    void MPayInterfaces(PayResult payResult);

    void OpenSDKInterfaces(PayResult payResult);

    void WeChatPayInterfaces(PayResult payResult);
}
