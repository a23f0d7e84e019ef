/*
 * Holds scan results in four collections, each empty by default; totalSize counts only the aligned
 * and unaligned libs, leaving out problems and skipped.
 */
package app.elf

data class ElfScanResult(
    val alignedLibs: ArrayList<Any> = ArrayList<Any>(),
    val unalignedLibs: ArrayList<Any> = ArrayList<Any>(),
    val problems: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>(),
    val skipped: LinkedHashMap<Any, Any> = LinkedHashMap<Any, Any>()
) {
    fun totalSize(): Int = alignedLibs.size + unalignedLibs.size
}
