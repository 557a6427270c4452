package unnamed

object ParamUtils {

    @JvmStatic
    fun getDefaultInt(): Int = ParamSource.getDefaultInt()

    @JvmStatic
    fun getIntParam(path: String, defVal: Int, min: Int, max: Int): Int {
        return ParamReader.getIntParam(path, defVal, min, max)
    }

    @JvmStatic
    fun getLongParam(path: String, defVal: Long, min: Long, max: Long): Long {
        return ParamReader.getLongParam(path, defVal, min, max)
    }

    /**
     * Unlike the other getters, this one takes no default value.
     */
    @JvmStatic
    fun getStringParam(path: String): String {
        return ParamSource.getStringParam(path)
    }

    @JvmStatic
    fun getBooleanParam(path: String, defValue: Boolean): Boolean {
        return ParamReader.getBooleanParam(path, defValue)
    }

    /**
     * The mask and marker are passed through without being read here.
     */
    @JvmStatic
    fun getIntParamChecked(path: String, defValue: Int, min: Int, max: Int, mask: Int, marker: Any?): Int {
        return ParamReader.getIntParamChecked(path, defValue, min, max, mask, marker)
    }

    @JvmStatic
    fun getLongParamChecked(path: String, defValue: Long, min: Long, max: Long, mask: Int, marker: Any?): Long {
        return ParamReader.getLongParamChecked(path, defValue, min, max, mask, marker)
    }
}
