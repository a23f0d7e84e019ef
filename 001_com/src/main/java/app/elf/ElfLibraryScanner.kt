/*
 * Opens the installed APK as a zip archive, picks the entries whose names match a decoded prefix
 * and suffix, and parses each one as a 64-bit ELF file to sort it by segment alignment. scanApk
 * drives the loop and hands each matching entry to scanEntry, which writes into one shared
 * ElfScanResult: the name goes into alignedLibs or unalignedLibs, and reasons go into the problems
 * or skipped maps. Byte 5 sets the buffer's byte order before any multi-byte field is read. The
 * helpers use absolute offsets, so the buffer position never moves.
 */
package app.elf

import strings.StringDecoder
import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ElfLibraryScanner {
    
    val TAG = StringDecoder.decode("", "")

    /**
     * Reads the archive at applicationInfo.sourceDir, so it scans the installed package file.
     * After the loop it logs the counts and each unaligned name.
     */
    fun scanApk(context: Context): ElfScanResult {
        val result = ElfScanResult()
        val apkPath = context.applicationInfo.sourceDir
        Log.d(TAG, StringDecoder.decode("", "") + apkPath)
        
        // use closes the ZipFile even if an entry scan throws.
        ZipFile(apkPath).use { zipFile ->
            val entries = zipFile.entries()
            
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: continue
                if (!entry.name.startsWith(StringDecoder.decode("", "")) ||
                    !entry.name.endsWith(StringDecoder.decode("", ""))
                ) {
                    continue
                }
                Log.d(
                    TAG,
                    StringDecoder.decode("", "") + entry.name + StringDecoder.decode("", "") +
                        entry.size + StringDecoder.decode("", "")
                )

                // result is shared across entries, so a later entry with the same name would
                // overwrite earlier map values.
                scanEntry(zipFile, entry, result)
            }
        }

        Log.d(
            TAG,
            StringDecoder.decode("", "") + result.totalSize() + StringDecoder.decode("", "") +
                result.alignedLibs.size + StringDecoder.decode("", "") + result.unalignedLibs.size
        )
        if (result.unalignedLibs.isNotEmpty()) {
            Log.e(TAG, StringDecoder.decode("", ""))
            result.unalignedLibs.forEach {
                Log.e(TAG, StringDecoder.decode("", "") + it)
            }
        }
        return result
    }
    
    /**
     * The whole entry is read into memory, and each check returns early on its first failure. Any
     * exception, such as a short buffer read, lands in the catch block and is recorded under
     * problems.
     */
    private fun scanEntry(zipFile: ZipFile, entry: ZipEntry, result: ElfScanResult) {
        val entryName = entry.name
        zipFile.getInputStream(entry).use { inputStream ->
            try {
                val bytes = inputStream.readBytes()
                
                // A 64-bit ELF header is 64 bytes long, so shorter data cannot hold the fields
                // read below.
                if (bytes.size < 64) {
                    StringDecoder.decode("", "").let {
                        result.problems[entryName] = it
                        Log.w(TAG, entryName + StringDecoder.decode("", "") + it)
                    }
                    return
                }
                
                val buffer = ByteBuffer.wrap(bytes)
                
                // In the ELF standard, EI_DATA at byte 5 means 1 for little-endian and 2 for
                // big-endian. Any other value skips the entry.
                val eiData = buffer.get(5).toInt() and 0xFF
                
                val byteOrder = when (eiData) {
                    1 -> ByteOrder.LITTLE_ENDIAN
                    2 -> ByteOrder.BIG_ENDIAN
                    else -> {
                        val msg = StringDecoder.decode("", "") + eiData.toString(16)
                        result.skipped[entryName] = msg
                        Log.w(TAG, entryName + StringDecoder.decode("", "") + msg)
                        return
                    }
                }
                buffer.order(byteOrder)
                Log.d(TAG, StringDecoder.decode("", "") + byteOrder)

                // The magic is checked after the byte order is set, but it reads single bytes, so
                // the order does not matter here.
                if (!hasElfMagic(buffer)) {
                    StringDecoder.decode("", "").let {
                        result.skipped[entryName] = it
                        Log.w(TAG, entryName + StringDecoder.decode("", "") + it)
                    }
                    return
                }
                Log.d(TAG, StringDecoder.decode("", ""))

                // Only machine value 0xB7 is scanned further. Other values go into skipped with
                // the value in hex.
                val machine = getMachine(buffer)
                if (machine != 0xB7) {
                    val msg = StringDecoder.decode("", "") + machine.toString(16) + ")"
                    result.skipped[entryName] = msg
                    Log.w(TAG, entryName + StringDecoder.decode("", "") + msg)
                    return
                }
                Log.d(TAG, StringDecoder.decode("", ""))

                // 64-bit header: program header table offset at 0x20
                val phOffset = if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
                    // This joins two unsigned 32-bit halves into e_phoff. For example, low 0x40
                    // and high 0 give 64.
                    val low = buffer.getInt(0x20).toLong() and 0xFFFFFFFFL
                    val high = buffer.getInt(0x24).toLong() and 0xFFFFFFFFL
                    (high shl 32) or low
                } else {
                    val high = buffer.getInt(0x20).toLong() and 0xFFFFFFFFL
                    val low = buffer.getInt(0x24).toLong() and 0xFFFFFFFFL
                    (high shl 32) or low
                }

                // e_phentsize and e_phnum are unsigned 16-bit fields, so the mask keeps values
                // above 0x7FFF positive.
                val phEntSize = buffer.getShort(0x36).toInt() and 0xFFFF
                val phNum = buffer.getShort(0x38).toInt() and 0xFFFF

                Log.d(TAG, StringDecoder.decode("", ""))
                Log.d(TAG, StringDecoder.decode("", "") + phOffset)
                Log.d(TAG, StringDecoder.decode("", "") + phEntSize)
                Log.d(TAG, StringDecoder.decode("", "") + phNum)

                // If any of these is zero, no program headers can be walked, and the entry is
                // recorded as a problem.
                if (phOffset == 0L || phEntSize == 0 || phNum == 0) {
                    val msg = StringDecoder.decode("", "")
                    result.problems[entryName] = msg
                    Log.e(TAG, entryName + StringDecoder.decode("", "") + msg)
                    return
                }

                val pageSizes = mutableListOf<Long>()

                for (i in 0 until phNum) {
                    // For example, phOffset 64 with phEntSize 56 puts header 2 at 176.
                    val headerOffset = phOffset + i * phEntSize
                    if (headerOffset > Int.MAX_VALUE) {
                        val msg = StringDecoder.decode("", "") + headerOffset
                        result.skipped[entryName] = msg
                        Log.w(TAG, entryName + StringDecoder.decode("", "") + msg)
                        continue
                    }

                    val offset = headerOffset.toInt()

                    // 56 bytes is a full ELF64 program header. Header 2 above needs 232 bytes of
                    // capacity, or it is skipped with a warning.
                    if (offset + 56 > buffer.capacity()) {
                        Log.w(
                            TAG,
                            entryName + StringDecoder.decode("", "") + i + StringDecoder.decode("", "")
                        )
                        continue
                    }

                    val phType = readUnsignedInt(buffer, offset)

                    // Type 1 is PT_LOAD, so only loadable segments are checked for alignment.
                    if (phType != 1L) continue

                    val alignOffset = offset + 0x30
                    // p_align sits 0x30 into the program header and is joined from two halves like
                    // phOffset.
                    val align = if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
                        val low = buffer.getInt(alignOffset).toLong() and 0xFFFFFFFFL
                        val high = buffer.getInt(alignOffset + 4).toLong() and 0xFFFFFFFFL
                        (high shl 32) or low
                    } else {
                        val high = buffer.getInt(alignOffset).toLong() and 0xFFFFFFFFL
                        val low = buffer.getInt(alignOffset + 4).toLong() and 0xFFFFFFFFL
                        (high shl 32) or low
                    }

                    pageSizes.add(align)
                    Log.d(
                        TAG,
                        StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + align +
                            StringDecoder.decode("", "") + align.toString(16) + ')'
                    )

                    // Alignment must be a nonzero multiple of 0x4000 (16384). So 0x10000 passes
                    // and 0x1000 fails. The first PT_LOAD that passes marks the library aligned
                    // and ends the scan.
                    if (align >= 0x4000 && align % 0x4000 == 0L) {
                        Log.d(
                            TAG,
                            StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + align +
                                StringDecoder.decode("", "")
                        )

                        result.alignedLibs.add(entryName)
                        Log.d(TAG, StringDecoder.decode("", "") + entryName + StringDecoder.decode("", ""))
                        return
                    } else {
                        Log.v(TAG, StringDecoder.decode("", "") + align + StringDecoder.decode("", ""))
                    }
                }
                // This is reached only when no PT_LOAD passed. pageSizes then lists every
                // alignment seen, or is empty if there were none.
                result.unalignedLibs.add(entryName)

                val msg = StringDecoder.decode("", "") + pageSizes.joinToString()
                result.problems[entryName] = msg
                Log.e(TAG, StringDecoder.decode("", "") + entryName + StringDecoder.decode("", "") + msg)

            } catch (e: Exception) {
                // Some exceptions have no message, so a decoded fallback text is stored instead.
                val msg = e.message ?: StringDecoder.decode("", "")
                result.problems[entryName] = msg
                Log.e(TAG, entryName + StringDecoder.decode("", "") + msg, e)
            }
        }
    }

    /**
     * Checks the four magic bytes and requires EI_CLASS at byte 4 to be 2, the 64-bit class.
     * 32-bit ELF files fail here.
     */
    fun hasElfMagic(buffer: ByteBuffer): Boolean {
        return (buffer.get(0).toInt() and 0xFF == 0x7F) &&
               (buffer.get(1).toInt() and 0xFF == 'E'.code) &&
               (buffer.get(2).toInt() and 0xFF == 'L'.code) &&
               (buffer.get(3).toInt() and 0xFF == 'F'.code) &&
               (buffer.get(4).toInt() and 0xFF == 0x02)
    }

    /**
     * e_machine is at offset 0x12 and read in the byte order already set on the buffer.
     */
    fun getMachine(buffer: ByteBuffer): Int {
        return buffer.getShort(0x12).toInt() and 0xFFFF
    }

    /**
     * Masking stops a negative Int from sign-extending, so 0xFFFFFFFF reads as 4294967295.
     */
    fun readUnsignedInt(buffer: ByteBuffer, offset: Int): Long {
        return buffer.getInt(offset).toLong() and 0xFFFFFFFFL
    }
}
