package vn.weldalia.sdk.interfaces;

import android.app.Activity;
import android.net.Uri;

import vn.weldalia.sdk.models.BaseModel;

/** One ZaloPay flow: started with its model, finished by the result link the app sends back. */
public interface BusinessHelper {
    void execute(Activity activity, BaseModel model);

    void onResult(Uri uri);
}
