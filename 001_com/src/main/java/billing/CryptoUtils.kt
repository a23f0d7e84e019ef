/*
 * Encrypts text to single-line Base64 and hashes text to lowercase hex, using settings decoded
 * when the object is initialised. Text is turned into bytes as UTF-8 in both paths.
 */
package billing

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import strings.StringDecoder

/**
 * 加密与摘要工具。
 */
object CryptoUtils {

    /**
     * These values are decoded once, when the object is first used. The key and IV byte lengths
     * must suit keyAlgorithm and transformation, or cipher.init throws.
     */
    val secretKey = StringDecoder.decode("", "")
    val iv = StringDecoder.decode("", "")
    val transformation = StringDecoder.decode("", "")
    val keyAlgorithm = StringDecoder.decode("", "")

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptAes(plainText: String): String {
        val cipher = Cipher.getInstance(transformation)
        val sk = SecretKeySpec(secretKey.toByteArray(charset("UTF-8")), keyAlgorithm)
        val ivParameter = IvParameterSpec(iv.toByteArray(charset("UTF-8")))
        cipher.init(Cipher.ENCRYPT_MODE, sk, ivParameter)
        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return Base64.encodeToString(
            cipher.doFinal(plainText.toByteArray(charset("UTF-8"))),
            Base64.NO_WRAP
        )
    }

    fun digestHex(input: String): String {
        val messageDigest = MessageDigest.getInstance(StringDecoder.decode("", ""))
        messageDigest.update(input.toByteArray())
        val bytes = messageDigest.digest()
        val stringBuffer = StringBuffer()
        for (i in bytes.indices) {
            // Masking with 0xFF drops sign extension. Byte -1 would otherwise print as ffffffff,
            // but masked it is 255, or ff.
            var hex = Integer.toHexString(bytes[i].toInt() and 0xFF)
            // Single digits are padded so every byte gives two characters. For example, 0x0a
            // becomes 0a.
            if (hex.length == 1) {
                stringBuffer.append("0")
            }
            stringBuffer.append(hex)
        }
        return stringBuffer.toString()
    }
}
