package ads

/** Appends the hidden piece and the value to the builder, as MessageBuilder does. */
object LogBuilder {
    fun appendValue(text: String, key: String, builder: StringBuilder, value: Any?): StringBuilder = MessageBuilder.append(text, key, builder, value)
}
