/*
 * Combines an optional billing address and an optional shipping address into one UserAddress. Each
 * setter returns the builder for chaining, and build creates a new UserAddress each time.
 */
package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.UserAddress;
import com.garrovo.pgw.sdk.android.model.UserBillingAddress;
import com.garrovo.pgw.sdk.android.model.UserShippingAddress;

public final class UserAddressBuilder {
    private UserBillingAddress billingAddress;
    private UserShippingAddress shippingAddress;

    public UserAddressBuilder setUserBillingAddress(UserBillingAddress billingAddress) {
        this.billingAddress = billingAddress;
        return this;
    }

    public UserAddressBuilder setUserShippingAddress(UserShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
        return this;
    }

    public UserAddress build() {
        UserAddress address = new UserAddress();
        // A part that was never set, or set to null, is skipped, so UserAddress keeps whatever its
        // own constructor gives that part.
        if (billingAddress != null) address.setUserBillingAddress(billingAddress);
        if (shippingAddress != null) address.setUserShippingAddress(shippingAddress);
        return address;
    }
}
