package ads

/** Joins the value with its hidden pieces, as LogFormatter does. */
object TextJoiner {
    fun join(text: String, key: String, value: Any?, endText: String, endKey: String): String = LogFormatter.format(text, key, value, endText, endKey)
}
