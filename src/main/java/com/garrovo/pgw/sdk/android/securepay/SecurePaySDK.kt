/*
 * Turns a Payload into a token of two Base64 parts joined by a dot: a JSON header carrying the
 * selected key id, and the payload JSON encrypted to the selected EC public key. The constructor
 * fixes that key pair and registers BouncyCastle before any token call. Each encryption uses ECDH
 * between a fresh ephemeral key and the stored key, then SHA-256 to derive AES-GCM material, and
 * it prefixes the ciphertext with the ephemeral point.
 */
package com.garrovo.pgw.sdk.android.securepay

import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Security
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec

import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.json.JSONObject

@OptIn(ExperimentalEncodingApi::class)
class SecurePaySDK {
    /**
     * The first element is the key id sent as "kid", and the second is the Base64 public key that
     * encryptPayload passes to encrypt.
     */
    private val apiConfig: Pair<String, String>

    constructor(apiEnvironment: APIEnvironment) {
        this.apiConfig = findConfig(apiEnvironment)

        registerProvider()
    }

    /**
     * Each part is built on its own and becomes empty if it fails, so a failed encryption still
     * yields a string such as "header." with nothing after the dot.
     */
    fun token(payload: Payload) : String {
        val header = buildHeader()
        val encryptedPayload = encryptPayload(payload)

        return "${header}.${encryptedPayload}"
    }

    private fun buildHeader() : String {
        var header = ""

        try {
            val hashHeader = mapOf(
                "version" to "2.0.0",
                "kid" to apiConfig.first,
            )

            val jsonHeader = JSONObject(hashHeader)

            header = Base64.encode(jsonHeader.toString().toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            // header stays empty on failure
        }

        return header
    }

    private fun encryptPayload(payload: Payload) : String {
        try {
            // With the fallback pair ("", ""), the decoded key is empty, decodePublicKey fails
            // when it reads byte 0, and the catch returns "".
            val encryptedPayloadByte = encrypt(Base64.decode(apiConfig.second), payload.build().toByteArray(Charsets.UTF_8))

            return Base64.encode(encryptedPayloadByte)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Removing the provider first makes addProvider install a fresh instance instead of returning
     * -1 for a name already present. The result is the provider's position, or Unit if either call
     * throws.
     */
    private fun registerProvider() : Any {
        return try {
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)

            Security.addProvider(BouncyCastleProvider())
        } catch (e: Exception) {
            Unit
        }
    }

    /**
     * The environment selects a key id, which is then looked up in the fixed list; an id with no
     * match yields ("", "").
     */
    private fun findConfig(apiEnvironment: APIEnvironment) : Pair<String, String> {
        val apiKey = if (apiEnvironment == APIEnvironment.Sandbox) {
            // Sandbox
            "sandbox_04a5cb3db06506567c515ffb2e6a5ea0"
        } else {
            // Production
            "prod_41d63f00b929e277aa3f4cf318ebb4f7"
        }

        return listOf(
            Pair(
                "prod_41d63f00b929e277aa3f4cf318ebb4f7",
                "BFX4sXH/puW01WIFfHa9d47LbYt1wmbi1MSoTumh76Xk1Gsx7/byrNEMeWmnr9jQW4qT15KMibYWt2mD7c6SjPE="
            ),
            Pair(
                "sandbox_04a5cb3db06506567c515ffb2e6a5ea0",
                "BC4vLAAxJeCcbhx/8Q52oLZxBa/juue9Yv/KDiirx7kHAha6wAHmbX7D3h//ellIzxfzmSoGJiJ2q75TqpymAx0="
            )
        ).firstOrNull { x -> x.first == apiKey } ?: Pair("", "")
    }

    private fun encrypt(key: ByteArray, plaintext: ByteArray) : ByteArray {
        // Decode the public key
        val publicKey = decodePublicKey(key)

        // Create new ephemeral key pair
        val keyGen = KeyPairGenerator.getInstance(publicKey.algorithm)
        keyGen.initialize(publicKey.params)
        val keyPair = keyGen.generateKeyPair()

        // Exchange key to get the secret
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(keyPair.private)
        keyAgreement.doPhase(publicKey, true)
        val secret = keyAgreement.generateSecret()

        // Generate the key
        val keyValBytes = (secret + byteArrayOf(0, 0, 0, 1)) + encodePoint(keyPair.public as ECPublicKey)
        val digest =  MessageDigest.getInstance("SHA-256")
        val derivedKeyBytes = digest.digest(keyValBytes)

        // Encrypt the payload
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 32-byte digest is split so that bytes 16..31 become the GCM nonce and bytes 0..15
        // become the AES-128 key.
        val iv = derivedKeyBytes.copyOfRange(16, 32)
        val spec = GCMParameterSpec(128, iv)
        val aesKey = derivedKeyBytes.copyOfRange(0, 16)
        val keySpec = SecretKeySpec(aesKey, "AES")

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, spec)

        val cipherText = cipher.doFinal(plaintext)

        // On P-256 the result is the 65-byte ephemeral point, then ciphertext as long as the
        // plaintext, then the 16-byte GCM tag that doFinal appends.
        return encodePoint(keyPair.public as ECPublicKey) + cipherText
    }

    private fun encodePoint(key: ECPublicKey) : ByteArray {
        // Coordinate width in bytes, rounded up from the curve order's bit length: 256 bits gives
        // 32 and 384 gives 48.
        val length = (key.params.order.bitLength() + 7) / 8

        val encoded = ByteArray(length * 2 + 1)

        encoded[0] = 4

        // Encode x
        var x = key.w.affineX.toByteArray()
        // toByteArray gives minimal two's-complement bytes, so a shorter coordinate is
        // right-aligned into the zero-filled array; a 31-byte x lands at offset 2 when length is
        // 32.
        if (x.size <= length) {
            System.arraycopy(x, 0, encoded, length + 1 - x.size, x.size)
        } else if (x.size == length + 1 && x[0].compareTo(0.toByte()) == 0) {
            System.arraycopy(x, 1, encoded, 1, length)
        } else {
            throw IllegalStateException("x value is too large")
        }

        // Encode y
        var y = key.w.affineY.toByteArray()
        if (y.size <= length) {
            System.arraycopy(y, 0, encoded, (1 + length) + length - y.size, y.size)
        } else if (y.size == (1 + length) && y[0].compareTo(0.toByte()) == 0) {
            System.arraycopy(y, 1, encoded, (1 + length), length)
        } else {
            throw IllegalStateException("y value is too large")
        }

        return encoded
    }

    private fun decodePublicKey(encoded: ByteArray) : ECPublicKey {
        if (encoded[0] != 4.toByte()) {
            throw IllegalArgumentException("Invalid encoding, no uncompressed point indicator".toString())
        }

        var curveName = ""
        val size = encoded.size - 1

        // Half the byte count after the prefix, in bits, picks the curve: a 65-byte key gives 64 /
        // 2 * 8 = 256, a 97-byte key gives 384, and any other result throws.
        if (size / 2 * 8 == 256) {
            curveName = "secp256r1"
        } else if (size / 2 * 8 == 384) {
            curveName = "secp384r1"
        } else {
            throw IllegalArgumentException("Invalid encoding, not the correct size");
        }

        val parameters = AlgorithmParameters.getInstance("EC")
        parameters.init(ECGenParameterSpec(curveName));

        // Signum 1 reads the bytes as unsigned, so a high first bit does not make the coordinate
        // negative.
        val x = BigInteger(1, encoded.copyOfRange(1, size / 2 + 1))
        val y = BigInteger(1, encoded.copyOfRange(size / 2 + 1, encoded.size))

        val ecParameterSpec = parameters.getParameterSpec(ECParameterSpec::class.java)
        val ecPublicKeySpec = ECPublicKeySpec(ECPoint(x, y), ecParameterSpec)
        val keyFactory = KeyFactory.getInstance("EC")

        return keyFactory.generatePublic(ecPublicKeySpec) as ECPublicKey
    }
}
