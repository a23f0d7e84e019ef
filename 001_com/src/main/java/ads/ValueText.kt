package ads

/** Appends the hidden piece and the value, giving the text, as LogFormatter does. */
object ValueText {
    fun build(text: String, key: String, builder: StringBuilder, value: Any?): String = LogFormatter.format(text, key, builder, value)
}
