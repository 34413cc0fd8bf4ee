// Stand-in for the Macau Pass pay SDK's com.macau.pay.sdk.base.PayResult (not served): the wallet
// app's answer, a result status ("9000" paid, "6001" cancelled, "4000" failed ...) and its memo.
package com.macau.pay.sdk.base;

public class PayResult implements java.io.Serializable {
    private final String resultStatus;
    private final String memo;
    private final String result;

    public PayResult(String resultStatus, String memo, String result) {
        this.resultStatus = resultStatus;
        this.memo = memo;
        this.result = result;
    }

    public String getResultStatus() { return resultStatus; }

    public String getMemo() { return memo; }

    public String getResult() { return result; }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
