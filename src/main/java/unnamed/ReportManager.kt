/*
 * Collects report data for each interval, namely request timings keyed by cid plus a device count,
 * and sends it as JSON through a ReportSender from a background thread. init must run first,
 * because it builds the ReportInfo that every other method reads, and start logs and returns
 * without it. While started and enabled, updateRequest and setDeviceNum write into the current
 * ReportTime under the lock. The loop on the single-thread executor wakes every intervalSeconds;
 * when there is data, sendReport sends it. The lock guards reportInfo, and the volatile flags are
 * read by the loop thread without it.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONArray
import org.json.JSONObject

class ReportManager: ReportApi {
	private val tag = ReportManager::class.java.name
	private val lock = ReentrantLock()
	/**
	 * Created eagerly. init replaces it only when it is null, and start throws when it is null,
	 * shut down or terminated.
	 */
	private var executor: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
	private var intervalSeconds = 30
	private var reportId: String = ""
	private var appId = ""
	private var platform = ""
	private var version = ""
	private var inited = false
	/**
	 * 数据收集是否已经启动
	 */
	@Volatile
	private var started = false
	@Volatile
	private var reportEnabled = false//report开关
	@Volatile
	private var looping = false
	private lateinit var reportInfo: ReportInfo
	private var reportInterface: ReportSender? = null

	override fun setReportInterface(reportInfoInterface: ReportSender) {
		this.reportInterface = reportInfoInterface
	}

	/**
	 * Upserts by cid: an entry with the same cid in the current window is overwritten, otherwise a
	 * new one is appended, so this method adds at most one entry per cid. It does nothing unless
	 * both started and reportEnabled are true, and started being true also means init has already
	 * set reportInfo.
	 */
	override fun updateRequest(cid: String, connCost: Long, loginCost: Long, reqStreamCost: Long, decodeCost: Long, renderCost: Long): ReportApi {
		if (started && reportEnabled) {
			lock.lock()
			var find = false
			for (info in reportInfo.reportTime.requestInfos) {
				if (info.cid == cid) {
					find = true
					info.connCost = connCost
					info.loginCost = loginCost
					info.reqStreamCost = reqStreamCost
					info.decodeCost = decodeCost
					info.renderCost = renderCost
					break
				}
			}
			if (!find) {
				val item = RequestInfo(cid, connCost, loginCost, reqStreamCost, decodeCost, renderCost)
				reportInfo.reportTime.requestInfos.add(item)
			}
			lock.unlock()
		}
		return instance!!
	}

	override fun setDeviceNum(deviceNum: Long): ReportApi {
		// The range check drops negative counts, which needsReport and buildReportJson treat as
		// unset.
		if (deviceNum in 0..Long.MAX_VALUE && started && reportEnabled) {
			lock.lock()
			reportInfo.reportTime.deviceNum = deviceNum
			lock.unlock()
		}
		return instance!!
	}

	override fun init(id: String, appId: String, platform: String, version: String) {
		this.reportId = id
		this.appId = appId
		this.platform = platform
		this.version = version
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor()
		}
		lock.lock()
		reportInfo = ReportInfo(reportId, this.appId, this.platform, this.version)
		lock.unlock()
		inited = true
	}

	override fun setReportFlag(enabled: Boolean) {
		reportEnabled = enabled
	}

	private fun buildReportJson(tempReportInfo: ReportInfo): JSONObject {
		val `object` = JSONObject()
		`object`.put("id", tempReportInfo.id)
		`object`.put("appId", tempReportInfo.appId)
		`object`.put("platform", tempReportInfo.platform)
		`object`.put("version", tempReportInfo.version)
		`object`.put("rt", tempReportInfo.rt)
		val itemsObj = JSONObject()
		// items is added when deviceNum is non-negative or requests exist. For example, deviceNum
		// -1 with one request gives items holding only reqVideoInfo.
		if (tempReportInfo.reportTime.deviceNum >= 0) {
			itemsObj.put("deviceNum", tempReportInfo.reportTime.deviceNum)
			`object`.put("items", itemsObj)
		}
		if (tempReportInfo.reportTime.requestInfos.size > 0) {
			val reqInfosArr = JSONArray()
			tempReportInfo.reportTime.requestInfos.forEach {
				val itemObj = JSONObject()
				itemObj.put("cid", it.cid)
				itemObj.put("connCost", it.connCost)
				itemObj.put("loginCost", it.loginCost)
				itemObj.put("reqStreamCost", it.reqStreamCost)
				itemObj.put("decodeCost", it.decodeCost)
				itemObj.put("renderCost", it.renderCost)
				reqInfosArr.put(itemObj)
			}
			itemsObj.put("reqVideoInfo", reqInfosArr)
			`object`.put("items", itemsObj)
		}
		return `object`
	}


	/**
	 * Returns false only when the window has no requests and a negative deviceNum, so there is
	 * nothing to send.
	 */
	private fun needsReport():Boolean {
		var result = false
		lock.lock()
		if (!(reportInfo.reportTime.requestInfos.size <= 0
						&& reportInfo.reportTime.deviceNum < 0)) {
			result = true
		}
		lock.unlock()
		return result
	}

	private fun loop(){
		while (looping) {
			// With intervalSeconds 30 the wait is 30 * 1000L = 30000 ms. stop clears only started,
			// so the thread keeps waking but sends nothing.
			Thread.sleep(intervalSeconds * 1000L)
			AppLog.log(tag, "ReportInfoActivity isStart = $started , reportFlag = $reportEnabled " + ",checkIfNeedReport = ${needsReport()}")
			if (started && reportEnabled && needsReport()) {
				sendReport()
			}
		}
	}

	private fun sendReport() {
		if (!inited || !reportEnabled) {
			return
		}
		lock.lock()
		// The copy and the fresh ReportTime are set in one lock hold, so no update lands between
		// them and each window is sent at most once. Building the JSON and sending it run after
		// unlock.
		val tempReportInfo = reportInfo.copy()
		reportInfo.reportTime = ReportTime()
		lock.unlock()
		tempReportInfo.rt = System.currentTimeMillis()
		val json = buildReportJson(tempReportInfo)
		reportInterface?.let {
			it.send(json.toString())
		}
	}

	override fun start() {
		if (!inited) {
			AppLog.log(tag, "please init ReportInfoManager first...")
			return
		}
		started = true
		if (looping) {
			return
		}
		looping = true
		if (executor == null || executor!!.isShutdown || executor!!.isTerminated) {
			throw Exception("loopThread is die, please init first")
		}
		executor!!.execute {
			loop()
		}
	}

	override fun stop() {
		started = false
	}

	companion object {
		@Volatile
		private var instance: ReportManager? = null
		fun getInstance(): ReportApi {
			if (instance == null) {
				synchronized(ReportManager::class.java) {
					if (instance == null) {
						instance = ReportManager()
					}
				}
			}
			return instance!!
		}
	}
}
