/*
 * String constants for payment error responses: each error has a code and a description.
 * Descriptions containing %s are filled through String.format by the caller, as PaymentProcessor
 * does with the missing field list or an exception message. Every code here shares the value 0099,
 * so only the description tells the errors apart.
 */
package com.garrovo.pgw.sdk.helper.android.proguard;

public class PaymentErrors {
  public static final String InvalidPaymentResultResponseCallback = "0099";
  
  public static final String InvalidPaymentResultResponseCallbackDescription = "The payment result response callback cannot be null. Please set the payment result response callback.";
  
  public static final String LaunchPaymentActivityFailed = "0099";
  
  public static final String LaunchPaymentActivityFailedDescription = "Launch payment activity failed. Error: %s.";
  
  public static final String PaymentInfoInitializationFailed = "0099";
  
  public static final String PaymentInfoInitializationFailedDescription = "The payment info initialization failed.";
  
  public static final String ThirdPartySDKFailed = "0099";
  
  public static final String ThirdPartySDKFailedDescription = "Third party SDK failed. Error: %s.";
  
  public static final String ValidationFailed = "0099";
  
  public static final String ValidationFailedDescription = "Validation failed due to invalid value for %s, these value are required for the payment.";
}
