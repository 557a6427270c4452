/*
 * Reads typed settings from JVM system properties by path: ParamSource supplies the raw text,
 * empty when absent, and ParamReader trims and parses it. Every read falls back to the caller's
 * default on a missing value, bad syntax or an out-of-range number, and the checked reads also on
 * disallowed bits.
 */
package unnamed

/**
 * Parameters by path, read from the system properties; a missing one is "".
 */
object ParamSource {
    @JvmStatic
    fun getDefaultInt(): Int = 0

    @JvmStatic
    fun getStringParam(path: String): String = System.getProperty(path) ?: ""
}

/**
 * Typed parameter reads: a value that is missing, unreadable or outside min..max gives the default.
 * The checked reads also give the default for a value with bits outside mask (mask 0 allows any).
 */
object ParamReader {
    @JvmStatic
    fun getIntParam(path: String, defVal: Int, min: Int, max: Int): Int {
        // An empty or non-numeric string parses to null and returns the default early; " 42 "
        // trims and parses to 42.
        val value = ParamSource.getStringParam(path).trim().toIntOrNull() ?: return defVal
        // The range is inclusive, and with min above max it is empty, so every value gives the
        // default.
        return if (value in min..max) value else defVal
    }

    @JvmStatic
    fun getLongParam(path: String, defVal: Long, min: Long, max: Long): Long {
        val value = ParamSource.getStringParam(path).trim().toLongOrNull() ?: return defVal
        return if (value in min..max) value else defVal
    }

    @JvmStatic
    fun getBooleanParam(path: String, defValue: Boolean): Boolean =
        when (ParamSource.getStringParam(path).trim().lowercase()) {
            "true" -> true
            "false" -> false
            else -> defValue
        }

    @JvmStatic
    fun getIntParamChecked(path: String, defValue: Int, min: Int, max: Int, mask: Int, marker: Any?): Int {
        val value = getIntParam(path, defValue, min, max)
        // With mask 0x0F, 0x05 passes, but 0x13 and ~0x0F is 0x10, which is not 0, so the default
        // comes back.
        return if (mask == 0 || value and mask.inv() == 0) value else defValue
    }

    @JvmStatic
    fun getLongParamChecked(path: String, defValue: Long, min: Long, max: Long, mask: Int, marker: Any?): Long {
        val value = getLongParam(path, defValue, min, max)
        // The int mask is widened with sign extension, so a negative mask such as -256 also allows
        // every bit above 31.
        return if (mask == 0 || value and mask.toLong().inv() == 0L) value else defValue
    }
}
