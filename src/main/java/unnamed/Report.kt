/*
 * Declares the reporting contract and the data it carries. updateRequest takes the same five
 * per-stage costs that RequestInfo holds, and ReportTime gathers those with a device count for one
 * period. ReportInfo wraps that period with the sender's identity and report time, and
 * ReportSender is the sink for the JSON text.
 */
package unnamed

/** What ReportManager offers; each setter returns the manager for chaining. */
interface ReportApi {
    fun setReportInterface(reportInfoInterface: ReportSender)
    /**
     * The five costs follow RequestInfo's field order, connection through rendering.
     */
    fun updateRequest(cid: String, connCost: Long, loginCost: Long, reqStreamCost: Long, decodeCost: Long, renderCost: Long): ReportApi
    fun setDeviceNum(deviceNum: Long): ReportApi
    fun init(id: String, appId: String, platform: String, version: String)
    fun setReportFlag(enabled: Boolean)
    fun start()
    fun stop()
}

/** Receives each report as JSON text. */
fun interface ReportSender {
    fun send(json: String)
}

/** Costs in ms of opening one video stream, cid naming the channel. */
class RequestInfo(
    val cid: String,
    var connCost: Long,
    var loginCost: Long,
    var reqStreamCost: Long,
    var decodeCost: Long,
    var renderCost: Long,
)

/** What one period collected; deviceNum -1 is unset. */
class ReportTime {
    /**
     * Starting at -1 lets a reader tell an unset count from a real zero.
     */
    var deviceNum: Long = -1
    /**
     * A mutable list, so entries can be appended during the period.
     */
    val requestInfos = ArrayList<RequestInfo>()
}

/** One report: who sends it, when (rt, ms) and what was collected. */
data class ReportInfo(
    val id: String,
    val appId: String,
    val platform: String,
    val version: String,
    var rt: Long = 0,
    var reportTime: ReportTime = ReportTime(),
)
