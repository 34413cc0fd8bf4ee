// Stand-in for MoEngage's in-app failure.
package com.moengage.inapp.internal.exceptions

class InAppException(message: String) : Exception(message)
