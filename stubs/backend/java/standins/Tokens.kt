// Stand-ins' tokens: RS256 JSON Web Tokens signed with the sign-in stand-in's key (stubs/backend/tls/standins.p12,
// alias "signing"), checked by the backend stand-in, and the key set (JWKS) that the Auth0 SDK reads.
package standins

import java.io.File
import java.math.BigInteger
import java.security.KeyStore
import java.security.Signature
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.util.Base64

class Tokens(keyStore: File, password: String) {
    private val privateKey: RSAPrivateKey
    private val publicKey: RSAPublicKey

    init {
        val store = KeyStore.getInstance("PKCS12")
        keyStore.inputStream().use { store.load(it, password.toCharArray()) }
        privateKey = store.getKey(SIGNING_ALIAS, password.toCharArray()) as RSAPrivateKey
        publicKey = store.getCertificate(SIGNING_ALIAS).publicKey as RSAPublicKey
    }

    fun sign(claims: Map<String, Any?>): String {
        val header = encode(Json.write(mapOf("alg" to "RS256", "typ" to "JWT", "kid" to KEY_ID)).toByteArray())
        val payload = encode(Json.write(claims).toByteArray())
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(privateKey)
            update("$header.$payload".toByteArray())
            sign()
        }
        return "$header.$payload.${encode(signature)}"
    }

    /** The token's claims when its signature is this key's, else null; expiry is the caller's check. */
    fun verify(token: String): Map<String, Any?>? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        return try {
            val valid = Signature.getInstance("SHA256withRSA").run {
                initVerify(publicKey)
                update("${parts[0]}.${parts[1]}".toByteArray())
                verify(Base64.getUrlDecoder().decode(parts[2]))
            }
            if (valid) Json.parseObject(String(Base64.getUrlDecoder().decode(parts[1]))) else null
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: java.io.IOException) {
            null
        }
    }

    fun keySet(): Map<String, Any?> = mapOf(
        "keys" to listOf(
            mapOf(
                "kty" to "RSA", "use" to "sig", "alg" to "RS256", "kid" to KEY_ID,
                "n" to encode(unsigned(publicKey.modulus)), "e" to encode(unsigned(publicKey.publicExponent))
            )
        )
    )

    private fun unsigned(value: BigInteger): ByteArray =
        value.toByteArray().let { if (it.size > 1 && it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it }

    private fun encode(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        const val SIGNING_ALIAS = "signing"
        const val KEY_ID = "standins-signing"

        fun seconds(): Long = System.currentTimeMillis() / 1000
    }
}
