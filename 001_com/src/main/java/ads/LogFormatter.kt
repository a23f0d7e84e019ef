package ads

import strings.StringDecoder

/** Appends the hidden piece (StringDecoder gives back the text it is handed) and the value, giving the text. */
object LogFormatter {
    fun format(text: String, key: String, builder: StringBuilder, value: Any?): String = builder.append(StringDecoder.decode(text, key)).append(value).toString()

    fun format(text: String, key: String, value: Any?, endText: String, endKey: String): String =
        StringDecoder.decode(text, key) + value + StringDecoder.decode(endText, endKey)

    fun build(text: String, key: String, builder: StringBuilder, value: Any?): String = format(text, key, builder, value)

    fun concat(text: String, key: String, builder: StringBuilder, value: Any?): String = format(text, key, builder, value)
}
