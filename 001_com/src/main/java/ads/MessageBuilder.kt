package ads

import strings.StringDecoder

/** Appends the hidden piece (StringDecoder gives back the text it is handed) and the value to the builder. */
object MessageBuilder {
    fun append(text: String, key: String, builder: StringBuilder, value: Any?): StringBuilder = builder.append(StringDecoder.decode(text, key)).append(value)

    fun appendDecoded(text: String, key: String, builder: StringBuilder, value: Any?): StringBuilder = append(text, key, builder, value)

    fun appendParts(text: String, key: String, builder: StringBuilder, value: Any?): StringBuilder = append(text, key, builder, value)

    fun build(text: String, key: String, builder: StringBuilder, value: Any?): StringBuilder = append(text, key, builder, value)
}
