/*
 * Both decode and lookup pass their text and key straight to StringDecoder.decode.
 */
package strings

object StringLookup {
    fun decode(text: String, key: String): String = StringDecoder.decode(text, key)

    fun lookup(text: String, key: String): String = StringDecoder.decode(text, key)

    /**
     * A null value is appended as the text null, followed by the end character.
     */
    fun concat(builder: StringBuilder, value: String?, end: Char): String = builder.append(value).append(end).toString()
}
