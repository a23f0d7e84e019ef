/*
 * Forwards decode to strings.StringDecoder, and JvmStatic lets Java call it statically.
 */
package cipher

object StringDecoder {
    @JvmStatic
    fun decode(text: String, key: String): String = strings.StringDecoder.decode(text, key)
}
