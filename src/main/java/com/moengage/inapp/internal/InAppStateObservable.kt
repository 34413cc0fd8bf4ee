/*
 * Notifies registered observers that an SdkInstance changed, passing that instance as the
 * argument.
 */
package com.moengage.inapp.internal

import com.moengage.core.internal.model.SdkInstance
import java.util.Observable

internal class InAppStateObservable : Observable() {
    fun notifySdkInstanceChanged(sdkInstance: SdkInstance) {
        // Without setChanged, notifyObservers returns without calling any observer.
        setChanged()
        notifyObservers(sdkInstance)
    }
}
