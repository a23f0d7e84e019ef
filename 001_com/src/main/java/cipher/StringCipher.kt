/*
 * Both functions pass text and key straight to strings.StringDecoder.decode.
 */
package cipher

object StringCipher {
    fun decode(text: String, key: String): String = strings.StringDecoder.decode(text, key)

    fun StringDecoder(text: String, key: String): String = strings.StringDecoder.decode(text, key)
}
