/*
 * Runs one device session: it opens the main connection, accounts for the bytes it receives,
 * parses binary channel, group and record lists, captures microphone audio for talk, and keeps
 * counters and listener registries. Incoming bytes pass through processPacketWrite into mainBuffer
 * or a connection's own buffer, then go to the drainPacket hooks; handlePacket splits a list
 * packet into commands that handleCommand turns into channelItems, channelGroups and
 * deviceRecords. processPacketWrite also feeds checkCount, which a 30 s timer reads to decide
 * whether to report a lost connection. Audio capture needs initAudioRecorder before
 * startAudioCapture, and setStopRecording ends the capture thread, which then frees the recorder
 * and its effects. The listener lists are static, so every session shares them. Most protocol
 * methods here return fixed defaults.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.sdk.mediacodec.H264Decode;
import com.beldevo.configure.ComboItem;
import com.beldevo.network.TraversalConnection;
import com.beldevo.network.bean.ReqLiveStreamStatInfo;
import com.beldevo.network.bean.SearchYituSnapImageReq;
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The class targets API 16, which is where AcousticEchoCanceler, AutomaticGainControl and
 * NoiseSuppressor, used by initAudioRecorder, became available.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ServerBase {

	/**
	 * Static and shared by every session; a plain list, and release clears it for all sessions at
	 * once.
	 */
	public static List<XmlMessageListener> xmlListeners = new ArrayList<XmlMessageListener>();
	/**
	 * Copy-on-write, so notifyConnectionHooks can iterate a snapshot while hooks are added or
	 * removed.
	 */
	public static CopyOnWriteArrayList<DeviceLoginListener> connectionHooks = new CopyOnWriteArrayList<DeviceLoginListener>();
	public static ReentrantLock staticLock = new ReentrantLock();
	public static List<String> sharedStrings = new ArrayList<String>();
	/**
	 * Shared by all sessions; the notify methods iterate a snapshot, so a listener may unregister
	 * itself from inside a callback.
	 */
	public static CopyOnWriteArrayList<ServerEventListener> eventListeners = new CopyOnWriteArrayList<ServerEventListener>();
	/**
	 * Filled by addStreamListener and read by onStreamTick; duplicates and null are refused on
	 * add.
	 */
	public static CopyOnWriteArrayList<StreamListener> streamListeners = new CopyOnWriteArrayList<StreamListener>();

	/**
	 * Built by createCheckConnectTimer; release and reset cancel both the timer and its task and
	 * null them.
	 */
	public Timer checkConnectTimer;
	public TimerTask checkConnectTask;
	/**
	 * Each map's "version" entry is compared against the configured prefixes in hasMatchedVersion.
	 */
	public List<HashMap<String, String>> versionInfoList;
	public long createTime;
	public long updateTime;
	/**
	 * Reallocated to 5000 bytes at each recordLoop start; types 7 and 10 read 640-byte blocks into
	 * its start.
	 */
	public byte[] pcmBuffer;
	/**
	 * At most one at a time: createNoiseDecoder destroys the old one before it makes a new one,
	 * and releaseNoiseDecoder destroys it and clears the field.
	 */
	public H264Decode noiseDecoder;
	/**
	 * Maps a channel to its support flag; created lazily on the first updateProtocolSupport call.
	 */
	public ConcurrentHashMap<Integer, Boolean> protocolSupport;
	/**
	 * Guarded by timerLock in release and reset; its task calls onMessageTick every 6 s.
	 */
	public Timer messageTimer;
	public TimerTask messageTask;
	/**
	 * The three effects are created on the recorder's session in initAudioRecorder and released
	 * when recordLoop ends.
	 */
	public AcousticEchoCanceler aec;
	public AutomaticGainControl agc;
	public NoiseSuppressor noiseSuppressor;
	public boolean recordPending;
	public final String tag = getClass().getName();
	/**
	 * Copied from initAudioRecorder's argument; it decides whether onAudioData's primary path runs
	 * and whether setRecordEnabled leaves audioSenderB alone.
	 */
	public boolean aecEnabled = false;
	/**
	 * Held through the whole replace-and-connect in the create methods; release and reset close
	 * mainConnection only when no thread holds it.
	 */
	public ReentrantLock connLock = new ReentrantLock();
	public boolean started = false;
	/**
	 * Only this connection's bytes are accounted in mainBuffer; any other connection passed to
	 * processPacketWrite uses its own buffer.
	 */
	public Connection mainConnection = null;
	public Connection backupConnection = null;
	/**
	 * release closes every connection in this list but does not empty it.
	 */
	public ArrayList<Connection> connections = new ArrayList<Connection>();
	public boolean multiConnection = false;
	public NotifyListener notifyListener = null;
	public MediaListener mediaListener = null;
	public ChannelListener channelListener = null;
	public VolumeListener volumeListener = null;
	public ControlListener controlListener = null;
	public ServerInterface iMediaServer = null;
	public RecordListener iRecordCB = null;
	public ServerCallback serverCallback = null;
	public StateListener iBridgeCB = null;
	public final int defaultTimeout = 5000;
	/**
	 * Sets subBuffer's length.
	 */
	public final int subBufferSize = 10240;
	/**
	 * Growth step for mainBuffer when processPacketWrite finds it full of unread bytes: 51200
	 * becomes 102400, then 153600.
	 */
	public final int bufferStep = 51200;
	public boolean fuHanDevice = false;
	public boolean legacyDevice = false;
	public boolean firstConnect = true;
	public int connectState = 0;
	public boolean flagA = false;
	public boolean flagB = false;
	public boolean flagC = false;
	public boolean flagD = false;
	public boolean flagE = false;
	public boolean flagF = false;
	public boolean flagG = false;
	public boolean flagH = false;
	public boolean flagI = false;
	public boolean flagJ = true;
	public boolean flagK = false;
	public boolean flagL = false;
	public boolean flagM = false;
	public boolean flagN = false;
	public boolean flagO = false;
	public boolean flagP = false;
	/**
	 * reset zeroes rawBuffer, mainBuffer, subBuffer and extraBuffer in place; release nulls them.
	 */
	public byte[] rawBuffer = new byte[25000];
	/**
	 * Unread bytes of mainBuffer lie between readPos and writePos; bufferLimit follows
	 * mainBuffer's length as it grows.
	 */
	public int readPos = 0;
	public int writePos = 0;
	public int bufferLimit = 51200;
	/**
	 * Once release sets this to null, processPacketWrite returns before doing any work.
	 */
	public byte[] mainBuffer = new byte[51200];
	public byte[] subBuffer = new byte[subBufferSize];
	public int subPos = 0;
	public byte[] extraBuffer = new byte[10240];
	public int extraPos = 0;
	/**
	 * A is the secondary sender and B the primary; setAudioCapture and setAudioCaptureB create
	 * them, setAudioSenderEnabled stops them, all under audioSenderLock.
	 */
	public AudioSender audioSenderA = null;
	public AudioSender audioSenderB = null;
	public boolean soundOn = true;
	public boolean talkActive = false;
	/**
	 * Guards messageTimer and messageTask while release and reset cancel them.
	 */
	public ReentrantLock timerLock = new ReentrantLock();
	public boolean talkStarted = false;
	public boolean broadcastStarted = false;
	/**
	 * Set from the platform minimum in initAudioRecorder, rounded for some types; recordLoop sizes
	 * its sample array with it.
	 */
	public int minBufferSize = 0;
	public AudioRecord audioRecord = null;
	public int recordState = 0;
	public boolean recording = false;
	public Visualizer visualizer = null;
	public boolean pcmEnabled = false;
	/**
	 * 8000 Hz is the default rate; type 5 records at 16000 Hz. The value 2 for the channel
	 * configuration and encoding is AudioFormat's mono configuration and 16-bit PCM.
	 */
	public final int sampleRate = 8000;
	public final int channelConfiguration = 2;
	public final int audioEncoding = 2;
	/**
	 * talkChannel and talkMode are recorded by sendTalkCommand, with mode 1 for channel talk and 0
	 * otherwise.
	 */
	public int talkChannel = 0;
	public int talkMode = 0;
	public boolean talkMuted = false;
	/**
	 * Chooses code paths across the class: type 4 dials port and drains with drainPacketAlt; type
	 * 5 records 16 kHz and sends 8-bit; types 7 and 10 read bytes straight from the recorder; type
	 * 7 also changes the check timer, buffer rounding and command dispatch.
	 */
	public int serverType = 0;
	public String connectType = "ip";
	public long connectStartTime = 0L;
	public ReentrantLock bufferLock = new ReentrantLock();
	/**
	 * Guards audioRecord between initAudioRecorder, the reads in recordLoop and the final release
	 * at loop end.
	 */
	public ReentrantLock recordLock = new ReentrantLock();
	/**
	 * Guards audioSenderA and audioSenderB whenever they are created, used or stopped.
	 */
	public ReentrantLock audioSenderLock = new ReentrantLock();
	public ReentrantLock callbackLock = new ReentrantLock();
	public boolean checkEnabled = true;
	/**
	 * Incremented on every processPacketWrite call and cleared by the connection check, so it
	 * counts calls in the current 30 s window.
	 */
	public int checkCount = 0;
	/**
	 * connectAddress, localPort and remotePort hold the last values given to createConnection.
	 */
	public String connectAddress = "";
	public int localPort = 0;
	public int remotePort = 0;
	/**
	 * Cleared once a command 3646 has been parsed, whether it parsed fully or stopped early.
	 */
	public boolean deviceRecordsLoading = false;
	public int channelCount = 0;
	public int statusCode = 0;
	/**
	 * Null until the first command 3646 arrives; each such command replaces it with a new list.
	 */
	public ArrayList<DeviceRecord> deviceRecords = null;
	/**
	 * The setters for received, sent and total copy the old value into statPrevReceived or
	 * statPrevSent first.
	 */
	public long statTotal = 0L;
	public long statReceived = 0L;
	public long statDropped = 0L;
	public long statSent = 0L;
	public long statVideo = 0L;
	public long statAudio = 0L;
	public long statPlayback = 0L;
	public long statDownload = 0L;
	public long statUpload = 0L;
	public long statTalk = 0L;
	public long statFrames = 0L;
	public long statLost = 0L;
	public long statKeyFrames = 0L;
	public long statPrevReceived = 0L;
	public long statPrevSent = 0L;
	public long statDuration = 0L;
	public long statLoginTime = 0L;
	public long statStreamTime = 0L;
	public int bitRate = 0;
	public boolean autoReconnect = true;
	public int videoWidth = 0;
	public int videoHeight = 0;
	public int frameRate = 0;
	public int streamType = 0;
	public int loginCount = 0;
	public long lastActiveTime = 0L;
	public boolean remoteRecording = false;
	public byte[] headerBuffer = new byte[4096];
	public byte[] frameBuffer = new byte[40960];
	public boolean frameReady = false;
	public int frameLength = 0;
	/**
	 * Cleared by reset under protocolLock.
	 */
	public List<DeviceProtocol.Entry> protocolEntries = null;
	public ReentrantLock protocolLock = new ReentrantLock();
	public int maxChannels = 0;
	public int maxAlarmIn = 0;
	public int maxAlarmOut = 0;
	public int maxDisks = 0;
	public int maxAudio = 0;
	public int maxStreams = 0;
	public int maxPlayback = 0;
	public int maxUsers = 0;
	public int maxPresets = 0;
	public int maxCruises = 0;
	public int maxZones = 0;
	public int maxSensors = 0;
	public boolean videoEnabled = true;
	public boolean audioAllowed = true;
	public boolean listenEnabled = false;
	public boolean snapshotEnabled = false;
	/**
	 * Set together when command 3918 arrives: switchOn is true only when the first body byte is 1.
	 */
	public boolean switchReceived = false;
	public boolean switchOn = false;
	/**
	 * Passed to sendTalkData with every captured block from recordLoop.
	 */
	public boolean sendMixed = false;
	public int sendChannel = 0;
	public DeviceVersionInfo versionInfo = null;
	public boolean upgradeAvailable = false;
	public boolean upgrading = false;
	public String upgradeVersion = "";
	public boolean p2pMode = false;
	public boolean relayMode = false;
	public int audioSessionType = 0;
	public boolean vodRecording = false;
	public int maxFrameSize = 204800;
	/**
	 * Stays -1 until setAudioEnabled records a channel.
	 */
	public int lastChannel = -1;
	/**
	 * initAudioRecorder picks MIC or VOICE_COMMUNICATION; the latter makes recordLoop boost
	 * samples 4x before sending.
	 */
	public int audioSource = MediaRecorder.AudioSource.MIC;
	/**
	 * Opened lazily on the first captured block while dumpPcm is true, and closed and nulled when
	 * recordLoop ends.
	 */
	public FileOutputStream pcmDumpStream = null;
	public boolean dumpPcm = false;
	public boolean channelsLoaded = false;
	public boolean firstFrame = true;
	public boolean paused = false;
	/**
	 * Both lists are cleared and refilled by each handlePacket call that passes its header checks.
	 */
	public ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
	public ArrayList<ChannelGroup> channelGroups = new ArrayList<ChannelGroup>();
	/**
	 * Refilled by getDateList and searched by hasXmlId.
	 */
	public ArrayList<String> dateList = new ArrayList<String>();
	public Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
		@Override
		public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		}

		@Override
		public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		}
	};
	/**
	 * Makes getDeviceInfoState return 3 when version info is checked and has no sub devices.
	 */
	public boolean pendingSetup = false;
	/**
	 * Set by the doorbell call screen while its call uses this session.
	 */
	public boolean doorbellMode = false;

	/**
	 * Forwards the stream state to every registered stream listener, skipping null entries.
	 */
	public void onStreamTick(boolean high, int durationSec) {
		for (StreamListener l : streamListeners) {
			if (l != null) {
				l.onStreamState(high, durationSec);
			}
		}
	}

	/**
	 * Each call starts a new named Timer thread; release and reset cancel it.
	 */
	public void createCheckConnectTimer() {
		checkConnectTimer = new Timer("createCheckConnectTimer");
		checkConnectTask = new TimerTask() {

			@Override
			public void run() {
				// A zero count means no processPacketWrite call in the last 30 s. Non-type-7
				// sessions then report a lost connection with code -1; type 7 reports nothing.
				if(checkCount == 0) {
					if(serverType == 7) {
						Connection connection = mainConnection;
						if(connection != null && connection.isAlive()) {
							checkCount = 0;
						}
					}else
						reportConnectState(false, -1);
				}else {
					// Data arrived in this window, so the count restarts for the next one.
					checkCount = 0;
				}
			}
		};
		// First check runs 30 s after the call, then every 30 s.
		checkConnectTimer.schedule(checkConnectTask, 30000L, 30000L);
	}

	/**
	 * Routes one block of captured audio to a sender: secondary goes to audioSenderA, primary
	 * reports its volume and goes to audioSenderB, in both cases only while talk or broadcast has
	 * started.
	 */
	public void onAudioData(byte[] data, int length, boolean secondary) {
		// Holding the lock through the send keeps setAudioSenderEnabled from stopping and nulling
		// a sender during it.
		audioSenderLock.lock();
		if(secondary) {
			if(audioSenderA != null && (this.talkStarted || this.broadcastStarted)) {
				audioSenderA.send(data, length);
			}
		}else if(aecEnabled || !this.pcmEnabled) {
			double volume = this.calcVolumeDb(data, length);
			if(volumeListener != null) {
				// The true flag marks volume from this path; recordLoop reports its volume with
				// false.
				volumeListener.onVolume(volume, true);
			}

			if(audioSenderB != null && (this.talkStarted || this.broadcastStarted)) {
				audioSenderB.send(data, length);
			}
		}

		audioSenderLock.unlock();
	}

	public void setVolumeListener(VolumeListener listener) {
		this.volumeListener = listener;
	}

	/**
	 * Replaces mainConnection with a new socket connection and dials it, returning the connect
	 * result.
	 */
	public boolean createConnection(int type, String address, int port, int devicePort, boolean useDomain, String domain) {
		AppLog.info(this.tag, "createConnection with Socket, strServerAddress = " + address);
		this.serverType = type;

		// The lock covers close, create and connect, so release and reset, which skip closing
		// while it is held, cannot close this connection mid-connect.
		this.connLock.lock();
		if(this.mainConnection != null) {
			this.mainConnection.close();
			this.mainConnection = null;
		}

		this.connectStartTime = System.currentTimeMillis();

		mainConnection = new Connection(this, 0L);
		DeviceInfo info = new DeviceInfo();
		info.setServerType(type);
		info.setServerAddress(address);
		// Hooks hear event 12326 with only the type and address, before any connect attempt.
		this.notifyConnectionHooks(this, info, 12326);

		this.connectAddress = address;
		this.localPort = devicePort;
		this.remotePort = port;

		boolean connected;
		// With useDomain the domain is dialed instead of address. Type 4 dials port and all other
		// types devicePort, as a decimal string: type 4 with port 80 and devicePort 9000 dials
		// "80".
		if(useDomain) {
			connected = this.mainConnection.connect(domain, this.serverType == 4 ? Integer.toString(port) : Integer.toString(devicePort));
		}
		else {
			connected = this.mainConnection.connect(address, this.serverType == 4 ? Integer.toString(port) : Integer.toString(devicePort));
		}

		this.connLock.unlock();
		return connected;
	}

	public long getStatAudio() {
		return this.statAudio;
	}

	/**
	 * Only disabling acts: it marks AudioConfig inactive. Enabling leaves AudioConfig as it is.
	 */
	public void setAudioMode(boolean enabled, boolean speaker, int mode) {
		if(!enabled) {
			AudioConfig.INSTANCE.setActive(false);
		}
	}

	/**
	 * Replaces mainConnection with a traversal connection identified by handle and returns true
	 * when connectTraversal reports 0.
	 */
	public boolean createTraversalConnection(int type, String address, String deviceId, int port, long handle) {
		AppLog.info(this.tag, "createConnection with TraversalSocket, strServerAddress = " + address);
		// A zero handle is refused before hooks are told or the old connection is closed.
		if(handle == 0L) {
			return false;
		}

		DeviceInfo info = new DeviceInfo();
		info.setServerType(type);
		info.setServerAddress(address);
		this.notifyConnectionHooks(this, info, 12326);

		this.serverType = type;

		this.connLock.lock();
		if(this.mainConnection != null) {
			this.mainConnection.close();
			this.mainConnection = null;
		}

		this.mainConnection = new TraversalConnection(this, handle);
		this.connectAddress = address;
		// Any non-zero result is failure; the new connection object stays in mainConnection then.
		if(this.mainConnection.connectTraversal(address, deviceId, port) != 0) {
			this.connLock.unlock();
			return false;
		}

		this.connLock.unlock();
		return true;
	}

	/**
	 * Copies the current statSent into statPrevSent before storing the total.
	 */
	public void setStatTotal(long value) {
		this.snapshotSent();
		this.statTotal = value;
	}

	/**
	 * Tells the hooks about the attempt with event 12326 and reports failure; the base session
	 * makes no NAT connection.
	 */
	public boolean createNatConnection(int type, String address, String deviceId, boolean useRelay, int port) {
		AppLog.info(this.tag, "createConnection with nat, strServerAddress = " + address);

		DeviceInfo info = new DeviceInfo();
		info.setServerType(type);
		info.setServerAddress(address);
		this.notifyConnectionHooks(this, info, 12326);
		return false;
	}

	/**
	 * Calls onMessageTick every 6 s, first after 6 s, on the timer's own thread.
	 */
	public void createMessageTimer() {
		this.messageTimer = new Timer("createMessageTimer");
		this.messageTask = new TimerTask() {
			@Override
			public void run() {
				ServerBase.this.onMessageTick();
			}
		};
		this.messageTimer.schedule(this.messageTask, 6000L, 6000L);
	}

	/**
	 * Null data is ignored. Each listener gets the text decoded as UTF-8 first, then
	 * the same raw bytes.
	 */
	public void sendXmlDataMsg(int command, byte[] data) {
		if(data != null) {
			String xml = new String(data, StandardCharsets.UTF_8);
			Log.i("ServerBase-->", "sendXmlDataMsg:" + xml);
			// The list is static, so each registered listener hears XML from every session.
			List<XmlMessageListener> listeners = ServerBase.xmlListeners;
			if(listeners != null) {
				for(XmlMessageListener listener : listeners) {
					listener.onXmlMessage(command, xml);
					listener.onXmlData(command, data);
				}
			}
		}
	}

	/**
	 * recordLoop runs on its own thread; without a recorder from initAudioRecorder it returns at
	 * once.
	 */
	public void startAudioCapture() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ServerBase.this.recordLoop();
			}

		}, "Audio Capture Thread").start();
	}

	/**
	 * Destroys any existing noise reduction first, so a session holds at most one.
	 */
	public void createNoiseDecoder() {
		if(this.noiseDecoder != null) {
			this.noiseDecoder.destroyNoiseReducation();
			this.noiseDecoder = null;
		}
		this.noiseDecoder = new H264Decode(true);
		this.noiseDecoder.createNoiseReducation();
	}

	/**
	 * Exact string match against dateList, so it finds only dates that getDateList has put there,
	 * in yyyy-MM-dd form.
	 */
	public boolean hasXmlId(String date) {
		int size = this.dateList.size();
		for(int index = 0; index < size; ++index) {
			if(this.dateList.get(index).equals(date)) {
				return true;
			}
		}
		return false;
	}

	public void setLegacyDevice(boolean legacy) {
		this.legacyDevice = legacy;
	}

	/**
	 * Starts the recorder under recordLock, then reads until recording is cleared. Types 7 and 10
	 * read 640 bytes (320 16-bit samples) straight into pcmBuffer. Other types read 320 shorts and
	 * convert them, to 8-bit for type 5. A negative read result is an error code, and the read is
	 * retried. While pcmEnabled is false, data read is dropped and each pass sleeps 10 ms. On exit
	 * the recorder and the audio effects are released, so initAudioRecorder is needed again before
	 * another capture. A PCM dump file is closed then too.
	 */
	public void recordLoop() {
		try {
			// Start happens under recordLock so initAudioRecorder or the loop's own teardown
			// cannot swap the recorder during it. An IllegalStateException, such as from an
			// uninitialised recorder, ends capture before recording is set.
			this.recordLock.lock();

			AudioRecord record = this.audioRecord;
			if(record == null) {
				return;
			}

			record.startRecording();
		}
		catch(IllegalStateException e) {
			e.printStackTrace();
			return;
		}
		finally {
			this.recordLock.unlock();
		}

		// Set only after the recorder started, so the loop never runs on a recorder that failed to
		// start.
		this.recording = true;
		this.pcmBuffer = new byte[5000];
		short[] samples = new short[this.minBufferSize];
		while(this.recording) {
			// Read on every pass, so a type change takes effect at the next block.
			int type = this.serverType;
			if(type != 7 && type != 10) {
				// The lock is taken per read so the recorder cannot be released between the null
				// check and the read.
				this.recordLock.lock();
				AudioRecord record = this.audioRecord;
				int readSize;
				if(record != null) {
					readSize = record.read(samples, 0, 320);
				}
				else {
					readSize = 0;
				}

				this.recordLock.unlock();
				// A negative result skips this block and loops again without sleeping.
				if(readSize < 0) {
					continue;
				}

				if(this.pcmEnabled) {
					double volume = 0;
					if(readSize > 0) {
						// An empty read reports volume 0 instead of computing one.
						volume = this.calcVolumeDbShort(samples, readSize);
					}

					VolumeListener listener = this.volumeListener;
					if(listener != null) {
						listener.onVolume(volume, false);
					}

					// Type 5 goes through shortToBytes8, all others through shortToBytes as 16-bit
					// little-endian: 320 samples give 640 bytes, or 160 bytes for type 5.
					byte[] pcm = this.serverType == 5 ? this.shortToBytes8(samples, readSize) : this.shortToBytes(samples, readSize);
					// An IOException while opening or writing the dump file is logged and capture
					// goes on.
					if(dumpPcm) {
						try {
							if(this.pcmDumpStream == null) {
								this.pcmDumpStream = new FileOutputStream("/sdcard/Android/data/com.beldevo.superliveplus/files/testpcm.pcm");
							}

							FileOutputStream stream = this.pcmDumpStream;
							if(stream != null) {
								stream.write(pcm, 0, pcm.length);
							}
						}catch(IOException e) {
							e.printStackTrace();
						}
					}

					// Voice-communication input is boosted 4x before sending, clamped to 16 bits
					// in amplifyPcm. Microphone input and type 5's 8-bit samples are sent as read.
					if(this.audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION && this.serverType != 5) {
						this.sendTalkData(this.amplifyPcm(pcm, 4f), pcm.length, sendMixed, sendChannel);
					}else {
						this.sendTalkData(pcm, pcm.length, sendMixed, sendChannel);
					}
					continue;
				}

				// Without pcmEnabled the block is dropped and the loop sleeps 10 ms, so reads keep
				// the recorder drained.
				SystemClock.sleep(10);
				continue;
			}

			// Types 7 and 10 read bytes straight into pcmBuffer, with no sample conversion.
			this.recordLock.lock();
			AudioRecord record = this.audioRecord;
			int readSize;
			if(record != null) {
				readSize = record.read(this.pcmBuffer, 0, 640);
			}
			else {
				readSize = 0;
			}

			this.recordLock.unlock();
			if(readSize < 0) {
				continue;
			}

			if(!this.pcmEnabled) {
				SystemClock.sleep(10);
				continue;
			}

			// Volume is taken from the bytes of this block only, up to readSize.
			double volume = this.calcVolumeDb(this.pcmBuffer, readSize);
			VolumeListener listener = this.volumeListener;
			if(listener != null) {
				listener.onVolume(volume, false);
			}
			if(dumpPcm) {
				try {
					if(pcmDumpStream == null) {
						pcmDumpStream = new FileOutputStream("/sdcard/Android/data/com.beldevo.superliveplus/files/testpcm.pcm");
					}

					FileOutputStream stream = this.pcmDumpStream;
					if(stream != null) {
						stream.write(pcmBuffer, 0, readSize);
					}
				}catch(IOException e) {
					e.printStackTrace();
				}
			}

			// Unlike the sample path, no type is exempt from the 4x boost here.
			if(this.audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
				this.sendTalkData(this.amplifyPcm(this.pcmBuffer, 4f), readSize, sendMixed, sendChannel);
			}
			else {
				this.sendTalkData(this.pcmBuffer, readSize, sendMixed, sendChannel);
			}
		}

		// Teardown runs on the capture thread after setStopRecording ends the loop.
		this.recordLock.lock();
		AudioRecord record = this.audioRecord;
		if(record != null) {
			try {
				// An IllegalStateException from release is ignored; the field is still nulled.
				record.release();
			}
			catch(IllegalStateException e) {
			}

			this.audioRecord = null;
		}

		this.recordLock.unlock();
		if(this.pcmDumpStream != null) {
			try {
				this.pcmDumpStream.close();
			}
			catch(IOException e) {
			}

			this.pcmDumpStream = null;
		}

		// The effects are released after the recorder, each only if it was created.
		if(aec != null) {
			aec.release();
			aec = null;
		}

		if(this.agc != null) {
			this.agc.release();
			this.agc = null;
		}

		if(this.noiseSuppressor != null) {
			this.noiseSuppressor.release();
			this.noiseSuppressor = null;
		}
	}

	public boolean isFlagP(int channel) {
		return this.flagP;
	}

	public void setFlagL(boolean value) {
		this.flagL = value;
	}

	public void releaseNoiseDecoder() {
		if(this.noiseDecoder != null) {
			this.noiseDecoder.destroyNoiseReducation();
			this.noiseDecoder = null;
		}
	}

	public long getStatLoginTime() {
		return this.statLoginTime;
	}

	public void setFlagC(boolean value) {
		this.flagC = value;
	}

	public void setFlagM(boolean value) {
		this.flagM = value;
	}

	public int getAudioSessionType() {
		return this.audioSessionType;
	}

	public void setFlagB(boolean value) {
		this.flagB = value;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * Unknown or null listeners are ignored.
	 */
	public void removeEventListener(ServerEventListener listener) {
		if(listener != null && ServerBase.eventListeners.contains(listener)) {
			ServerBase.eventListeners.remove(listener);
		}
	}

	public void setSwitchOn(boolean value) {
		this.switchOn = value;
	}

	public long getStatAudioTotal() {
		return this.statAudio;
	}

	/**
	 * Unknown or null listeners are ignored.
	 */
	public void removeStreamListener(StreamListener listener) {
		if(listener != null && ServerBase.streamListeners.contains(listener)) {
			ServerBase.streamListeners.remove(listener);
		}
	}

	public void setControlListener(ControlListener listener) {
		this.controlListener = listener;
	}

	public long getStatSent() {
		return this.statSent;
	}

	/**
	 * Scans from the end; each match removes one copy of the listener, so every copy goes and
	 * indices not yet visited stay valid.
	 */
	public void removeXmlListener(XmlMessageListener listener) {
		if(listener != null && ServerBase.xmlListeners != null) {
			int index = ServerBase.xmlListeners.size() - 1;
			while(index >= 0) {
				if(listener == ServerBase.xmlListeners.get(index)) {
					ServerBase.xmlListeners.remove(listener);
				}

				--index;
			}
		}
	}

	/**
	 * Sets the flag that makes recordLoop send its blocks. Without AEC the primary sender is
	 * switched on or off too, but only while talk or broadcast has started.
	 */
	public void setRecordEnabled(boolean enabled) {
		this.pcmEnabled = enabled;
		if(!aecEnabled) {
			this.audioSenderLock.lock();
			if(this.audioSenderB != null) {
				if(this.talkStarted || this.broadcastStarted) {
					audioSenderB.setEnabled(enabled);
				}
			}

			this.audioSenderLock.unlock();
		}
	}

	public long getStatDownload() {
		return this.statDownload;
	}

	// Stops and drops the secondary (true) or primary (false) audio sender.
	public void setAudioSenderEnabled(boolean secondary) {
		this.audioSenderLock.lock();
		if(secondary) {
			if(this.audioSenderA != null) {
				this.audioSenderA.stop();
				this.audioSenderA = null;
			}
		}else if(this.audioSenderB != null) {
			this.audioSenderB.stop();
			this.audioSenderB = null;
		}

		this.audioSenderLock.unlock();
	}

	public int getServerTypeValue() {
		return this.serverType;
	}

	/**
	 * recordLoop checks this flag once per pass, so capture ends after the current read and then
	 * frees the recorder and the effects.
	 */
	public void setStopRecording() {
		this.recording = false;
	}

	public long getStatLost() {
		return this.statLost;
	}

	public void setChannelCount(int count) {
		this.channelCount = count;
	}

	public boolean isFlagH() {
		return this.flagH;
	}

	/**
	 * Builds the XML body for a defense configuration from its switches, sensor source and two
	 * item lists. For an item with id A, nodeType x and attrs [a, b] it gives <item
	 * id="{A}"><nodeType type="nodeType">x</nodeType><defenseAttrs
	 * type="list"><item>a</item><item>b</item></defenseAttrs></item>.
	 */
	public String formatDefenseConfig(DefenseConfig config) {
		List<DefenseConfig.DefenseItem> defenseItems = config.items;
		String extraXml = "";
		String itemsXml;
		// A null list contributes nothing; each item's defenseAttrs must be non-null.
		if(defenseItems != null) {
			itemsXml = "";
			for(DefenseConfig.DefenseItem item : defenseItems) {
				Iterator<String> attrs = item.defenseAttrs.iterator();
				String attrsXml = "";
				while(attrs.hasNext()) {
					attrsXml = attrsXml + String.format("<item>%s</item>", attrs.next());
				}

				itemsXml = itemsXml + String.format("<item id=\"{%s}\"><nodeType type=\"nodeType\">%s</nodeType><defenseAttrs type=\"list\">%s</defenseAttrs></item>", item.id, item.nodeType, attrsXml);
			}
		}
		else {
			itemsXml = "";
		}

		// Extra items are formatted the same way and placed after the main items inside the one
		// defenseSwitchParam list.
		List<DefenseConfig.DefenseItem> extraItems = config.extraItems;
		if(extraItems != null) {
			extraXml = "";
			for(DefenseConfig.DefenseItem item : extraItems) {
				Iterator<String> attrs = item.defenseAttrs.iterator();
				String attrsXml = "";
				while(attrs.hasNext()) {
					attrsXml = attrsXml + String.format("<item>%s</item>", attrs.next());
				}

				extraXml = extraXml + String.format("<item id=\"{%s}\"><nodeType type=\"nodeType\">%s</nodeType><defenseAttrs type=\"list\">%s</defenseAttrs></item>", item.id, item.nodeType, attrsXml);
			}
		}

		// Switches are written as literal true or false; inputSourceSensor is wrapped in braces
		// like the item ids.
		return String.format("<defenseSwitch>%s</defenseSwitch><remoteSwitch>%s</remoteSwitch><sensorSwitch>%s</sensorSwitch><inputSourceSensor>{%s}</inputSourceSensor><defenseSwitchParam type=\"list\">%s%s</defenseSwitchParam>", (config.defenseSwitch ? "true" : "false"), (config.remoteSwitch ? "true" : "false"), (config.sensorSwitch ? "true" : "false"), config.inputSourceSensor, itemsXml, extraXml);
	}

	public boolean isUpgradeAvailable() {
		return this.upgradeAvailable;
	}

	/**
	 * Does nothing when no version info is held.
	 */
	public void resetVersionInfo() {
		if(this.versionInfo != null) {
			this.versionInfo.checked = true;
			this.versionInfo.confirmed = true;
		}
	}

	public void setRecognitionListener(ChannelListener listener) {
		this.channelListener = listener;
	}

	public void setServerName(String name) {
		this.connectType = name;
	}

	public void setFuHanDevice(boolean fuHan) {
		this.fuHanDevice = fuHan;
	}

	public void setRecordListener(RecordListener listener) {
		this.iRecordCB = listener;
	}

	public int getWritePos() {
		return this.writePos;
	}

	public void setStatDuration(long value) {
		this.statDuration = value;
	}

	public boolean isFlagA() {
		return this.flagA;
	}

	public long getStatTotal() {
		return this.statTotal;
	}

	public void setNotifyListener(NotifyListener listener) {
		Log.i("ChannelInfoActivity-->", "setInterface iNotify = " + listener);
		this.notifyListener = listener;
	}

	/**
	 * Parses one list packet: a PacketHeader, then count CommandHeaders, then the command bodies
	 * back to back. Each body is handed to handleCommand in turn.
	 */
	public void handlePacket(byte[] data, int length) {
		if(data != null && length > 0) {
			// Rejects a length beyond the array or shorter than one packet header.
			if(length > data.length || length < PacketHeader.size()) {
				return;
			}

			PacketHeader header = PacketReader.readPacketHeader(data, 0);
			if(header.count <= 0) {
				return;
			}

			int offset = PacketHeader.size();
			// Computed as long so a huge count cannot overflow; with count 3 the bodies start at
			// the packet header size plus three command header sizes.
			long headersEnd = (long) header.count * CommandHeader.size() + offset;
			if(headersEnd > length) {
				return;
			}

			// The lists are cleared only after the header checks pass, so a rejected packet leaves
			// the previous lists in place.
			this.channelItems.clear();
			this.channelGroups.clear();
			byte[] body = new byte[length - (int) headersEnd];
			ByteUtil.copyFrom(data, body, (int) headersEnd);
			int remaining = body.length;
			for(int index = 0; index < header.count; ++index) {
				CommandHeader command = PacketReader.readCommandHeader(data, offset);
				// Stops at the first command whose length is negative or exceeds the bytes left;
				// commands already handled keep their results.
				if(command.length < 0 || command.length > remaining) {
					break;
				}

				// Each command sees body from its own first byte; last is true only for the final
				// header, as with count 2 and index 1.
				this.handleCommand(command.command, body, command.length, command.count, index == header.count - 1);
				// Shifts the next command's bytes to the front of body, as the copy above did from
				// data, so the next command also starts at offset 0.
				ByteUtil.copyFrom(body, body, command.length);
				remaining -= command.length;
				offset += CommandHeader.size();
			}
		}
	}

	public long getStatTalk() {
		return this.statTalk;
	}

	public void setFlagK(boolean value) {
		this.flagK = value;
	}

	/**
	 * Stores the value through DataCenter under the given key.
	 */
	public void setAudioSetting(String key, int value) {
		DataCenter.INSTANCE.saveState(key, value);
	}

	public void setFlagI(boolean value) {
		this.flagI = value;
	}

	/**
	 * Creates the secondary or primary sender only when it does not exist yet; a second call keeps
	 * the existing sender and its codec.
	 */
	public void setAudioCapture(int codec, boolean aec, boolean secondary, int channel) {
		this.audioSenderLock.lock();
		if(secondary) {
			if(this.audioSenderA == null) {
				// The second open argument is false for the secondary sender and true for the
				// primary one.
				this.audioSenderA = new AudioSender();
				this.audioSenderA.open(codec, false, aec, channel);
			}
		}else if(this.audioSenderB == null) {
			this.audioSenderB = new AudioSender();
			this.audioSenderB.open(codec, true, aec, channel);
		}

		this.audioSenderLock.unlock();
	}

	public void setBridgeListener(StateListener listener) {
		this.iBridgeCB = listener;
	}

	// True when the device, one of its versions or a sub device matches a configured version prefix.
	public boolean hasMatchedVersion() {
		// A state of 0 ends the check before any prefix is tried.
		if(this.getDeviceInfoState() <= 0) {
			return false;
		}

		// With no configured prefixes the answer is false, whatever versions are known.
		List<String> prefixes = AppConfig.deviceUpgradeCharacters;
		if(prefixes != null && !prefixes.isEmpty()) {
			boolean matched;
			if(versionInfoList != null && !versionInfoList.isEmpty()) {
				matched = false;
				for(int i = 0; i < versionInfoList.size(); i++) {
					for(int j = 0; j < AppConfig.deviceUpgradeCharacters.size(); j++) {
						if(versionInfoList.get(i).get("version") != null && versionInfoList.get(i).get("version").startsWith(AppConfig.deviceUpgradeCharacters.get(j))) {
							matched = true;
							break;
						}
					}
				}
			}
			else {
				matched = false;
			}

			// The device's own version is tested even when the list check above found nothing.
			if(versionInfo != null && versionInfo.version != null) {
				for(int i = 0; i < AppConfig.deviceUpgradeCharacters.size(); i++) {
					if(versionInfo.version.startsWith(AppConfig.deviceUpgradeCharacters.get(i))) {
						matched = true;
						break;
					}
				}
			}

			if(versionInfo != null) {
				if(versionInfo.subDevices != null && !versionInfo.subDevices.isEmpty()) {
					for(int i = 0; i < versionInfo.subDevices.size(); i++) {
						for(int j = 0; j < AppConfig.deviceUpgradeCharacters.size(); j++) {
							if(versionInfo.subDevices.get(i) != null && versionInfo.subDevices.get(i).version != null
									&& versionInfo.subDevices.get(i).version.startsWith(AppConfig.deviceUpgradeCharacters.get(j))) {
								matched = true;
								break;
							}
						}
					}
				}
			}

			return matched;
		}

		return false;
	}

	public void setFlagF(boolean value) {
		this.flagF = value;
	}

	/**
	 * Same as setAudioCapture, but each sender is opened with openDefault and no codec.
	 */
	public void setAudioCaptureB(boolean aec, boolean secondary, int channel) {
		this.audioSenderLock.lock();
		if(secondary) {
			if(this.audioSenderA == null) {
				this.audioSenderA = new AudioSender();
				this.audioSenderA.openDefault(false, aec, channel);
			}
		}else if(this.audioSenderB == null) {
			this.audioSenderB = new AudioSender();
			this.audioSenderB.openDefault(true, aec, channel);
		}

		this.audioSenderLock.unlock();
	}

	/**
	 * Passes force and sub as false.
	 */
	public void setProtocolSupport(int protocol, int channel, boolean enabled, int width, int height, int frameRate, boolean audio, int bitRate) {
		this.updateProtocolSupport(protocol, channel, enabled, width, height, frameRate, audio, bitRate, false, false);
	}

	public void setStatVideo(long value) {
		this.statVideo = value;
	}

	public void setFlagH(boolean value) {
		this.flagH = value;
	}

	/**
	 * HARDWARE capture mode asks initAudioRecorder for AEC; every other mode does not. Returns the
	 * recorder's audio session id.
	 */
	public int getCaptureModeAudio(CaptureMode mode) {
		return this.initAudioRecorder(mode == CaptureMode.HARDWARE);
	}

	/**
	 * Records whether a channel's protocol is supported, overwriting any earlier flag for that
	 * channel.
	 */
	public void updateProtocolSupport(int protocol, int channel, boolean enabled, int width, int height, int frameRate, boolean audio, int bitRate, boolean force, boolean sub) {
		if(this.protocolSupport == null) {
			this.protocolSupport = new ConcurrentHashMap<Integer, Boolean>();
		}

		// Only protocol codes 1282, 2051 and 2307 mark the channel as supported; any other code
		// marks it false.
		if(protocol != 1282 && protocol != 2051 && protocol != 2307) {
			this.protocolSupport.put(channel, Boolean.FALSE);
			return;
		}

		this.protocolSupport.put(channel, Boolean.TRUE);
	}

	public void setFlagE(boolean value) {
		this.flagE = value;
	}

	public void setListenEnabled(boolean enabled) {
		this.listenEnabled = enabled;
	}

	/**
	 * Builds a new AudioRecord for this session's type and sets up the platform's echo, gain and
	 * noise effects on it, returning its audio session id.
	 */
	public final int initAudioRecorder(boolean aecEnable) {
		int sampleRateInHz = this.serverType == 5 ? 16000 : this.sampleRate;
		// The platform minimum for this rate, mono and 16-bit PCM, before any rounding.
		this.minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, this.channelConfiguration, this.audioEncoding);

		AppLog.info(tag, "initAudioRecorder aecEnable = " + aecEnable + ",m_iServerType = " + this.serverType + ", m_bFuHanDevice = " + fuHanDevice + ", channelConfiguration = 2");

		int source = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
		// Round the buffer up to whole 640-byte frames.
		if(this.serverType == 7 || this.fuHanDevice) {
			int size = this.minBufferSize;
			// A minimum of 1000 bytes becomes 1280, since 1000 % 640 is 360 and 280 more are
			// added; 1280 stays as it is.
			if(size % 640 != 0) {
				this.minBufferSize = size + (640 - size % 640);
			}
		}

		// With AEC, recordLoop sends from the first block without a separate setRecordEnabled
		// call.
		this.pcmEnabled = aecEnable;
		this.recordLock.lock();
		AudioConfig config;
		// VOICE_COMMUNICATION stays only when AEC is asked for, AudioConfig is not bypassed and
		// its echo mode is OFF; any other case falls back to MIC.
		if(!aecEnable || (config = AudioConfig.INSTANCE).isBypassed() || config.getEchoMode() != AudioMode.OFF) {
			source = MediaRecorder.AudioSource.MIC;
		}

		this.audioSource = source;

		// Built under recordLock so recordLoop never reads from a recorder that is being replaced.
		audioRecord = new AudioRecord(this.audioSource, sampleRateInHz, this.channelConfiguration, this.audioEncoding, this.minBufferSize);

		this.aecEnabled = aecEnable;
		this.recordLock.unlock();
		int audioSessionId = audioRecord.getAudioSessionId();
		// Each effect is made only when the platform reports it available; create may still return
		// null, which leaves the field null.
		if(AcousticEchoCanceler.isAvailable()) {
			AcousticEchoCanceler canceler = AcousticEchoCanceler.create(audioSessionId);
			aec = canceler;
			if(canceler != null) {
				canceler.setEnabled(true);
			}
		}

		if(AutomaticGainControl.isAvailable()) {
			AutomaticGainControl control = AutomaticGainControl.create(audioSessionId);
			agc = control;
			if(control != null) {
				control.setEnabled(true);
			}
		}

		if(NoiseSuppressor.isAvailable()) {
			NoiseSuppressor suppressor = NoiseSuppressor.create(audioSessionId);
			noiseSuppressor = suppressor;
			if(suppressor != null) {
				suppressor.setEnabled(true);
			}
		}

		return audioSessionId;
	}

	/**
	 * Copies the current statReceived into statPrevReceived before storing the new value.
	 */
	public void setStatReceived(long value) {
		this.snapshotReceived();
		this.statReceived = value;
	}

	public void setStreamType(int type) {
		this.streamType = type;
	}

	public DeviceVersionInfo getVersionInfo() {
		return this.versionInfo;
	}

	/**
	 * DEFAULT mode means no AEC: MIC source and pcmEnabled false until setRecordEnabled.
	 */
	public void initDefaultRecorder() {
		this.getCaptureModeAudio(CaptureMode.DEFAULT);
	}

	public void setStatPlayback(long value) {
		this.statPlayback = value;
	}

	public void setFlagG(boolean value) {
		this.flagG = value;
	}

	/**
	 * Delegates to DataCenter, passing this session and the full flag.
	 */
	public DeviceInfo getDeviceInfoFor(boolean full) {
		return DataCenter.INSTANCE.getDeviceInfo(this, full);
	}

	public void setFlagJ(boolean value) {
		this.flagJ = value;
	}

	// Collects the dates of the last 30 days up to today, taken from last and this month.
	public ArrayList<String> getDateList() {
		SimpleDateFormat format = AppConfig.dateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		ArrayList<String> dates = new ArrayList<String>();
		Date now = new Date();
		// day starts on the 1st of last month and end is the last day of this month, both at the
		// current time of day, so end itself is still included by the after test.
		Date day = this.monthStart(now);
		Date end = this.monthEnd(now);
		for(; !day.after(end); day = this.nextDay(day)) {
			dates.add(format.format(day));
		}

		int start = 0;
		int todayIndex = 0;
		// Finds today's position; if it is absent the index falls back to 0.
		while(true) {
			if(todayIndex >= dates.size()) {
				todayIndex = 0;
				break;
			}

			if(dates.get(todayIndex).equals(today)) {
				break;
			}

			++todayIndex;
		}

		// Walks back 30 positions including today, so start is todayIndex - 29. On 15 Mar after a
		// 28-day February, todayIndex is 42 and start is 13, giving 14 Feb to 15 Mar. If fewer
		// than 30 positions exist, start stays 0.
		int remaining = 30;
		for(int index = todayIndex; index >= 0; --index) {
			if(--remaining <= 0) {
				start = index;
				break;
			}
		}

		// Refills the instance's dateList, so a second call gives the same run of dates.
		this.dateList.clear();
		for(; start <= todayIndex; ++start) {
			this.dateList.add(dates.get(start));
		}

		return this.dateList;
	}

	public void setFlagA(boolean value) {
		this.flagA = value;
	}

	/**
	 * Tears the session down for good: it stops audio, cancels the timers, closes every connection
	 * and drops the buffers and XML listeners.
	 */
	public void release() {
		this.notifyListener = null;

		// Both senders are stopped first, then capture is told to end; the capture thread frees
		// the recorder itself.
		this.setAudioSenderEnabled(true);
		this.setAudioSenderEnabled(false);
		this.setStopRecording();
		this.timerLock.lock();
		if(this.messageTimer != null) {
			this.messageTimer.cancel();
			this.messageTimer = null;
		}

		if(this.messageTask != null) {
			this.messageTask.cancel();
			this.messageTask = null;
		}

		this.timerLock.unlock();
		if(this.checkConnectTimer != null) {
			this.checkConnectTimer.cancel();
			this.checkConnectTimer = null;
		}

		if(this.checkConnectTask != null) {
			this.checkConnectTask.cancel();
			this.checkConnectTask = null;
		}

		this.checkCount = 0;
		// If another thread holds connLock, for example during a connect, closing is skipped
		// rather than waited for.
		if(!this.connLock.isLocked()) {
			this.connLock.lock();
			if(this.mainConnection != null) {
				this.mainConnection.close();
				this.mainConnection = null;
			}

			this.connLock.unlock();
		}

		// Extra connections are closed but stay in the list.
		if(this.connections != null) {
			for(int index = 0; index < this.connections.size(); ++index) {
				Connection connection = this.connections.get(index);
				if(connection != null) {
					connection.close();
				}
			}
		}

		// The releaseBuffers hook runs before the buffers are nulled.
		this.releaseBuffers();
		this.mainBuffer = null;
		this.subBuffer = null;
		this.extraBuffer = null;
		this.rawBuffer = null;
		this.writePos = 0;
		this.readPos = 0;
		this.started = false;
		// xmlListeners is static, so this clears XML listeners for every session.
		ServerBase.xmlListeners.clear();
		System.gc();
	}

	public String getConnectAddress() {
		return this.connectAddress;
	}

	public byte[] getMainBuffer() {
		return this.mainBuffer;
	}

	public void setRemoteRecording(boolean value) {
		this.remoteRecording = value;
	}

	/**
	 * Returns the session to its initial state for reuse: unlike release it keeps buffers
	 * (zeroed), listeners and extra connections, and resets flags A to J and the version info.
	 */
	public void reset() {
		this.setAudioSenderEnabled(true);
		this.setAudioSenderEnabled(false);
		this.setStopRecording();
		this.timerLock.lock();
		if(this.messageTimer != null) {
			this.messageTimer.cancel();
			this.messageTimer = null;
		}

		if(this.messageTask != null) {
			this.messageTask.cancel();
			this.messageTask = null;
		}

		this.timerLock.unlock();
		if(this.checkConnectTimer != null) {
			this.checkConnectTimer.cancel();
			this.checkConnectTimer = null;
		}

		if(this.checkConnectTask != null) {
			this.checkConnectTask.cancel();
			this.checkConnectTask = null;
		}

		this.checkCount = 0;
		if(!this.connLock.isLocked()) {
			this.connLock.lock();
			if(this.mainConnection != null) {
				this.mainConnection.close();
				this.mainConnection = null;
			}

			this.connLock.unlock();
		}

		if(this.mainBuffer != null) {
			Arrays.fill(this.mainBuffer, (byte) 0);
		}

		if(this.rawBuffer != null) {
			Arrays.fill(this.rawBuffer, (byte) 0);
		}

		if(this.subBuffer != null) {
			Arrays.fill(this.subBuffer, (byte) 0);
		}

		if(this.extraBuffer != null) {
			Arrays.fill(this.extraBuffer, (byte) 0);
		}

		this.fuHanDevice = false;
		this.legacyDevice = false;
		this.firstConnect = true;
		this.connectState = 0;
		this.flagA = false;
		this.flagB = false;
		this.flagC = false;
		this.flagD = false;
		this.flagE = false;
		this.flagF = false;
		this.flagG = false;
		this.flagH = false;
		this.flagI = false;
		// flagJ goes back to true, its initial value; flags K to P are left as they are.
		this.flagJ = true;
		this.writePos = 0;
		this.readPos = 0;
		this.started = false;
		this.versionInfo = null;
		// Protocol entries are cleared under protocolLock.
		this.protocolLock.lock();
		if(this.protocolEntries != null) {
			this.protocolEntries.clear();
		}

		this.protocolLock.unlock();
	}

	public List<String> getEmptyStringList() {
		return new ArrayList<String>();
	}

	public void setFirstConnect(boolean value) {
		this.firstConnect = value;
	}

	/**
	 * Ignores null and listeners already registered.
	 */
	public void addEventListener(ServerEventListener listener) {
		if(listener != null && !ServerBase.eventListeners.contains(listener)) {
			ServerBase.eventListeners.add(listener);
		}
	}

	/**
	 * Each notify method calls one callback on every registered event listener, skipping null
	 * entries.
	 */
	public void notifyServerEvent() {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onServerNotify();
			}
		}
	}

	/**
	 * Used by setStatReceived to keep the value before an update.
	 */
	public void snapshotReceived() {
		this.statPrevReceived = this.statReceived;
	}

	/**
	 * Ignores null and hooks already registered.
	 */
	public void addConnectionHook(DeviceLoginListener hook) {
		if(hook != null && !ServerBase.connectionHooks.contains(hook)) {
			ServerBase.connectionHooks.add(hook);
		}
	}

	public long getStatFrames() {
		return this.statFrames;
	}

	public void notifyStateChanged(boolean state) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onStateChanged(state);
			}
		}
	}

	/**
	 * Used by setStatSent and setStatTotal to keep statSent before an update.
	 */
	public void snapshotSent() {
		this.statPrevSent = this.statSent;
	}

	public boolean isFlagN() {
		return this.flagN;
	}

	public void notifyStatusInfo(DeviceProtocol.StatusInfo info) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onStatusInfo(info);
			}
		}
	}

	public void setStatStreamTime(long value) {
		this.statStreamTime = value;
	}

	public boolean isFlagO() {
		return this.flagO;
	}

	/**
	 * Returns 0 for no device info, 1 when not yet checked, 2 when checked with sub devices, 3
	 * when checked with none and setup pending, otherwise 0. subDevices must be non-null once
	 * checked is true. resetVersionInfo sets checked, which moves state 1 on.
	 */
	public int getDeviceInfoState() {
		DeviceVersionInfo info = this.versionInfo;
		if(info == null) {
			return 0;
		}

		if(!info.checked) {
			return 1;
		}

		if(info.subDevices.size() > 0) {
			return 2;
		}

		if(pendingSetup) {
			return 3;
		}

		return 0;
	}

	public void notifyNotice(String text) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onNotice(text);
			}
		}
	}

	public int getChannelCount() {
		return this.channelCount;
	}

	public void addStreamListener(StreamListener listener) {
		if(listener != null && !ServerBase.streamListeners.contains(listener)) {
			ServerBase.streamListeners.add(listener);
		}
	}

	public long getStatDuration() {
		return this.statDuration;
	}

	/**
	 * Decides whether a customer id must be isolated, using the configured exclude and include
	 * lists.
	 */
	public boolean checkIsolate(int dwCustomerID) {
		if(dwCustomerID == 0) {
			AppLog.debug(this.tag, "ServerBase call method needIsolate,but dwCustomerID is 0");
			return false;
		}

		CustomAppPathConfig.IsolateConfig isolation = AppConfig.isolateConfig;
		if(isolation != null) {
			ArrayList<Integer> blackList = isolation.excludeList;
			// The exclude list is checked first, so an id on it is isolated even if the include
			// list also holds it.
			if(blackList != null && !blackList.isEmpty() && blackList.contains(dwCustomerID)) {
				AppLog.debug(this.tag, "ServerBase call method needIsolate,blackList hit , dwCustomerID = " + dwCustomerID);
				return true;
			}
		}

		if(isolation != null) {
			ArrayList<Integer> whiteList = isolation.includeList;
			// A non-empty include list isolates every id not on it: with include [5, 6], id 7 is
			// isolated and id 5 is not.
			if(whiteList != null && !whiteList.isEmpty() && !whiteList.contains(dwCustomerID)) {
				AppLog.debug(this.tag, "ServerBase call method needIsolate,whiteList missed , dwCustomerID = " + dwCustomerID);
				return true;
			}
		}

		return false;
	}

	/**
	 * Passes the session, device info and event code to every registered hook.
	 */
	public void notifyConnectionHooks(ServerBase server, DeviceInfo info, int event) {
		for(DeviceLoginListener hook : ServerBase.connectionHooks) {
			if(hook != null) {
				hook.onLoginResult(server, info, event);
			}
		}
	}

	/**
	 * Ignores null and listeners already registered.
	 */
	public void setXmlListener(XmlMessageListener listener) {
		if(listener != null && ServerBase.xmlListeners != null) {
			if(ServerBase.xmlListeners.contains(listener)) {
				return;
			}

			ServerBase.xmlListeners.add(listener);
		}
	}

	public int getSysLoginCount() {
		return this.loginCount;
	}

	/**
	 * Passes device changes to every registered hook with the event code.
	 */
	public void notifyDeviceHooks(DeviceInfo info, int event) {
		for(DeviceLoginListener hook : ServerBase.connectionHooks) {
			if(hook != null) {
				hook.onDeviceChanged(info, event);
			}
		}
	}

	public void setStatLoginTime(long value) {
		this.statLoginTime = value;
	}

	/**
	 * Returns a new array with each little-endian 16-bit sample scaled by gainFactor; the input is
	 * not changed. The length must be even, as each pair is one sample.
	 */
	public final byte[] amplifyPcm(byte[] pcmData, float gainFactor) {
		byte[] amplifiedPcm = new byte[pcmData.length];

		for (int i = 0; i < pcmData.length; i += 2) {
			// The high byte keeps its sign through the shift while the low byte is masked,
			// rebuilding a signed sample.
			int sample = (pcmData[i + 1] << 8) | (pcmData[i] & 0xFF);

			sample = (int) (sample * gainFactor);

			// Clamped to the 16-bit range: 4096 times 4 is 16384 and stays, 10000 times 4 is 40000
			// and becomes 32767.
			sample = Math.max(Short.MIN_VALUE, Math.min(sample, Short.MAX_VALUE));

			amplifiedPcm[i] = (byte) (sample & 0xFF);
			amplifiedPcm[i + 1] = (byte) ((sample >> 8) & 0xFF);
		}

		return amplifiedPcm;
	}

	public long getStatVideo() {
		return this.statVideo;
	}

	public void notifyAlarm(String text) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onAlarm(text);
			}
		}
	}

	/**
	 * Returns 0 when the status element reads success, otherwise the integer errorCode. Any
	 * exception, such as malformed XML, a missing element or a non-numeric code, is logged and
	 * yields -1, never read as success. External entities are not resolved.
	 */
	public int parseStatus(String xml) {
		SAXReader saxReader = new SAXReader();
		saxReader.setEncoding("UTF-8");
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Element root = saxReader.read(new StringReader(xml)).getRootElement();
			if(root.element("status").getStringValue().equals("success")) {
				return 0;
			}

			String err = root.element("errorCode").getStringValue();
			// A numeric code such as "12" returns 12; other text throws and ends in -1.
			if (err != null) {
				return Integer.parseInt(err);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Gives the last day of the month of date, at the same time of day: add a month, then step
	 * back by the new day of month. E.g. 31 Jan goes to 28 Feb, then 31 Jan; 15 Mar goes to 15
	 * Apr, then 31 Mar.
	 */
	public final Date monthEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	public void notifyStatusText(String text) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onStatusText(text);
			}
		}
	}

	public void setServerCallback(ServerCallback callback) {
		this.serverCallback = callback;
	}

	/**
	 * Dispatches one command from a list packet by its code: channel entries, channel groups,
	 * device records, the switch state, or known codes that type 7 hands to processCommand.
	 */
	public final void handleCommand(short command, byte[] body, int length, int count, boolean last) {
		// 63488 cast to short is -2048, so the range is -2048 up to -2048 + channelCount - 1, one
		// code per channel. With channelCount 4, codes -2048 to -2045 give items with ids 0 to 3.
		if(command >= -2048 && command < (short) (this.channelCount + 63488)) {
			// Length is clamped to 0 up to body.length and only whole entries count: length 100
			// with 40-byte entries gives 2.
			int itemCount = Math.max(0, Math.min(length, body.length)) / ChannelEntry.size();
			for(int index = 0; index < itemCount; ++index) {
				ChannelItem item = new ChannelItem();
				ChannelEntry entry = PacketReader.readChannelEntry(body, ChannelEntry.size() * index);
				item.id = command + 2048;
				item.state = entry.state;
				item.channel = entry.channel;
				try {
					// UTF-8 is always supported, so the catch never runs; names are trimmed of
					// padding spaces and control bytes at both ends.
					item.name = new String(entry.name, "UTF-8").trim();
				}catch(UnsupportedEncodingException e) {
				}
				this.channelItems.add(item);
			}
		}
		else if(command >= -1984 && command < (short) (this.channelCount + 63552)) {
			for(int index = 0; index < count; ++index) {
				// Stops before a group entry that would run past body.
				if((long) GroupEntry.size() * (index + 1) > body.length) {
					break;
				}

				ChannelGroup group = new ChannelGroup();
				GroupEntry entry = PacketReader.readGroupEntry(body, GroupEntry.size() * index);
				// Stops at an entry whose count or offset is negative or whose member array would
				// run past body; groups already read are kept.
				if(entry.count < 0 || entry.offset < 0 || (long) entry.offset + (long) GroupMember.size() * entry.count > body.length) {
					break;
				}
				group.id = command + 1984;
				group.index = entry.index;
				group.count = entry.count;
				try {
					group.name = new String(entry.name, "UTF-8").trim();
				}catch(UnsupportedEncodingException e) {
				}
				for(int member = 0; member < entry.count; ++member) {
					ChannelItem item = new ChannelItem();
					GroupMember groupMember = PacketReader.readGroupMember(body, entry.offset + GroupMember.size() * member);
					item.node = groupMember.node;
					item.order = groupMember.order;
					item.channel = groupMember.channel;
					group.items.add(item);
				}

				this.channelGroups.add(group);
			}
		}
		else if(command == 3646) {
			// Length is clamped and divided by the record size the same way as channel entries.
			int recordCount = Math.max(0, Math.min(length, body.length)) / DeviceRecord.size();
			this.deviceRecords = new ArrayList<DeviceRecord>();
			for(int index = 0; index < recordCount; ++index) {
				try {
					DeviceRecord record = DeviceRecord.parse(body, DeviceRecord.size() * index);
					// Within one command the first record with a given id is kept and later ones
					// dropped.
					boolean exists = false;
					for(int i = 0; i < this.deviceRecords.size(); ++i) {
						if(this.deviceRecords.get(i).id == record.id) {
							exists = true;
						}
					}

					if(!exists) {
						this.deviceRecords.add(record);
					}
				}catch(IOException e) {
					e.printStackTrace();
					// A parse error ends the loop; records read so far stay in the list.
					break;
				}
			}

			this.deviceRecordsLoading = false;
		}
		else if(command == 3918) {
			// Tested before the known commands, which list 3918 too.
			this.switchReceived = true;
			this.switchOn = body.length > 0 && body[0] == 1;
		}
		else if(this.isCommandKnown(command)) {
			if(serverType == 7) {
				this.processCommand(command, body, 0, last);
			}
		}
	}

	/**
	 * Gives the mean magnitude of little-endian 16-bit samples in decibels, 20 * log10(mean).
	 * Samples of magnitude 100 give 40 dB, silence gives negative infinity, and readSize 0 gives
	 * NaN.
	 */
	public final double calcVolumeDb(byte[] pcm, int readSize) {
		double sum = 0;
		for (int i = 0; i < readSize; i += 2) {
			int sample = (pcm[i] & 0xFF) + ((pcm[i + 1] & 0xFF) << 8);
			// Negative samples fold to 0xFFFF - sample, one less than their magnitude: 0xFFFF (-1)
			// becomes 0.
			if (sample >= 0x8000) {
				sample = 0xFFFF - sample;
			}
			sum += Math.abs(sample);
		}
		return Math.log10(sum / (readSize / 2)) * 20.0;
	}

	/**
	 * Gives the 1st of the month before date, at the same time of day: 31 Mar goes to 28 or 29
	 * Feb, then 1 Feb.
	 */
	public final Date monthStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -1);
		calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * Counts one arrival for the check timer and moves the received bytes into place for parsing.
	 * mainConnection uses mainBuffer; any other connection uses its own buffer with a 100-byte
	 * window. Parsing then runs through drainPacket, or drainPacketAlt for type 4 on the main
	 * path, until it returns false.
	 */
	public void processPacketWrite(Connection conn, byte[] data, int length) {
		// Counted even when the call is rejected below, so any call keeps the check timer quiet.
		this.checkCount++;
		if(length <= 0 || conn == null) {
			return;
		}
		byte[] buffer = this.mainBuffer;
		if(buffer == null) {
			return;
		}
		if(conn == mainConnection) {
			// data is not copied on this path; only writePos moves forward by length.
			this.writePos += length;
			if(this.writePos >= this.bufferLimit) {
				int pending = this.writePos - this.readPos;
				// A buffer full of unread bytes grows by bufferStep, 51200 to 102400, keeping its
				// content.
				if(pending == this.bufferLimit) {
					byte[] copy = new byte[this.bufferLimit];
					System.arraycopy(buffer, this.readPos, copy, 0, this.bufferLimit);

					int limit = this.bufferLimit;
					this.mainBuffer = new byte[limit + this.bufferStep];
					System.arraycopy(copy, this.readPos, this.mainBuffer, 0, limit);
					this.bufferLimit += this.bufferStep;
				}
				else {
					// Otherwise the unread bytes move to the front: readPos 1000 and writePos
					// 51200 leave 50200 bytes at 0, with readPos 0 and writePos 50200.
					System.arraycopy(buffer, this.readPos, buffer, 0, pending);
					this.writePos = 0;
					this.readPos = 0;
					this.writePos += pending;
				}
			}

			if(this.serverType != 4) {
				while(this.drainPacket(conn)) {
				}
			}else {
				while(this.drainPacketAlt(conn)) {
				}
			}
		}
		else {
			// The window holds 100 bytes, and the loop below polls every 1 ms until the reader's
			// position leaves room for length more.
			if(conn.getWritePos() + length > 100) {
				int written = conn.getWritePos();
				int consumed = conn.getReadPos();
				int pending;
				while(true) {
					pending = written - consumed;
					// With writePos 90, readPos 40 and length 30 there are 50 unread bytes, 50 +
					// 30 fits in 100, so the wait ends.
					if(pending + length <= 100) {
						break;
					}

					try {
						Thread.sleep(1L);
					}
					catch(InterruptedException e) {
						e.printStackTrace();
					}

					written = conn.getWritePos();
					consumed = conn.getReadPos();
				}

				// The unread bytes move to the front of the connection's buffer, then data is
				// appended: the case above ends with writePos 80.
				byte[] rest = new byte[pending];
				System.arraycopy(conn.getBuffer(), conn.getReadPos(), rest, 0, pending);
				System.arraycopy(rest, 0, conn.getBuffer(), 0, pending);

				conn.setReadPos(0);
				conn.setWritePos(0);
				conn.setWritePos(conn.getWritePos() + pending);
				System.arraycopy(data, 0, conn.getBuffer(), conn.getWritePos(), length);
				conn.setWritePos(conn.getWritePos() + length);
			}
			else {
				System.arraycopy(data, 0, conn.getBuffer(), conn.getWritePos(), length);
				conn.setWritePos(conn.getWritePos() + length);
			}

			while(this.drainPacket(conn)) {
			}
		}
	}

	public void notifyReset() {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onReset();
			}
		}
	}

	public void setFlagD(boolean value) {
		this.flagD = value;
	}

	/**
	 * Sums the absolute values of the array and divides by readSize before taking 20 * log10; a
	 * mean of 1000 gives 60 dB.
	 */
	public final double calcVolumeDbShort(short[] pcm, int readSize) {
		long sum = 0;
		for (short s : pcm) {
			sum += Math.abs(s);
		}
		double avg = (double) sum / readSize;
		return 20.0 * Math.log10(avg);
	}

	public long getStatReceived() {
		return this.statReceived;
	}

	/**
	 * Reads the field once, so a concurrent close that nulls it cannot strike between the check
	 * and the send; false without a connection.
	 */
	public boolean sendStringToConnection(String text) {
		Connection connection = this.mainConnection;
		if(connection != null) {
			return connection.sendString(text);
		}

		return false;
	}

	public void setStatAudio(long value) {
		this.statAudio = value;
	}

	/**
	 * Writes each sample low byte first: -2 (0xFFFE) becomes FE then FF.
	 */
	public byte[] shortToBytes(short[] shortData, int numShortData) {
		byte[] byteArray = new byte[numShortData * 2];
		for (int i = 0; i < numShortData; i++) {
			byteArray[i * 2] = (byte) (shortData[i] & 0xff);
			byteArray[i * 2 + 1] = (byte) ((shortData[i] >> 8) & 0xff);
		}
		return byteArray;
	}

	public long getStatPlayback() {
		return this.statPlayback;
	}

	/**
	 * Same single read of the field as sendStringToConnection; false without a connection.
	 */
	public boolean sendBytesToConnection(byte[] data, int length) {
		Connection connection = this.mainConnection;
		if(connection != null) {
			return connection.sendBytes(data, length);
		}

		return false;
	}

	public void setMediaServerInterface(ServerInterface server) {
		this.iMediaServer = server;
	}

	/**
	 * Keeps the high byte of every second sample and adds 128, giving unsigned 8-bit values: 0
	 * becomes 128, 32767 becomes 255 and -32768 becomes 0. The output is readSize / 2 bytes long.
	 */
	public byte[] shortToBytes8(short[] pcmShort, int readSize) {
		byte[] pcmByte = new byte[readSize / 2];
		for (int i = 0; i < readSize; i += 2) {
			int val = pcmShort[i] >> 8;
			pcmByte[i / 2] = (byte) (val + 128);
		}
		return pcmByte;
	}

	public void logSocketConnect(int devType, String devVersion) {
		AppLog.info(this.tag, "Base onSocketConnect,szDevVer:" + devVersion + ",dwDevType:" + devType);
	}

	public void notifyUpdate(String text) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onUpdate(text);
			}
		}
	}

	public void setStatSent(long value) {
		this.snapshotSent();
		this.statSent = value;
	}

	public void notifyResult(String text) {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onResult(text);
			}
		}
	}

	public void setStatDownload(long value) {
		this.statDownload = value;
	}

	public boolean isRemoteRecording() {
		return this.remoteRecording;
	}

	public void saveConnectionState(String key, int value) {
		DataCenter.INSTANCE.notifyState(key, value);
	}

	public void notifyRefresh() {
		for (ServerEventListener l : eventListeners) {
			if (l != null) {
				l.onRefresh();
			}
		}
	}

	public void setServerType(int type) {
		this.serverType = type;
	}

	public final Date nextDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	public void setConnectStartTime(long time) {
		this.connectStartTime = time;
	}

	/**
	 * Capability queries in the base session give fixed answers; audio, video, cruise, light, face
	 * match and compatibility report true, the others false.
	 */
	public boolean supportsPtz(int channel) {
		return false;
	}

	public void selectChannel(int channel) {
	}

	public void closeChannel(int channel) {
	}

	public void requestDeviceInfo() {
	}

	public void startPreview(int channel) {
	}

	public void queryData(String key, String start, String end, WeakReference<DataCallback> callback) {
	}

	public boolean supportsTalk(int channel) {
		return false;
	}

	public void stopPreview(int channel) {
	}

	public boolean containsDevice(String id) {
		return false;
	}

	public void controlPtz(int channel, int command, int speed, int value) {
	}

	public boolean supportsPlayback(int channel) {
		return false;
	}

	public void requestChannelList() {
	}

	public void registerTextCallback(WeakReference<TextCallback> callback) {
	}

	public void setMute(boolean mute) {
	}

	public boolean supportsAlarm(int channel) {
		return false;
	}

	public void requestAlarmStatus() {
	}

	public void requestDiskInfo() {
	}

	public void stopPlayback(int channel) {
	}

	/**
	 * recordLoop hands every captured block here with sendMixed and sendChannel; the base session
	 * does nothing with it.
	 */
	public void sendTalkData(byte[] data, int readSize, boolean mixed, int channel) {
	}

	public boolean supportsAudio(int channel) {
		return true;
	}

	public void requestUserInfo() {
	}

	public void requestNetworkInfo() {
	}

	public void pausePlayback(int channel) {
	}

	/**
	 * Runs on the message timer thread every 6 s once createMessageTimer was called.
	 */
	public void onMessageTick() {
	}

	public void attachMediaListener(MediaListener listener) {
	}

	public boolean supportsVideo(int channel) {
		return true;
	}

	public void setStreamParams(int channel, int stream, int value) {
	}

	public void searchItemAt(DeviceProtocol.SearchInfo.Item item, int index, RequestApi.Callback callback) {
	}

	public void requestRecordList() {
	}

	public boolean supportsRecord(int channel) {
		return false;
	}

	public void renameChannel(int channel, String name, String extra) {
	}

	public void requestEventList() {
	}

	public void setChannelsEnabled(ArrayList<Integer> channels, boolean enabled) {
	}

	public boolean switchStream(int channel, int stream) {
		return false;
	}

	public StreamParam getStreamParam(int channel) {
		return null;
	}

	public void resumePlayback(int channel) {
	}

	public void startHeartbeat() {
	}

	public boolean supportsSnapshot(int channel) {
		return false;
	}

	public void seekPlayback(int channel, int position, int speed) {
	}

	public void unregisterTextCallback(WeakReference<TextCallback> callback) {
	}

	public boolean isCloudDevice() {
		return false;
	}

	public boolean supportsZoom(int channel) {
		return false;
	}

	public void sendCustomRequest(String url, String method, String body, Object tag) {
	}

	public boolean applyConfig(int channel, DeviceProtocol.ConfigInfo.Item item) {
		return false;
	}

	public void requestConfig() {
	}

	public void requestTime() {
	}

	public boolean supportsFocus(int channel) {
		return false;
	}

	public void requestVersion() {
	}

	public boolean submitTask(int channel, TaskInfo task) {
		return false;
	}

	public ReqLiveStreamStatInfo getLiveStreamStat() {
		return null;
	}

	public void requestLogs() {
	}

	public boolean isNvr() {
		return false;
	}

	public void bindGuid(String name, Guid guid) {
	}

	public void setAlarmOutput(boolean on, int output) {
	}

	public void requestSchedule() {
	}

	public boolean isIpc() {
		return false;
	}

	public boolean isLoggedIn() {
		return false;
	}

	public void sendBinary(long id, byte[] data) {
	}

	public void setLightOn(boolean flagOn) {
	}

	public boolean isDvr() {
		return false;
	}

	public boolean isOnline() {
		return false;
	}

	public void requestStorage() {
	}

	public void applyDefenseConfig(DefenseConfig config) {
	}

	public boolean isAlarmHost() {
		return false;
	}

	public void queryPaged(String key, String start, String end, int page, int size, RequestApi.Callback callback) {
	}

	public void requestAbility() {
	}

	public void requestMessage(String key, String value, WeakReference<MessageCallback> callback) {
	}

	public void playChannel(Guid guid, int stream, int mode) {
	}

	public void openChannelStream(int channel, boolean main, boolean audio, boolean force) {
	}

	public boolean isDoorbell() {
		return false;
	}

	public void queryByKey(String key, String start, String end, RequestApi.Callback callback) {
	}

	public void setRecordMode(int mode) {
	}

	public void setPlaybackSpeed(int channel, int speed, int direction) {
	}

	public void openStreamAt(long time, boolean main, boolean audio, boolean force) {
	}

	public boolean isFisheye() {
		return false;
	}

	public void queryByRange(String key, String type, String start, String end, RequestApi.Callback callback) {
	}

	public void setVideoArea(int x, int y, int width, int height) {
	}

	public boolean startPlayback(Guid guid, boolean backward, int start, int end, int type, int stream, boolean audio) {
		return false;
	}

	public void openChannelStreams(List<Integer> channels, boolean main, boolean audio, boolean force) {
	}

	public boolean isThermal() {
		return false;
	}

	public void searchItemWithFlag(DeviceProtocol.SearchInfo.Item item, int index, boolean flag, RequestApi.Callback callback) {
	}

	public void setChannelAccount(int channel, String user, String password) {
	}

	public void requestStatus(String key, String value, WeakReference<StatusCallback> callback) {
	}

	public String getValue(String key) {
		return "";
	}

	public void requestCapability() {
	}

	public boolean isPanorama() {
		return false;
	}

	public void sendRawData(byte[] data, int length) {
	}

	public void setAudioParams(int channel, int volume, int mode) {
	}

	public boolean isBatteryDevice() {
		return false;
	}

	public boolean supportsIris(int channel) {
		return false;
	}

	public void setAlarmInput(boolean on, int input) {
	}

	public void requestSensorList() {
	}

	public boolean isUpgradable() {
		return false;
	}

	public void changePassword(String user, String oldPassword, String newPassword) {
	}

	public boolean isSolarDevice() {
		return false;
	}

	public ArrayList<DeviceProtocol.ListInfo.Item> getAlarmItems() {
		return null;
	}

	public void requestAlarmList() {
	}

	public boolean hasAudioInput() {
		return false;
	}

	public boolean hasAudioOutput() {
		return false;
	}

	public void queryPair(String key, String value, RequestApi.Callback callback) {
	}

	public boolean isCarDevice() {
		return false;
	}

	public ArrayList<DeviceProtocol.ListInfo.Item> getEventItems() {
		return null;
	}

	public void exportRecords(ArrayList<String> records, String path, int type, int channel) {
	}

	public void searchItem(DeviceProtocol.SearchInfo.Item item, RequestApi.Callback callback) {
	}

	public boolean hasSdCard() {
		return false;
	}

	public boolean isChannelOnline(int channel) {
		return false;
	}

	public void setChannelAudio(int channel, boolean enabled) {
	}

	public ArrayList<DeviceProtocol.ListInfo.Item> getRecordItems() {
		return null;
	}

	public void uploadFile(String name, String path, byte[] data, int length, int type, int channel, int width, int height, int format,
			ArrayList<String> tags, String extra) {
	}

	public void searchItemPaged(DeviceProtocol.SearchInfo.Item item, int page, RequestApi.Callback callback) {
	}

	public List<DeviceProtocol.ListInfo.Item> getSensorItems() {
		return null;
	}

	public boolean saveOptions(String key, String value, List<ComboItem> options, String extra) {
		return false;
	}

	public void setChannelVideo(int channel, boolean enabled) {
	}

	public ArrayList<DeviceProtocol.ListInfo.Item> getZoneItems() {
		return null;
	}

	public void saveComboConfig(String key, String value, int type, ArrayList<ComboItem> first, ArrayList<ComboItem> second,
			ArrayList<ComboItem> third, String extra) {
	}

	public void requestZoneList() {
	}

	public void setChannelStream(int channel, int stream) {
	}

	public void stopHeartbeat() {
	}

	public void requestOutputs() {
	}

	public boolean hasAlarmOutput() {
		return false;
	}

	public void requestInputs() {
	}

	public void setAccountChannels(List<AccountChannelBean> channels, boolean refresh) {
	}

	public List<AccountChannel> getAccountChannels() {
		return null;
	}

	public void setDefenseOn(boolean on) {
	}

	public boolean isDefenseOn() {
		return false;
	}

	public void setOption(String key, boolean value) {
	}

	public void applyStreamParam(StreamParam param) {
	}

	public ArrayList<ServerEntry> getServerEntries() {
		return null;
	}

	public String getDeviceName(String id) {
		return "";
	}

	public String getSerialNumber() {
		return "";
	}

	public void requestPresets() {
	}

	public void setNamedValue(String key, int value) {
	}

	public ArrayList<DomainEntry> getDomainEntries() {
		return null;
	}

	public int getChannelIndex(Guid guid) {
		return -1;
	}

	public void requestCruises() {
	}

	public boolean supportsPreset(int channel) {
		return false;
	}

	public boolean supportsCruise(int channel) {
		return true;
	}

	public void queryDetail(String key, String start, String end, RequestApi.Callback callback) {
	}

	public void registerStatusCallback(WeakReference<StatusCallback> callback) {
	}

	public void querySummary(String key, String start, String end, RequestApi.Callback callback) {
	}

	public boolean hasWifi() {
		return false;
	}

	public void setOsdArea(int channel, int x, int y, int width, int height, int type) {
	}

	public List<DeviceProtocol.ListInfo.Item> getLinkItems() {
		return null;
	}

	public void sendChannelData(int channel, int type, byte[] data) {
	}

	public boolean supportsLight(int channel) {
		return true;
	}

	public void setCredentials(String user, String password) {
	}

	public void sendPayload(byte[] data) {
	}

	public void setPreviewPaused(boolean paused) {
	}

	public List<AccountChannel> getSharedChannels() {
		return null;
	}

	public void requestShares() {
	}

	public void searchSnapImages(SearchYituSnapImageReq req) {
	}

	/**
	 * Called by release just before the buffers are nulled.
	 */
	public void releaseBuffers() {
	}

	public boolean isSharing() {
		return false;
	}

	public void setChannelOrder(int channel, int order) {
	}

	public void searchItemDetail(DeviceProtocol.SearchInfo.Item item, RequestApi.Callback callback) {
	}

	public boolean isCompatible() {
		return true;
	}

	public void requestFaces() {
	}

	public void submitProfile(String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8,
			int number, String s9, String s10, String s11, String s12, byte[] image, int width, int height, String s13) {
	}

	public boolean supportsWiper(int channel) {
		return false;
	}

	public int getAlarmCount() {
		return 0;
	}

	/**
	 * True for the fixed set of command codes that handleCommand may pass to processCommand. 3918
	 * is in the set but is handled earlier in handleCommand.
	 */
	public final boolean isCommandKnown(int command) {
		return command == 3623 || command == 3624 || command == 3625 || command == 3626 || command == 3657 || command == 3658 || command == 3660
				|| command == 3664 || command == 3662 || command == 3684 || command == 3683 || command == 3699 || command == 3647 || command == 3648
				|| command == 3692 || command == 3675 || command == 3687 || command == 3693 || command == 3694 || command == 3689 || command == 3688
				|| command == 3678 || command == 3680 || command == 3690 || command == 3691 || command == 2818 || command == 3649 || command == 3651
				|| command == 3652 || command == 3653 || command == 3654 || command == 593 || command == 594 || command == 595 || command == 596
				|| command == 3698 || command == 3655 || command == 599 || command == 3656 || command == 3661 || command == 3663 || command == 3665
				|| command == 600 || command == 601 || command == 603 || command == 602 || command == 3905 || command == 3904 || command == 3924
				|| command == 597 || command == 598 || command == 3914 || command == 605 || command == 3908 || command == 3915 || command == 3916
				|| command == 3909 || command == 3910 || command == 3920 || command == 3679 || command == 3893 || command == 3894 || command == 3912
				|| command == 3913 || command == 3918;
	}

	public void setChannelState(int channel, boolean enabled, boolean audio) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDebug(boolean debug) {
	}

	public boolean isEncrypted() {
		return false;
	}

	public boolean sendFileBlock(int type, String name, long offset, long total, byte[] data) {
		return false;
	}

	public int getEventCount() {
		return 0;
	}

	public boolean hasPoe() {
		return false;
	}

	public void queryChannel(int channel, ChannelApi.Callback callback) {
	}

	public int getChannelState(int channel) {
		return 0;
	}

	public boolean hasLens() {
		return false;
	}

	public List<AccountChannel> getChannels() {
		return null;
	}

	public void setDeviceName(String name) {
	}

	public List<DeviceProtocol.ListInfo.Item> getTaskItems() {
		return null;
	}

	public boolean supportsFisheye(int channel) {
		return false;
	}

	public ArrayList<String> getNames() {
		return null;
	}

	public void setServerParams(String address, String port, String user, String password, String extra) {
	}

	public void requestStatusAt(String key, long time, String start, String end, WeakReference<StatusCallback> callback) {
	}

	public void setRecordAudio(boolean enabled) {
	}

	public boolean isRecording() {
		return false;
	}

	public void setAlarmSound(boolean enabled) {
	}

	public Guid getChannelGuid(int channel) {
		return null;
	}

	public String getMac() {
		return "";
	}

	public boolean supportsSmartEvent(int channel) {
		return false;
	}

	public int getChannelNumber(Guid guid) {
		return 0;
	}

	public List<DeviceProtocol.ListInfo.Item> getPresetItems() {
		return null;
	}

	public void requestDefense() {
	}

	public void setTimeZone(String zone) {
	}

	public String getChannelName(Guid guid) {
		return "";
	}

	public boolean moveChannel(int from, int to) {
		return false;
	}

	public void setServerAddress(String address, String port) {
	}

	public boolean supportsFaceMatch(int channel) {
		return true;
	}

	public ArrayList<RecordEntry> getRecordEntries() {
		return null;
	}

	/**
	 * handleCommand calls this only for known codes on type 7 sessions, always with offset 0.
	 */
	public void processCommand(int command, byte[] data, int offset, boolean last) {
	}

	/**
	 * Used instead of drainPacket for type 4 on the main connection; processPacketWrite calls it
	 * while it returns true, and false here ends the loop at once.
	 */
	public boolean drainPacketAlt(Connection connection) {
		return false;
	}

	public boolean updateChannelName(int channel, String name) {
		return false;
	}

	public void setUserName(String name) {
	}

	/**
	 * processPacketWrite calls this while it returns true; false here leaves the bytes in place.
	 */
	public boolean drainPacket(Connection connection) {
		return false;
	}

	public boolean supportsPlateMatch(int channel) {
		return false;
	}

	public void requestTalk() {
	}

	public void requestUpgrade() {
	}

	public boolean supportsHeatMap(int channel) {
		return false;
	}

	public void setChannelBitrate(int channel, int bitrate) {
	}

	public void requestAccounts() {
	}

	public String getConfigValue(String key) {
		return "";
	}

	/**
	 * The connection check calls this with false and -1 after a 30 s window with no data on a
	 * non-type-7 session.
	 */
	public void reportConnectState(boolean connected, int code) {
	}

	public boolean supportsPeopleCount(int channel) {
		return false;
	}

	public void setChannelUser(String user, String password) {
	}

	public void refreshChannel(int channel) {
	}

	public boolean supportsDefense(int channel) {
		return false;
	}

	public void startRecord(int channel) {
	}

	public void stopRecord(int channel) {
	}

	public void snapshot(int channel) {
	}

	public void setChannelAlarm(int channel, boolean enabled, int type, int value) {
	}

	/**
	 * Sends a doorbell command (Ringing, Connect, Reject, Bye) with the call's talk guid. The base
	 * session speaks no doorbell protocol and refuses.
	 */
	public boolean requestDoorBellCmd(String module, String cmd, String talkGuid, Object extra) {
		return false;
	}

	public void sendRinging() {
	}

	/**
	 * Starts or stops talk. The base session only keeps the state; a protocol session also sends
	 * the command.
	 */
	public boolean sendTalkCommand(boolean start, boolean channelTalk, int channel) {
		this.talkStarted = start;
		this.talkChannel = channel;
		this.talkMode = channelTalk ? 1 : 0;
		return true;
	}

	/**
	 * Records the listen state and the channel through setAudioEnabled.
	 */
	public void sendAudioCommand(int channel, boolean open, boolean singleLive) {
		this.setAudioEnabled(channel, open, singleLive);
	}

	public void setAudioEnabled(int channel, boolean enabled, boolean singleLive) {
		this.listenEnabled = enabled;
		this.lastChannel = channel;
	}

	/**
	 * Asks the device to start, or with stop to end, the live video of the channels in the mask.
	 */
	public void requestLiveVideo(long channelMask, boolean subStream, boolean stop, boolean audio) {
		// The base session only records whether video is on; the mask, stream and audio arguments
		// are used by protocol sessions.
		this.videoEnabled = !stop;
	}

	/**
	 * Reads the field once, so a concurrent close cannot null it between the check and isAlive.
	 */
	public boolean isDeviceConnected() {
		Connection connection = this.mainConnection;
		return connection != null && connection.isAlive();
	}

	public List<String> getDoorLockNames() {
		return new ArrayList<String>();
	}

	/**
	 * Counts getDoorLockNames, which gives an empty list and thus 0 in the base session.
	 */
	public int getDoorLockCount() {
		return this.getDoorLockNames().size();
	}

	/**
	 * Opens the door lock; 0 is the door's only lock, 1 and 2 pick one of two.
	 */
	public boolean openDoor(int channel, int lock) {
		return false;
	}

	/**
	 * True when the channel list read from the device holds the channel.
	 */
	public boolean isChannelAdded(int channel) {
		for(ChannelItem item : this.channelItems) {
			if(item.channel == channel) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows supportsAudio, which is true in the base session.
	 */
	public boolean hasAudioRight(int channel) {
		return this.supportsAudio(channel);
	}

	/**
	 * Follows supportsVideo, which is true in the base session.
	 */
	public boolean hasLiveRight(int channel) {
		return this.supportsVideo(channel);
	}

	/**
	 * Holds one stream's settings; the constructor takes each field from its argument, and the
	 * address is built again from its text.
	 */
	public class StreamParam {
		public Guid address = Guid.empty();
		public int type;
		public boolean secure;
		public int port;
		public int port2;
		public int timeout;
		public boolean enabled;
		public int level;
		public boolean active;
		public boolean visible;

		public StreamParam(int type, boolean secure, int port, int port2, int timeout, boolean enabled, int level, Guid address, boolean visible, boolean active) {
			this.type = type;
			this.secure = secure;
			this.port = port;
			this.port2 = port2;
			this.timeout = timeout;
			this.enabled = enabled;
			this.level = level;
			this.address = Guid.parse(address.text());
			this.active = active;
			this.visible = visible;
		}
	}

	/**
	 * Reports a request's result per channel, with an optional detail text or an error message.
	 */
	public interface StatusCallback {
		void onStatusChanged(int channel, boolean success);

		void onStatusDetail(int channel, boolean success, String detail);

		void onErrorCode(int channel, String message);
	}

	/**
	 * Receives a result code with its data text.
	 */
	public interface DataCallback {
		void onData(int code, String data);
	}

	/**
	 * Receives a result code with its message text.
	 */
	public interface MessageCallback {
		void onMessage(int code, String message);
	}

	/**
	 * Receives a text result or an error text.
	 */
	public interface TextCallback {
		void onText(String text);

		void onError(String text);
	}
}
