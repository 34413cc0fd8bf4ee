/*
 * Selects which key id and public key SecurePaySDK uses for encryption.
 */
package com.garrovo.pgw.sdk.android.securepay

enum class APIEnvironment {
    Sandbox,
    Production
}
