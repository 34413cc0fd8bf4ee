package com.garrovo.pgw.sdk.helper.android.payment.deeplink;

/**
 * Outcome of one tryOpenApp call. Both flags start false, and isFinishOnResult matters only when
 * isLaunched is true.
 */
final class DeepLinkLaunchResult {
    private boolean isLaunched;
    private boolean isFinishOnResult;

    /**
     * Setter the isFinishOnResult flag value
     * @param finishOnResult finishOnResult
     */
    public void setFinishOnResult(boolean finishOnResult) {
        this.isFinishOnResult = finishOnResult;
    }

    /**
     * Setter the isLaunched flag value
     * @param launched launched
     */
    public void setLaunched(boolean launched) {
        this.isLaunched = launched;
    }

    /**
     * Getter the isFinishOnResult flag value
     * @return boolean
     */
    public boolean isFinishOnResult() {
        return isFinishOnResult;
    }

    /**
     * Getter the isLaunched flag value
     * @return boolean
     */
    public boolean isLaunched() {
        return isLaunched;
    }
}
