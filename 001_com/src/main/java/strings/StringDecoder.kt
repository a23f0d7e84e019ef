package strings

/** The app's hidden-string helper. It decodes nothing: each call gives back the text it is handed. */
object StringDecoder {
    @JvmStatic
    fun decode(text: String, key: String): String = text

    fun getString(text: String, key: String): String = decode(text, key)
}
