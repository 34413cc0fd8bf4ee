package vn.weldalia.sdk;

/** Why a ZaloPay payment or binding did not complete. Sent by ordinal in parcels: keep the order. */
public enum ZaloPayError {
    UNKNOWN,
    PAYMENT_APP_NOT_FOUND,
    INPUT_IS_INVALID,
    EMPTY_RESULT,
    FAIL
}
