package OooO00o

object OooO00o_2 {
    fun OooO00o(text: String, key: String): String = strings.StringDecoder.decode(text, key)
}
