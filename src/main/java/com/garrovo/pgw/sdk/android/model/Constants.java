/*
 * Holds the string constants the model classes share: a preference key, an HTTP header name, two
 * JSON default literals and a long run of JSON field names. The fromJson methods of the model
 * classes pass these names to JsonWrapper.optString and optJSONArray, so each value must equal the
 * field name in the JSON text, case included. Renaming a constant only touches Java code, but
 * editing its value changes which JSON field gets read, in every class that uses it.
 */
package com.garrovo.pgw.sdk.android.model;

public final class Constants {

    /**
     * Unlike the JSON_NAME_ group below, this is not a JSON field name; an entry written under
     * this key is read back only by this exact string, so changing the value leaves earlier
     * entries unreachable.
     */
    public static final String PREFERENCE_KEY_CLIENT_ID = "PGW_SDK_CLIENT_ID";
    /**
     * Used as an HTTP header name; header names are case-insensitive in HTTP, unlike the JSON
     * field names below, which must match case for case.
     */
    public static final String HTTP_HEADER_API_TYPE = "X-PGW-API-Type";

    /**
     * Given as the fallback of optString when a nested object is read, as CommonValidation does
     * for cardNo and ConfigurationInfo does for payment and notification; when the field is
     * absent, the nested fromJson is handed the text of an empty JSON object rather than an empty
     * string.
     */
    public static final String JSON_DEFAULT_EMPTY_OBJECT = "{}";
    /**
     * Array counterpart of the empty-object text above.
     */
    public static final String JSON_DEFAULT_EMPTY_ARRAY = "[]";

    /**
     * The values are the bare words shipping and billing; the flat address keys further down carry
     * the prefix inside each key, as in shippingCity or billingPostalCode, so the nested and flat
     * layouts use different names.
     */
    public static final String JSON_NAME_USER_SHIPPING_ADDRESS = "shipping";
    public static final String JSON_NAME_USER_BILLING_ADDRESS = "billing";

    /**
     * Keys ending in ID spell it in upper case, as in referenceID, clientID, recipientID,
     * providerID and fxRateID; because matching is case-sensitive, a JSON field sent as
     * referenceId would not be found. JSON_NAME_ID is the exception, with the lower-case value id.
     */
    public static final String JSON_NAME_REFERENCE_ID = "referenceID";
    public static final String JSON_NAME_CHANNEL_CODE = "channelCode";

    /**
     * From here on, each JSON_NAME_ value is a literal field name; CustomerTokenInfo.fromJson, for
     * example, reads the field token through JSON_NAME_TOKEN. A constant's name and its value need
     * not agree, so trace a field by its value, not by the constant's wording.
     */
    public static final String JSON_NAME_MOBILE_NO_PREFIX = "mobileNoPrefix";
    public static final String JSON_NAME_AGENT_CODE = "agentCode";
    public static final String JSON_NAME_AGENT_CHANNEL_CODE = "agentChannelCode";
    public static final String JSON_NAME_MOBILE_NO = "mobileNo";
    public static final String JSON_NAME_EMAIL = "email";
    public static final String JSON_NAME_SECURITY_CODE = "securityCode";
    public static final String JSON_NAME_PAYMENT_RECIPIENT_NAME = "recipientName";
    public static final String JSON_NAME_PAYMENT_RECIPIENT_ID = "recipientID";
    public static final String JSON_NAME_BILLING_ADDRESS_1 = "billingAddress1";
    public static final String JSON_NAME_BILLING_ADDRESS_2 = "billingAddress2";
    public static final String JSON_NAME_BILLING_ADDRESS_3 = "billingAddress3";
    public static final String JSON_NAME_BILLING_CITY = "billingCity";
    public static final String JSON_NAME_BILLING_STATE = "billingState";
    public static final String JSON_NAME_BILLING_POSTAL_CODE = "billingPostalCode";
    public static final String JSON_NAME_BILLING_COUNTRY_CODE = "billingCountryCode";
    public static final String JSON_NAME_SHIPPING_ADDRESS_1 = "shippingAddress1";
    public static final String JSON_NAME_SHIPPING_ADDRESS_2 = "shippingAddress2";
    public static final String JSON_NAME_SHIPPING_ADDRESS_3 = "shippingAddress3";
    public static final String JSON_NAME_SHIPPING_CITY = "shippingCity";
    public static final String JSON_NAME_SHIPPING_STATE = "shippingState";
    public static final String JSON_NAME_SHIPPING_POSTAL_CODE = "shippingPostalCode";
    public static final String JSON_NAME_SHIPPING_COUNTRY_CODE = "shippingCountryCode";
    public static final String JSON_NAME_INSTALLMENT_PERIOD = "installmentPeriod";
    public static final String JSON_NAME_REFERENCE_NO = "referenceNo";
    public static final String JSON_NAME_INVOICE_NO = "invoiceNo";
    /**
     * The four expiry-related keys here, expiryDescription, paymentExpiry, expiryDate and
     * expiryTimer, are separate fields; none of them is the plain expiry key declared further
     * down.
     */
    public static final String JSON_NAME_EXPIRY_DESCRIPTION = "expiryDescription";
    public static final String JSON_NAME_PAYMENT_EXPIRY = "paymentExpiry";
    public static final String JSON_NAME_EXPIRY_DATE = "expiryDate";
    public static final String JSON_NAME_EXPIRY_TIMER = "expiryTimer";
    public static final String JSON_NAME_FRONTEND_RETURN_URL = "frontendReturnUrl";
    public static final String JSON_NAME_FRONTEND_REDIRECT_METHOD = "frontendRedirectMethod";
    public static final String JSON_NAME_RESPONSE_RETURN_URL = "responseReturnUrl";
    public static final String JSON_NAME_MERCHANT_DETAILS = "merchantDetails";
    public static final String JSON_NAME_USER_DETAILS = "userDetails";
    public static final String JSON_NAME_ADDITIONAL = "additional";
    public static final String JSON_NAME_REWARDS = "rewards";
    public static final String JSON_NAME_EXTRAS = "extras";
    public static final String JSON_NAME_INITIALIZATION = "initialization";
    /**
     * ConfigurationInfo reads the nested payment object through this key, and the paired object
     * through notification further down.
     */
    public static final String JSON_NAME_PAYMENT = "payment";
    public static final String JSON_NAME_MONTHLY_PAYMENT = "monthlyPayment";
    public static final String JSON_NAME_CUSTOM_DATA = "customData";
    public static final String JSON_NAME_REDIRECT_IMMEDIATELY = "redirectImmediately";
    public static final String JSON_NAME_TERMS_CONSENT = "termsConsent";
    public static final String JSON_NAME_AUTO_REDIRECT = "autoRedirect";
    public static final String JSON_NAME_AUTO_REDIRECT_TIMER = "autoRedirectTimer";
    public static final String JSON_NAME_BANNER_URL = "bannerUrl";
    public static final String JSON_NAME_LOGO_URL = "logoUrl";
    public static final String JSON_NAME_TOTAL_AMOUNT = "totalAmount";
    public static final String JSON_NAME_REMAINDER_CHARGE_MODE = "remainderChargeMode";
    public static final String JSON_NAME_REMAINDER_CHARGE_AMOUNT = "remainderChargeAmount";
    public static final String JSON_NAME_INTERVAL = "interval";
    public static final String JSON_NAME_PLANS = "plans";
    public static final String JSON_NAME_ID = "id";
    public static final String JSON_NAME_NAME = "name";
    public static final String JSON_NAME_PRICE = "price";
    public static final String JSON_NAME_CLIENT_ID = "clientID";
    public static final String JSON_NAME_NOTIFICATION = "notification";
    public static final String JSON_NAME_CHANNELS = "channels";
    public static final String JSON_NAME_QUANTITY = "quantity";
    public static final String JSON_NAME_AMOUNT = "amount";
    public static final String JSON_NAME_TOTAL_PRICE = "totalPrice";
    public static final String JSON_NAME_FRONTEND_RETURN_DATA = "frontendReturnData";
    public static final String JSON_NAME_ICON_URL = "iconUrl";
    public static final String JSON_NAME_LEARN_MORE_URL = "learnMoreUrl";
    public static final String JSON_NAME_CONFIGURATION = "configuration";
    public static final String JSON_NAME_FILTER = "filter";
    public static final String JSON_NAME_PAYMENT_CHANNELS = "paymentChannels";
    public static final String JSON_NAME_CHANNEL_CATEGORIES = "channelCategories";
    public static final String JSON_NAME_GROUPS = "groups";
    public static final String JSON_NAME_UI = "ui";
    public static final String JSON_NAME_DISPLAY_TEMPLATE = "displayTemplate";
    public static final String JSON_NAME_TOTAL_CHANNEL = "totalChannel";
    public static final String JSON_NAME_STATE = "state";
    public static final String JSON_NAME_DEFAULT = "default";
    public static final String JSON_NAME_CATEGORY_CODE = "categoryCode";
    public static final String JSON_NAME_GROUP_CODE = "groupCode";
    public static final String JSON_NAME_TYPE = "type";
    public static final String JSON_NAME_REDEEM_AMOUNT = "redeemAmount";
    public static final String JSON_NAME_CODE = "code";
    public static final String JSON_NAME_LABEL = "label";
    public static final String JSON_NAME_PROVIDER = "provider";
    public static final String JSON_NAME_CUSTOMER_TOKEN_ONLY = "customerTokenOnly";
    public static final String JSON_NAME_PERIOD = "period";
    public static final String JSON_NAME_PROVIDER_ID = "providerID";
    public static final String JSON_NAME_PROVIDER_CODE = "providerCode";
    public static final String JSON_NAME_PROVIDER_NAME = "providerName";
    public static final String JSON_NAME_PROVIDER_TYPE = "providerType";
    /**
     * The values dcc and mcp are far shorter than the constant names, as is apmMcc for
     * JSON_NAME_ALTERNATIVE_PAYMENT_METHOD_MULTIPLE_CURRENCY_CONVERSION, so searching the JSON for
     * the constant's wording finds nothing.
     */
    public static final String JSON_NAME_DYNAMIC_CURRENCY_CONVERSION = "dcc";
    public static final String JSON_NAME_MULTIPLE_CURRENCY_PRICING = "mcp";
    public static final String JSON_NAME_LOYALTY_POINTS = "loyaltyPoints";
    public static final String JSON_NAME_POSTAL_CODE = "postalCode";
    public static final String JSON_NAME_COUNTRY_CODE = "countryCode";
    public static final String JSON_NAME_CUSTOMER_NOTE = "customerNote";
    /**
     * CustomerTokenInfo reads its expiry field with this key; JSON_NAME_EXPIRE is a different key,
     * expire, and looking up one never finds a value sent under the other.
     */
    public static final String JSON_NAME_EXPIRY = "expiry";
    public static final String JSON_NAME_PROMO_URL = "promoUrl";
    public static final String JSON_NAME_FX = "fx";
    public static final String JSON_NAME_FX_RATE_ID = "fxRateID";
    public static final String JSON_NAME_VALIDATION = "validation";
    /**
     * CommonValidation reads cardNo as the text of a nested object and cardTypes through
     * optJSONArray, then sorts that list; if a value stops matching the JSON, cardNo is parsed
     * from the {} fallback instead.
     */
    public static final String JSON_NAME_CARD_NO = "cardNo";
    public static final String JSON_NAME_CARD_TYPES = "cardTypes";
    public static final String JSON_NAME_INPUT = "input";
    public static final String JSON_NAME_PREFIXES = "prefixes";
    public static final String JSON_NAME_REGEX = "regex";
    public static final String JSON_NAME_LUHN = "luhn";
    public static final String JSON_NAME_TOKEN = "token";
    public static final String JSON_NAME_ACCOUNT_NO = "accountNo";
    public static final String JSON_NAME_FX_RATES = "fxRates";
    public static final String JSON_NAME_SHOW_FX_RATE = "showFxRate";
    public static final String JSON_NAME_SECURE_PAY_TOKEN = "securePayToken";
    public static final String JSON_NAME_INFO = "info";
    public static final String JSON_NAME_PIN = "pin";
    public static final String JSON_NAME_DATE_TIME = "dateTime";
    public static final String JSON_NAME_PAYMENT_TOKEN = "paymentToken";
    public static final String JSON_NAME_ACCOUNT_AUTH_DATA = "accountAuthData";
    public static final String JSON_NAME_ACTIVE = "active";
    public static final String JSON_NAME_CUSTOMER_TOKEN = "customerToken";
    public static final String JSON_NAME_PAYMENT_SCHEME = "paymentScheme";
    public static final String JSON_NAME_TOKENIZE = "tokenize";
    public static final String JSON_NAME_TOKENIZE_ONLY = "tokenizeOnly";
    public static final String JSON_NAME_CHARGE_ON_DATE = "chargeOnDate";
    public static final String JSON_NAME_CHARGE_NEXT_DATE = "chargeNextDate";
    public static final String JSON_NAME_QR_DATA = "qrData";
    public static final String JSON_NAME_QR_TYPE = "qrType";
    public static final String JSON_NAME_FALLBACK_DATA = "fallbackData";
    public static final String JSON_NAME_BARCODE_DATA = "barcodeData";
    public static final String JSON_NAME_TRANSACTION_DETAILS = "transactionDetails";
    public static final String JSON_NAME_IMMEDIATE_PAYMENT = "immediatePayment";
    public static final String JSON_NAME_PAYMENT_ITEMS = "paymentItems";
    public static final String JSON_NAME_DATA = "data";
    public static final String JSON_NAME_LINE = "line";
    public static final String JSON_NAME_POINT = "point";
    public static final String JSON_NAME_STATUS = "status";
    /**
     * respCode and respDesc are distinct keys from responseCode and responseDescription further
     * down; a field sent under one pair is not found by looking up the other.
     */
    public static final String JSON_NAME_RESP_CODE = "respCode";
    public static final String JSON_NAME_RESP_DESC = "respDesc";
    /**
     * The constant name mentions payment, but the key is only platform, so nothing named
     * paymentPlatform is looked up.
     */
    public static final String JSON_NAME_PAYMENT_PLATFORM = "platform";
    public static final String JSON_NAME_CHANNEL = "channel";
    public static final String JSON_NAME_TOTAL_POINTS = "totalPoints";
    public static final String JSON_NAME_PAYMENT_RESULT_DETAILS = "paymentResultDetails";
    public static final String JSON_NAME_ALTERNATIVE_PAYMENT_METHOD_MULTIPLE_CURRENCY_CONVERSION = "apmMcc";
    public static final String JSON_NAME_CURRENCY_CODE = "currencyCode";
    public static final String JSON_NAME_CURRENCY_CODES = "currencyCodes";
    public static final String JSON_NAME_MONTHLY_AMOUNT = "monthlyAmount";
    /**
     * The value's prefix does not follow the constant's wording; the key matched is exactly
     * ippAdditionalInfo, which is distinct from additionalInfo further down.
     */
    public static final String JSON_NAME_INSTALLMENT_PLAN_ADDITIONAL_INFO = "ippAdditionalInfo";
    public static final String JSON_NAME_INTEREST_TYPE= "interestType";
    public static final String JSON_NAME_INTEREST_RATE= "interestRate";
    public static final String JSON_NAME_MONTHLY_INTEREST= "monthlyInterest";
    public static final String JSON_NAME_PAY_LATER_PERIOD = "payLaterPeriod";
    public static final String JSON_NAME_COUNT = "count";
    public static final String JSON_NAME_BIN = "bin";
    public static final String JSON_NAME_IS_DOWN = "isDown";
    public static final String JSON_NAME_TERMS = "terms";
    public static final String JSON_NAME_CARD_BRAND = "cardBrand";
    public static final String JSON_NAME_CARD_BANK = "cardBank";
    public static final String JSON_NAME_CARD_COUNTRY = "cardCountry";
    public static final String JSON_NAME_ACCOUNT_TOKENIZATION = "accountTokenization";
    /**
     * additionalInfo differs from the additional key declared earlier; each reads a different
     * field.
     */
    public static final String JSON_NAME_ADDITIONAL_INFO = "additionalInfo";
    public static final String JSON_NAME_ADDRESS = "address";
    /**
     * These unprefixed address1 to address3 keys are separate from the billingAddress and
     * shippingAddress keys earlier, and match only fields named exactly address1, address2 and
     * address3.
     */
    public static final String JSON_NAME_ADDRESS_1 = "address1";
    public static final String JSON_NAME_ADDRESS_2 = "address2";
    public static final String JSON_NAME_ADDRESS_3 = "address3";
    public static final String JSON_NAME_CITY = "city";
    public static final String JSON_NAME_DESCRIPTION = "description";
    public static final String JSON_NAME_EXPIRE = "expire";
    public static final String JSON_NAME_FACEBOOK = "facebook";
    public static final String JSON_NAME_ISSUED_DATE = "issuedDate";
    public static final String JSON_NAME_LOCALE = "locale";
    public static final String JSON_NAME_MAX = "max";
    public static final String JSON_NAME_MIN = "min";
    public static final String JSON_NAME_PREFERENCE = "preference";
    public static final String JSON_NAME_RECURRING = "recurring";
    public static final String JSON_NAME_RESPONSE_CODE = "responseCode";
    public static final String JSON_NAME_RESPONSE_DESCRIPTION = "responseDescription";
    public static final String JSON_NAME_SEQUENCE_NO = "sequenceNo";
    public static final String JSON_NAME_USER = "user";
    /**
     * The value has an upper-case A, so a JSON field named whatsapp would not match.
     */
    public static final String JSON_NAME_WHATSAPP = "whatsApp";

}
