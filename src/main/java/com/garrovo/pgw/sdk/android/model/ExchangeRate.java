/*
 * Holds three exchange-rate sections: multiple currency pricing, dynamic currency conversion, and
 * alternative payment method multiple currency conversion. It moves them between JSON and Android
 * parcels. fromJson reads each section from its own key and passes that text to the section's own
 * fromJson. The parcel constructor and writeToParcel carry the three sections in one fixed order.
 * The getters only expose what those two paths filled in, since nothing in this class assigns the
 * fields any other way.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * The Class ExchangeRate.
 */
public final class ExchangeRate implements JsonSerializable<ExchangeRate>, Parcelable{
	
	/** The alternative payment method multiple currency conversion. */
	private AlternativePaymentMethodMultipleCurrencyConversion alternativePaymentMethodMultipleCurrencyConversion;
	
	/** The dynamic currency conversion. */
	private DynamicCurrencyConversion dynamicCurrencyConversion;

	/** The multiple currency pricing. */
	private MultipleCurrencyPricing multipleCurrencyPricing;
	
	/**
	 * Android uses this creator to rebuild ExchangeRate objects and arrays from a parcel; it
	 * delegates to the Parcel constructor.
	 */
	public static final Creator<ExchangeRate> CREATOR= new Creator<ExchangeRate>() {
		@Override
		public ExchangeRate createFromParcel(Parcel source) {
			return new ExchangeRate(source);
		}

		@Override
		public ExchangeRate[] newArray(int size) {
			return new ExchangeRate[size];
		}
	};
	
	public ExchangeRate(){}
	
	/**
	 * Reads the sections in the order writeToParcel writes them: pricing, then dynamic conversion,
	 * then alternative payment conversion. Changing the order on only one side would give each
	 * field the wrong object. Each section's own class loader is passed so readParcelable can find
	 * that class's CREATOR.
	 */
	public ExchangeRate(Parcel parcel) {
		this.multipleCurrencyPricing = parcel
				.readParcelable(MultipleCurrencyPricing.class.getClassLoader());
		this.dynamicCurrencyConversion = parcel
				.readParcelable(DynamicCurrencyConversion.class.getClassLoader());
		this.alternativePaymentMethodMultipleCurrencyConversion = parcel
				.readParcelable(AlternativePaymentMethodMultipleCurrencyConversion.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.multipleCurrencyPricing, flags);
		dest.writeParcelable(this.dynamicCurrencyConversion, flags);
		dest.writeParcelable(this.alternativePaymentMethodMultipleCurrencyConversion, flags);
	}
	
	@Override
	public String toJson() {
		return null;
	}

	/**
	 * Builds and returns a new instance and leaves the receiver untouched. If parsing throws, the
	 * exception is swallowed. Any section not yet assigned stays null, while sections parsed
	 * before the failure stay set.
	 */
	@Override
	public ExchangeRate fromJson(String json) {
		final String JSON_MCP = "mcp";
		final String JSON_DCC = "dcc";
		final String JSON_APM_MCC = "apmMcc";
		
		ExchangeRate exchangeRateData = new ExchangeRate();
		
		try {
			JsonWrapper w = new JsonWrapper(json);
			// A missing key yields the string "{}", so each section's fromJson receives an empty
			// object instead of a missing value.
			exchangeRateData.multipleCurrencyPricing = new MultipleCurrencyPricing().fromJson(w.optString(JSON_MCP, "{}"));
			exchangeRateData.dynamicCurrencyConversion = new DynamicCurrencyConversion().fromJson(w.optString(JSON_DCC, "{}"));
			exchangeRateData.alternativePaymentMethodMultipleCurrencyConversion = new AlternativePaymentMethodMultipleCurrencyConversion()
					.fromJson(w.optString(JSON_APM_MCC, "{}"));
		}
		catch (Exception e) {
			// Intentionally ignore exceptions
		}
		
		return exchangeRateData;
	}
	
	/**
	 * Gets the alternative payment method multiple currency conversion.
	 *
	 * @return the alternative payment method multiple currency conversion
	 */
	public AlternativePaymentMethodMultipleCurrencyConversion getAlternativePaymentMethodMultipleCurrencyConversion() {
		return this.alternativePaymentMethodMultipleCurrencyConversion;
	}
	
	/**
	 * Gets the dynamic currency conversion.
	 *
	 * @return the dynamic currency conversion
	 */
	public DynamicCurrencyConversion getDynamicCurrencyConversion() {
		return this.dynamicCurrencyConversion;
	}
	
	/**
	 * Gets the multiple currency pricing.
	 *
	 * @return the multiple currency pricing
	 */
	public MultipleCurrencyPricing getMultipleCurrencyPricing() {
		return this.multipleCurrencyPricing;
	}
}
