/*
 * Turns a plain password into a PersonPassword record: a PBKDF2 hash made with a fresh random
 * salt, with both salt and hash stored as Base64 text.
 */
package world.respect.shared.domain.account.setpassword

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import world.respect.datalayer.school.model.PersonPassword

/** Hashes a password with PBKDF2 and a random salt. */
class EncryptPersonPasswordUseCase {

    data class Request(val personGuid: String, val plainPass: String)

    operator fun invoke(request: Request): PersonPassword {
        /**
         * Sixteen random bytes per call, so hashing the same password twice gives different
         * records.
         */
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        /**
         * 10,000 iterations and a 256-bit key length give a 32-byte hash; verifying a password
         * needs the same algorithm, iteration count, key length and salt.
         */
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(request.plainPass.toCharArray(), salt, 10_000, 256))
            .encoded
        val base64 = Base64.getEncoder()
        return PersonPassword(request.personGuid, base64.encodeToString(salt), base64.encodeToString(hash))
    }
}
