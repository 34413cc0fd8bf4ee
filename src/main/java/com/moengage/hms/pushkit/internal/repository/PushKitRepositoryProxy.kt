/*
 * Passes every PushKitRepository call unchanged to the wrapped localRepository, adding no caching
 * or logic of its own, so any result or exception comes straight from that delegate.
 */
package com.moengage.hms.pushkit.internal.repository

/**
 * @suppress
 */
internal class PushKitRepositoryProxy(
    val localRepository: PushKitRepository,
) : PushKitRepository {

    override fun isPushKitEnabled(): Boolean {
        return localRepository.isPushKitEnabled()
    }

    override fun isRegistrationComplete(): Boolean {
        return localRepository.isRegistrationComplete()
    }

    override fun getPushToken(): String {
        return localRepository.getPushToken()
    }

    override fun setPushToken(token: String) {
        localRepository.setPushToken(token)
    }

    override fun setPushServiceName(serviceName: String) {
        localRepository.setPushServiceName(serviceName)
    }
}
