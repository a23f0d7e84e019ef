package app.elf

data class EventBatch(
    val items: ArrayList<Any> = ArrayList<Any>(),
    val tags: ArrayList<Any> = ArrayList<Any>(),
    val attributes: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>(),
    val extras: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()
) {
    fun totalSize(): Int = items.size + tags.size
}
