/*
 * Selects the backend environment for the whole process. Each constant carries its own payment-app
 * package name, and ENVIRONMENT holds the active constant, which is production until apply is
 * called. The static getters read ENVIRONMENT at call time, so apply must run before intents or
 * URIs are built.
 */
package vn.weldalia.sdk;

public enum Environment {
    PRODUCTION(EnvironmentVariables.ofProduction()),
    SANDBOX(EnvironmentVariables.ofSandBox());

    private final String mZaloPayAppPackageName;
    private static Environment ENVIRONMENT = PRODUCTION;

    Environment(EnvironmentVariables environmentVariables) {
        this.mZaloPayAppPackageName = environmentVariables.zaloPayAppPackageName;
    }

    public static String getZaloPayAppPackageName() {
        return ENVIRONMENT.mZaloPayAppPackageName;
    }

    public static boolean isProduction() {
        return ENVIRONMENT == PRODUCTION;
    }

    public void apply() {
        ENVIRONMENT = this;
    }

    /**
     * Its factory methods and constructor are private, but the enclosing enum can still call them
     * to fill each constant's package name.
     */
    public static class EnvironmentVariables {
        private String zaloPayAppPackageName;

        private static EnvironmentVariables ofProduction(){
            EnvironmentVariables environmentVariables = new EnvironmentVariables();

            environmentVariables.zaloPayAppPackageName = "vn.com.vng.zalopay";

            return environmentVariables;
        }

        private static EnvironmentVariables ofSandBox(){
            EnvironmentVariables environmentVariables = new EnvironmentVariables();

            environmentVariables.zaloPayAppPackageName = "vn.com.vng.zalopay.sb1";

            return environmentVariables;
        }

        private EnvironmentVariables() {
        }
    }
}
