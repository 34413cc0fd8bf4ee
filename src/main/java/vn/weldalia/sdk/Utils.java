package vn.weldalia.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Class Utils.
 */
public final class Utils {

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private Utils() {
        throw new UnsupportedOperationException("Instantiate is not allow.");
    }

    /**
     * Store package ids are fixed here. Install checks for ZaloPay use
     * Environment.getZaloPayAppPackageName() instead.
     */
    public static void showZaloOnPlayStore(Context context) {
        navigateToPlayStore(context, "com.zing.zalo");
    }

    public static void showZaloPayOnPlayStore(Context context) {
        navigateToPlayStore(context, "vn.com.vng.zalopay");
    }

    /**
     * The host follows the environment. If no app handles the Intent, the error is logged and
     * nothing else happens.
     */
    public static void navigateToH5Binding(Context context, String bindingData) {
        String url = Environment.isProduction()
                ? "https://binding.weldalia.vn?binding_token=" + bindingData
                : "https://sb-binding.weldalia.vn?binding_token=" + bindingData;

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Chuyển đến trình duyệt để thực hiện thanh toán.
     * @param context
     * @param orderParam
     * @param env môi trường ("prod" hoặc "sb")
     */
    public static void navigateToH5Cashier(Context context, String orderParam, String env) {

        // The caller picks env ("prod" or "sb") and this method picks the host. Both follow
        // Environment.isProduction() in MerchantServiceImpl.
        String url = Environment.isProduction()
                ? "https://gateway.weldalia.vn/pay?order=" + orderParam + "&env=" + env
                : "https://sbgateway.weldalia.vn/pay?order=" + orderParam + "&env=" + env;

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Mã hóa base64 với UTF-8
     *
     * @param data chuổi scần mã hóa
     * @return chuổi đã mã hóan
     */
    public static String encodeBase64(String data) {
        // Both null and "" give "", so callers never get null back.
        if (TextUtils.isEmpty(data)) return "";

        return Base64.encodeToString(
                data.getBytes(Charset.forName("UTF-8")),
                Base64.DEFAULT);
    }

    /**
     * Lấy danh sách các app đã cài ở máy
     *
     * @param context the application context
     * @return list {@link ApplicationInfo}
     */
    private static List<ApplicationInfo> getInstalledApps(Context context) {
        // Since Android 11 this list holds only packages visible to the calling app under package
        // visibility rules.
        return context.getPackageManager().getInstalledApplications(0);
    }

    private static String getZPVersionName(Activity activity) {
        String zpPackageName = Environment.getZaloPayAppPackageName();
        // Stays "" when the ZaloPay package is not found.
        String versionName = "";
        try {
            versionName = activity.getApplicationContext().getPackageManager().getPackageInfo(zpPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.toString());
        }


        return versionName;
    }

    /**
     * Kiểm tra 1 app có cài ở máy hay không?
     *
     * @param context     the application context
     * @param packageName package name của app cần kiểm tra
     * @return true: package app đã cài ở máy; false: package app chưa cài ở máy
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // Any exception from the package manager is logged and treated as not installed.
        try {
            for (ApplicationInfo srvInfo : getInstalledApps(context)) {
                if (TextUtils.equals(srvInfo.packageName, packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return false;
    }

    /**
     * Kiểm tra ZaloPay có hỗ trợ GoZaloPay Link hay không?
     *
     * @param activity
     * @return true if support; false if don't support
     */
    public static boolean isSupportGoLink(Activity activity) {
        // Called only from the branch where ZaloPay is installed. For example, "4.12.0" and "4.13"
        // pass, "4.12" counts as equal and passes, and "4.11.9" fails.
        return VersionHelper.compare(getZPVersionName(activity), "4.12.0") >= 0;
    }

    /**
     * Kiểm tra ứng dụng Zalo có cài ở máy hay không?
     *
     * @param activity the activity
     * @return true: ứng dụng đã cài; false: ứng dụng chưa cài
     */
    public static boolean isZaloInstalled(Activity activity) {
        return isAppInstalled(activity.getApplicationContext(), "com.zing.zalo");
    }

    /**
     * Kiểm tra ứng dụng ZaloPay có cài ở máy hay không?
     *
     * @param activity the activity
     * @return true: ứng dụng đã cài; false: ứng dụng chưa cài
     */
    public static boolean isZaloPayInstalled(Activity activity) {
        return isAppInstalled(activity.getApplicationContext(), Environment.getZaloPayAppPackageName());
    }

    /**
     * Chuyển sang Play Store để tải ứng dụng.
     *
     * @param activity    the activity
     * @param packageName app package name cần tải
     */
    private static void navigateToPlayStore(Context activity, String packageName) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", packageName)));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            // Nếu máy chưa cài app play store.
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", packageName))));
        }
    }

    /**
     * Lấy ra giá trị query param của {@link Uri}
     *
     * @param uri {@link Uri}
     * @param key key cần lấy giá trị
     * @return giá trị theo key truyền vào.
     * <p>
     * 1. Nếu tìm thấy thì trả về giá trị.
     * 2. Ngược lại trả về chuỗi rỗng.
     */
    public static String safeGetQueryParam(Uri uri, String key) {
        // A null uri, an empty key, or an absent or empty value all return "", never null.
        if (uri == null || TextUtils.isEmpty(key)) return "";

        String param = uri.getQueryParameter(key);

        return TextUtils.isEmpty(param)
                ? ""
                : param;
    }

    /**
     * Does nothing and gives no signal when context or intent is null or no activity resolves the
     * Intent.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        if (context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

}
