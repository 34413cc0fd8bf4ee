/*
 * Groups the string codes that identify payment options into five nested holders of constants:
 * categories, groups, channels, agent channels and agents. The holders have no behaviour, so other
 * code compares codes as plain strings; UtilHelper, for example, compares them case-insensitively.
 * Some values repeat across holders, such as "ODD", "WEBPAY" and "DEEPLINK", so a bare string does
 * not say which holder it came from.
 */
package com.garrovo.pgw.sdk.android.enums;

public final class PaymentChannelCode
{
    /**
     * Category-level codes. OnlineDirectDebit, WebPayment and DeepLinkPayment have the same values
     * as the Group and AgentChanel constants of the same names.
     */
    public static class Category
    {
        public static final String DigitalPayment = "DPAY";
        public static final String QRPayment = "QR";
        public static final String LocalCardInstallmentPaymentPlan = "LCARDIPP";
        public static final String LocalCardPayment = "LCARD";
        public static final String GlobalCardPayment = "GCARD";
        public static final String InternetBanking = "IMBANK";
        public static final String GlobalBuyNowPayLater = "GBNPL";
        public static final String PayAtCounter = "COUNTER";
        public static final String OnlineDirectDebit = "ODD";
        public static final String DigitalCurrency = "DCURRENCY";
        public static final String DeepLinkPayment = "DEEPLINK";
        public static final String WebPayment = "WEBPAY";
        public static final String SelfServiceMachine = "SSM";
    }

    /**
     * Group-level codes. InternetBanking ("IBANK") differs from Category.InternetBanking
     * ("IMBANK") and from AgentChanel.InternetBanking ("IBANKING"), so these names cannot be
     * swapped for one another.
     */
    public static class Group
    {
        public static final String CreditCard = "CC";
        public static final String MasterPass = "MPASS";
        public static final String ProprietaryCard = "PCC";
        public static final String BuyNowPayLater = "BNPL";
        public static final String LocalInstallmentPaymentPlan = "LIPP";
        public static final String GlobalInstallmentPaymentPlan = "IPP";
        public static final String InternetBanking = "IBANK";
        public static final String BankCounter = "BCTR";
        public static final String AutomatedTellerMachine = "ATM";
        public static final String Kiosk = "KIOSK";
        public static final String QRCodePayment = "QRC";
        public static final String OverTheCounter = "OTCTR";
        public static final String OnlineDirectDebit = "ODD";
        public static final String WebPayment = "WEBPAY";
        public static final String DeepLinkPayment = "DEEPLINK";
        public static final String GlobalThirdPartyPayment = "GTPTY";
        public static final String LocalThirdPartyPayment = "LTPTY";
        public static final String CardLoyaltyPointPayment = "CLOYALTY";
        public static final String CryptoCurrency = "CRYPTO";
        public static final String CardWalletPayment = "CWALLET";
        public static final String EWalletPayment = "EWALLET";
        public static final String SingaporeQRPayment = "SGQR";
        public static final String ThaiQRPayment = "THQR";
        public static final String CardSchemeQRPayment = "CSQR";
    }

    /**
     * Channel codes. UtilHelper builds its list of app-return channels from the constants
     * MoMoWallet through MacauPassWeChatPay plus OneTwoThree.
     */
    public static class Channel
    {
        public static final String MoMoWallet = "MOMO";
        public static final String ShopeePay = "SHPPAY";
        public static final String LinePay = "LINE";
        public static final String MacauPassPay = "MACAUPASS";
        public static final String MacauPassAlipay = "MPALIPAY";
        public static final String MacauPassWeChatPay = "MPWECHAT";
        public static final String ZaloPay = "ZALOPAY";
        /**
         * OneTwoThree is the only channel that UtilHelper also matches by agent and agent channel,
         * not by channel code alone.
         */
        public static final String OneTwoThree = "123";
        /**
         * Has the same value as Group.CardLoyaltyPointPayment.
         */
        public static final String CardLoyaltyPointPayment = "CLOYALTY";
        public static final String GooglePay = "GOOGLEPAY";
        public static final String TripleAWallet = "TRIPLEA";
    }

    /**
     * Agent channel codes, compared against PaymentCode.getAgentChannelCode. Kiosk and
     * AutomatedTellerMachine share values with Group. BankCounter and OverTheCounter use longer
     * strings than the Group codes ("BCTR", "OTCTR").
     */
    public static class AgentChanel
    {
        /**
         * Must match the agent channel value the caller sets on the PaymentCode, or the comparison
         * fails.
         */
        public static final String Kiosk = "KIOSK";
        public static final String BankCounter = "BANKCOUNTER";
        public static final String OverTheCounter = "OVERTHECOUNTER";
        public static final String InternetBanking = "IBANKING";
        public static final String AutomatedTellerMachine = "ATM";
        public static final String WebPayment = "WEBPAY";
        public static final String DeepLinkPayment = "DEEPLINK";
        /**
         * Same value as Category.OnlineDirectDebit and Group.OnlineDirectDebit.
         */
        public static final String OnlineDirectDebit = "ODD";
    }

    /**
     * Agent codes. SingaporeDBS is paired in UtilHelper with OneTwoThree and the WebPayment agent
     * channel.
     */
    public static class Agent
    {
        public static final String SingaporeDBS = "SGDBS";
    }
}
