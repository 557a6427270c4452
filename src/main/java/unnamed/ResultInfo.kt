/*
 * Mutable holder for a result code, defaulting to 0, and a message.
 */
package unnamed

class ResultInfo {
    var code = 0
    var message: String = ""
}
