/*
 * Exception type that only passes its message to BaseException.
 */
package unnamed

class SdkException(message: String) : BaseException(message) {
    companion object {
        private const val serialVersionUID = 1L
    }
}
