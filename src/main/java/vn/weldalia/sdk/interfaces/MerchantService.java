/*
 * Lists the calls a merchant app makes: two flows that report through listeners, four navigation
 * calls, and onResult, which takes an Intent.
 */
package vn.weldalia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;

/** What a merchant app can ask of ZaloPay. */
public interface MerchantService {
    void confirmAutoDebit(Activity activity, String bindingToken, String extraInfo, ConfirmAutoDebitListener listener);

    void navigateToH5Binding(Context context, String bindingToken);

    void navigateToH5Cashier(Context context, String zpTransToken);

    void navigateToZaloOnStore(Context context);

    void navigateToZaloPayOnStore(Context context);

    void onResult(Intent intent);

    void payOrder(Activity activity, String zpTransToken, String redirectUrl, PayOrderListener listener);
}
