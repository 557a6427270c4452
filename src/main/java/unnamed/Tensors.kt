/*
 * Provides small building blocks. A flat float tensor has a data size fixed at construction and a
 * shape that can be reinterpreted. A process-wide registry records classes disabled after an
 * error, and a character tokenizer turns text into fixed-length id arrays.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * A float tensor in row-major order.
 */
class Tensor(vararg shape: Int) {
    /**
     * Copying keeps later changes to the caller's array from altering the shape.
     */
    var shape: IntArray = shape.copyOf()
        private set
    /**
     * The size is the product of the dimensions: Tensor(2,3) holds 6 floats, Tensor() holds 1, and
     * a zero dimension gives an empty array.
     */
    val data = FloatArray(shape.fold(1) { acc, d -> acc * d })

    fun dim(i: Int): Int = shape[i]

    fun rank(): Int = shape.size

    /** The element count must stay the same. */
    fun reshape(vararg newShape: Int) {
        // Only the shape changes: Tensor(2,3) can become (3,2) or (6), but not (4,2).
        require(newShape.fold(1) { acc, d -> acc * d } == data.size) { "reshape to ${newShape.toList()} of ${data.size} values" }
        shape = newShape.copyOf()
    }
}

/**
 * Disables a class after it fails once, so a broken op is not run again in this process.
 */
object CrashGuard {
    /**
     * A concurrent key set, so checks and additions can come from any thread; nothing removes a
     * class once added.
     */
    private val disabled = ConcurrentHashMap.newKeySet<Class<*>>()

    fun isDisabled(cls: Class<*>): Boolean = disabled.contains(cls)

    fun handleError(e: Throwable, cls: Class<*>) {
        AppLog.error("CrashGuard", "${cls.simpleName} disabled after: $e")
        disabled.add(cls)
    }
}

/**
 * Character ids: printable ASCII ' '..'~' are 2..96, any other character 1, padding 0.
 */
object TextTokenizer {
    const val PAD = 0
    const val UNKNOWN = 1
    const val VOCAB_SIZE = 97

    fun tokenize(text: String, seqLength: Int): IntArray {
        val ids = IntArray(seqLength)
        for (i in 0 until minOf(text.length, seqLength)) {
            val c = text[i]
            // 'A' (code 65) gives 65 - 32 + 2 = 35, and a tab or 'é' gives UNKNOWN; slots past the
            // text stay PAD, and text past seqLength is dropped.
            ids[i] = if (c in ' '..'~') c.code - ' '.code + 2 else UNKNOWN
        }
        return ids
    }
}
