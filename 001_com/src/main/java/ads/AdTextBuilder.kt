package ads

/** Builds a text from the value and its hidden pieces, as LogFormatter does. */
object AdTextBuilder {
    fun build(text: String, key: String, value: Any?, endText: String, endKey: String): String = LogFormatter.format(text, key, value, endText, endKey)

    fun build(text: String, key: String, builder: StringBuilder, value: Any?): String = LogFormatter.format(text, key, builder, value)

    fun buildText(text: String, key: String, value: Any?, endText: String, endKey: String): String = LogFormatter.format(text, key, value, endText, endKey)
}
