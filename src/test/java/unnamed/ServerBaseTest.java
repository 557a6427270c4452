/*
 * Robolectric tests for ServerBase, covering several areas: binary packets parsed into channel,
 * group, record and switch state; growth and compaction of the receive buffers; real loopback
 * sockets for direct and NAT connections; audio capture through a shadowed AudioRecord; XML
 * helpers; version and isolation checks; listener bookkeeping; and DeviceInfo serialization. Each
 * test uses the ServerBase held in a field, and tearDown releases it and clears the shadow audio
 * source. Tests that change static state (DataCenter listeners, AppConfig, AudioConfig,
 * ServerBase.xmlListeners) put it back in finally blocks or through release, so later tests see
 * the earlier values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldevo.launch.LaunchApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerBaseTest {
    /**
     * JUnit builds a new instance of the class per test method, so each test gets a fresh session
     * here; tests that need a second session build their own.
     */
    private final ServerBase server = new ServerBase();

    @After
    public void tearDown() {
        // release() also empties the static ServerBase.xmlListeners list (see
        // listenersRegisterOnceAndReleaseResets), so listeners do not carry over between tests.
        server.release();
        // The audio test installs a static shadow source; clearing it keeps later AudioRecord
        // reads from returning its fixed samples.
        ShadowAudioRecord.clearSource();
    }

    /** A packet: header, command headers, then the payloads. Each command is {command, count, payload}. */
    private static byte[] packet(Object[]... commands) {
        int payloads = 0;
        for (Object[] c : commands) {
            payloads += ((byte[]) c[2]).length;
        }
        // All little-endian: the packet header, then every command header in order, then every
        // payload concatenated in that same order; sizes come from the production classes so the
        // bytes stay in step with the parser.
        ByteBuffer b = ByteBuffer.allocate(PacketHeader.size() + commands.length * CommandHeader.size() + payloads).order(ByteOrder.LITTLE_ENDIAN);
        // The packet header starts with the command count; any remaining header bytes stay zero.
        b.putInt(commands.length);
        for (Object[] c : commands) {
            // Each command header is a 16-bit code, a zero 16-bit field, the 32-bit payload length
            // and the 32-bit entry count, so the length sits 4 bytes into the header, which the
            // lying-packet case overwrites.
            b.putShort((short) (int) (Integer) c[0]).putShort((short) 0).putInt(((byte[]) c[2]).length).putInt((Integer) c[1]);
        }
        for (Object[] c : commands) {
            b.put((byte[]) c[2]);
        }
        return b.array();
    }

    private static byte[] name(String text) {
        // UTF-8 bytes cut or zero-padded to exactly 32, the name width the channel and group
        // entries use here.
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 32);
    }

    private static byte[] channels() {
        ByteBuffer b = ByteBuffer.allocate(2 * ChannelEntry.size()).order(ByteOrder.LITTLE_ENDIAN);
        // Two entries of int, int and a 32-byte name: the first name is padded with spaces and
        // must come back trimmed, the second holds ü, two bytes in UTF-8, to check multibyte
        // decoding.
        b.putInt(1).putInt(3).put(name("  Hall  "));
        b.putInt(0).putInt(4).put(name("Garten\u00fc"));
        return b.array();
    }

    private static byte[] groups() {
        ByteBuffer b = ByteBuffer.allocate(GroupEntry.size() + 2 * GroupMember.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The third int is set to GroupEntry.size(), pointing just past the entry where the
        // members start; the bad-group case rewrites it at byte 8 to 4000, beyond the payload.
        b.putInt(5).putInt(2).putInt(GroupEntry.size()).put(name("Outside"));
        b.putInt(11).putInt(1).putInt(3);
        b.putInt(12).putInt(2).putInt(4);
        return b.array();
    }

    private static byte[] records(int... ids) {
        ByteBuffer b = ByteBuffer.allocate(ids.length * DeviceRecord.size()).order(ByteOrder.LITTLE_ENDIAN);
        for (int id : ids) {
            // Five ints per record with the id first; only the id varies, so ids 7, 8, 7 give a
            // duplicate.
            b.putInt(id).putInt(1).putInt(100).putInt(200).putInt(0);
        }
        return b.array();
    }

    @Test
    public void handlePacketReadsChannelsGroupsRecordsAndSwitch() {
        server.setChannelCount(4);
        byte[] data = packet(new Object[]{-2048 + 2, 2, channels()}, new Object[]{-1984 + 1, 1, groups()},
                new Object[]{3646, 3, records(7, 8, 7)}, new Object[]{3918, 1, new byte[]{1}});
        server.handlePacket(data, data.length);

        // Order is kept and names lose their space padding and zero fill; channel comes from an
        // entry's second int (3 and 4), which isChannelAdded looks up, while the first item's id
        // is 2 although that entry's first int is 1.
        assertEquals(2, server.channelItems.size());
        assertEquals("Hall", server.channelItems.get(0).name);
        assertEquals("Garten\u00fc", server.channelItems.get(1).name);
        assertEquals(2, server.channelItems.get(0).id);
        assertEquals(4, server.channelItems.get(1).channel);
        assertTrue(server.isChannelAdded(3));
        assertFalse(server.isChannelAdded(5));

        // group.id is 1 rather than the entry's first int 5; members keep their order and take
        // node and channel from their first and third ints, 12 and 4 for the second member.
        ChannelGroup group = server.channelGroups.get(0);
        assertEquals(1, group.id);
        assertEquals("Outside", group.name);
        assertEquals(2, group.items.size());
        assertEquals(12, group.items.get(1).node);
        assertEquals(4, group.items.get(1).channel);

        // Records 7, 8, 7 leave two items, 7 then 8: the repeated id is dropped and first-seen
        // order is kept.
        assertEquals(2, server.deviceRecords.size());
        assertEquals(8, server.deviceRecords.get(1).id);
        // The one-byte payload 1 sets both the received flag and the on state.
        assertTrue(server.switchReceived);
        assertTrue(server.switchOn);
    }

    @Test
    public void handlePacketDropsShortAndLyingPackets() {
        server.setChannelCount(4);
        // A placeholder item shows whether any of the rejected packets below touched the list.
        server.channelItems.add(new ChannelItem());
        byte[] data = packet(new Object[]{-2048, 2, channels()});
        // Shorter than the packet header.
        server.handlePacket(data, PacketHeader.size() - 1);
        // A length one byte beyond the array must be refused rather than read past its end.
        server.handlePacket(data, data.length + 1);
        // The header is whole but the first command header is one byte short.
        server.handlePacket(data, PacketHeader.size() + CommandHeader.size() - 1);
        byte[] none = packet();
        // A packet whose command count is zero.
        server.handlePacket(none, none.length);
        assertEquals("nothing changed", 1, server.channelItems.size());

        // The first command claims more than the packet holds: parsing stops before it.
        byte[] lying = packet(new Object[]{-2048, 2, channels()}, new Object[]{3918, 1, new byte[]{1}});
        // Offset PacketHeader.size() + 4 is the first command's payload length, after the 2-byte
        // code and the 2-byte zero; 5000 is more than the packet carries.
        ByteBuffer.wrap(lying).order(ByteOrder.LITTLE_ENDIAN).putInt(PacketHeader.size() + 4, 5000);
        server.handlePacket(lying, lying.length);
        // Unlike the packets refused above, this one clears the placeholder, yet no channel is
        // added and the switch command after the bad one is never reached.
        assertTrue(server.channelItems.isEmpty());
        assertFalse(server.switchReceived);

        // A trailing partial entry and a group table outside the payload are not read.
        byte[] partial = packet(new Object[]{-2048, 1, Arrays.copyOf(channels(), ChannelEntry.size() + 10)});
        server.handlePacket(partial, partial.length);
        assertEquals(1, server.channelItems.size());
        byte[] badGroup = groups();
        ByteBuffer.wrap(badGroup).order(ByteOrder.LITTLE_ENDIAN).putInt(8, 4000);
        byte[] outside = packet(new Object[]{-1984, 1, badGroup});
        server.handlePacket(outside, outside.length);
        assertTrue(server.channelGroups.isEmpty());
    }

    @Test
    public void mainBufferGrowsWhenFullAndCompactsUnreadBytes() {
        // As the main connection, its writes go into server.mainBuffer, not the connection's own
        // buffer.
        Connection main = new Connection(server, 0L);
        server.mainConnection = main;
        // 51190 + 10 = 51200 exactly fills the 51200-byte limit; with nothing read to discard, the
        // buffer doubles to 102400 and the bytes land at the old end.
        server.writePos = 51190;
        server.processPacketWrite(main, server.mainBuffer, 10);
        assertEquals(102400, server.bufferLimit);
        assertEquals(102400, server.mainBuffer.length);
        assertEquals(51200, server.writePos);

        // A second session keeps the first one's doubled buffer out of this case.
        ServerBase other = new ServerBase();
        Connection second = new Connection(other, 0L);
        other.mainConnection = second;
        // With readPos 40000 and writePos 51000, adding 200 would again reach 51200; here the
        // 11000 unread bytes move to the front instead, so readPos is 0, writePos 11000 + 200 =
        // 11200, and the limit stays 51200.
        other.mainBuffer[40000] = 42;
        other.readPos = 40000;
        other.writePos = 51000;
        other.processPacketWrite(second, other.mainBuffer, 200);
        assertEquals(0, other.readPos);
        assertEquals(11200, other.writePos);
        assertEquals(42, other.mainBuffer[0]);
        assertEquals(51200, other.bufferLimit);

        // A connection that is not the main one uses its own buffer: the 20 unread bytes at 60..79
        // move to 0..19 and the 30 new bytes follow at 20..49, giving writePos 50.
        Connection side = new Connection(server, 0L);
        side.setWritePos(80);
        side.setReadPos(60);
        side.getBuffer()[60] = 7;
        byte[] data = new byte[30];
        Arrays.fill(data, (byte) 9);
        server.processPacketWrite(side, data, 30);
        assertEquals(50, side.getWritePos());
        assertEquals(0, side.getReadPos());
        assertEquals(7, side.getBuffer()[0]);
        assertEquals(9, side.getBuffer()[20]);
    }

    @Test
    public void createConnectionReceivesIntoMainBufferAndSends() throws Exception {
        // The login callback can come from another thread, so results pass through a blocking
        // queue polled with a timeout.
        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        DeviceLoginListener hook = new DeviceLoginListener() {
            @Override
            public void onLoginResult(ServerBase s, DeviceInfo device, int errorCode) {
                events.add(errorCode);
            }

            @Override
            public void onDeviceChanged(DeviceInfo device, int errorCode) {
            }

            @Override
            public void onProductIdReceived(String productID, int systemType) {
            }
        };
        // DataCenter.INSTANCE is process-wide; the finally block removes the hook so later tests
        // are not notified.
        DataCenter.INSTANCE.addDeviceLoginListener(hook);
        // An ephemeral loopback port with backlog 1 plays the device.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(server.createConnection(1, "127.0.0.1", 0, device.getLocalPort(), false, ""));
            // The listener must receive code 12326 within a second of the call.
            assertEquals(Integer.valueOf(12326), events.poll(1, TimeUnit.SECONDS));
            try (Socket peer = device.accept()) {
                peer.getOutputStream().write("hello".getBytes(StandardCharsets.US_ASCII));
                // Bytes arrive on a background thread; wait up to 200 × 10 ms = 2 s until all 5
                // have been appended at the start of mainBuffer.
                for (int i = 0; i < 200 && server.writePos < 5; i++) {
                    Thread.sleep(10);
                }
                assertEquals(5, server.writePos);
                assertEquals("hello", new String(server.mainBuffer, 0, 5, StandardCharsets.US_ASCII));
                assertTrue(server.isDeviceConnected());
                // The string goes out as its 4 raw ASCII bytes with no framing, which the peer
                // reads back directly.
                assertTrue(server.sendStringToConnection("ping"));
                byte[] got = new byte[4];
                assertEquals(4, peer.getInputStream().read(got));
                assertEquals("ping", new String(got, StandardCharsets.US_ASCII));
            }
            server.release();
            assertFalse(server.isDeviceConnected());
            // After release nothing is connected, and an attempt to port 1 on loopback, where the
            // test opens no listener, must return false.
            assertFalse(server.createConnection(1, "127.0.0.1", 0, 1, false, ""));
        } finally {
            DataCenter.INSTANCE.removeDeviceLoginListener(hook);
        }
    }

    @Test
    public void traversalConnectionGoesThroughTheNatServer() throws Exception {
        try (ServerSocket nat = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The NAT client is static in AppConfig; point it at the local socket and put back
            // AppConfig.nat2Address in finally.
            AppConfig.natClient.setNatServer("127.0.0.1:" + nat.getLocalPort());
            // The same call is refused with 0L as its last argument and accepted with 1L.
            assertFalse(server.createTraversalConnection(1, "dev-addr", "DEV1", 9000, 0L));
            assertTrue(server.createTraversalConnection(1, "dev-addr", "DEV1", 9000, 1L));
            try (Socket peer = nat.accept()) {
                byte[] line = new byte[10];
                InputStream in = peer.getInputStream();
                int n = 0;
                // read may return fewer bytes than asked, so loop until all 10 bytes of "DEV1
                // 9000\n" (id, space, port, newline) are in.
                while (n < 10) {
                    n += in.read(line, n, 10 - n);
                }
                assertEquals("DEV1 9000\n", new String(line, StandardCharsets.US_ASCII));
                OutputStream out = peer.getOutputStream();
                // After the request line, bytes from the NAT side are appended to mainBuffer like
                // device data.
                out.write(new byte[]{1, 2, 3});
                for (int i = 0; i < 200 && server.writePos < 3; i++) {
                    Thread.sleep(10);
                }
                assertEquals(3, server.writePos);
            }
        } finally {
            AppConfig.natClient.setNatServer(AppConfig.nat2Address);
        }
    }

    private static ServerBase capturing(BlockingQueue<byte[]> sent) {
        return new ServerBase() {
            @Override
            public void sendTalkData(byte[] data, int readSize, boolean mixed, int channel) {
                // Copies only the first readSize bytes, so each queued frame has exactly the sent
                // length and is unaffected by later writes to the array.
                sent.add(Arrays.copyOf(data, readSize));
            }
        };
    }

    @Test
    public void audioCaptureReportsVolumeAndSendsBoostedPcm() throws Exception {
        // Every read fills the requested range with the sample 1000 and reports it all read,
        // giving a constant signal.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                return sizeInShorts;
            }
        });
        BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
        BlockingQueue<Double> volumes = new LinkedBlockingQueue<>();
        ServerBase talk = capturing(sent);
        talk.setVolumeListener((volume, captured) -> volumes.add(volume));
        // Echo mode is read when initAudioRecorder runs: OFF selects VOICE_COMMUNICATION here and
        // SOFTWARE selects MIC below, and switching back to OFF right after init leaves the mic
        // session's source unchanged.
        AudioConfig.INSTANCE.setEchoMode(AudioMode.OFF);
        talk.initAudioRecorder(true);
        assertEquals(android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION, talk.audioSource);
        talk.startAudioCapture();
        byte[] pcm = sent.poll(2, TimeUnit.SECONDS);
        talk.setStopRecording();
        // A 16-bit frame of 640 bytes holds 320 samples; the first little-endian sample is 4000,
        // the source's 1000 times four, the same factor amplifyPcm is given in the next test.
        assertEquals(640, pcm.length);
        assertEquals(4000, (short) ((pcm[1] << 8) | (pcm[0] & 0xFF)));
        double volume = volumes.poll(1, TimeUnit.SECONDS);
        // The volume listener gets a level above 59.9 for the constant 1000 signal, against 0.0
        // from calcVolumeDb for samples of 1 in the next test.
        assertTrue(volume > 59.9);

        BlockingQueue<byte[]> micSent = new LinkedBlockingQueue<>();
        ServerBase mic = capturing(micSent);
        AudioConfig.INSTANCE.setEchoMode(AudioMode.SOFTWARE);
        mic.initAudioRecorder(true);
        AudioConfig.INSTANCE.setEchoMode(AudioMode.OFF);
        assertEquals(android.media.MediaRecorder.AudioSource.MIC, mic.audioSource);
        mic.startAudioCapture();
        byte[] plain = micSent.poll(2, TimeUnit.SECONDS);
        mic.setStopRecording();
        // With the MIC source the sample arrives unchanged at 1000, with no boost.
        assertEquals(1000, (short) ((plain[1] << 8) | (plain[0] & 0xFF)));

        BlockingQueue<byte[]> eightBitSent = new LinkedBlockingQueue<>();
        ServerBase eightBit = capturing(eightBitSent);
        // serverType 5 gives unsigned 8-bit output, one byte per sample in a 160-byte frame; 1000
        // / 256 truncated is 3, plus the 128 offset gives 131, so the unboosted 1000 is used (4000
        // would give 128 + 15).
        eightBit.serverType = 5;
        eightBit.initAudioRecorder(true);
        assertEquals(android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION, eightBit.audioSource);
        eightBit.startAudioCapture();
        byte[] unsigned8 = eightBitSent.poll(2, TimeUnit.SECONDS);
        eightBit.setStopRecording();
        assertEquals(160, unsigned8.length);
        assertEquals(128 + 3, unsigned8[0] & 0xFF);
        assertEquals(128 + 3, unsigned8[1] & 0xFF);
    }

    @Test
    public void audioSendersFollowTalkAndRecordSwitch() {
        // setAudioCapture creates audioSenderB; its sent-byte count shows which frames onAudioData
        // forwards.
        server.setAudioCapture(1, false, false, 2);
        AudioSender sender = server.audioSenderB;
        byte[] pcm = new byte[]{0, 4, 0, 4};
        // Dropped until a talk command starts the session.
        server.onAudioData(pcm, 4, false);
        assertEquals("no talk started", 0, sender.getSentBytes());
        server.sendTalkCommand(true, false, 0);
        server.onAudioData(pcm, 4, false);
        assertEquals(4, sender.getSentBytes());
        // Turning recording off stops forwarding again, so the count stays 4.
        server.setRecordEnabled(false);
        server.onAudioData(pcm, 4, false);
        assertEquals(4, sender.getSentBytes());
        // Disabling the sender drops it entirely rather than pausing it.
        server.setAudioSenderEnabled(false);
        assertNull(server.audioSenderB);
        assertEquals(0.0, server.calcVolumeDb(new byte[]{1, 0, 1, 0}, 4), 1e-9);
        // 0x2710 = 10000 times 4 is 40000, above the 16-bit maximum, so it is clamped to 32767 =
        // 0x7FFF, written little-endian as FF 7F.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0x7F}, server.amplifyPcm(new byte[]{0x10, 0x27}, 4f));
    }

    @Test
    public void defenseConfigAndStatusXml() {
        DefenseConfig config = new DefenseConfig();
        config.defenseSwitch = true;
        config.inputSourceSensor = "S1";
        DefenseConfig.DefenseItem item = new DefenseConfig.DefenseItem();
        item.id = "A";
        item.nodeType = "chl";
        item.defenseAttrs.addAll(Arrays.asList("motion", "pir"));
        config.items.add(item);
        DefenseConfig.DefenseItem extra = new DefenseConfig.DefenseItem();
        extra.id = "B";
        extra.nodeType = "sensor";
        config.extraItems.add(extra);
        // Unset switches come out false; the sensor and each item id are wrapped in braces; items
        // and then extraItems share one list; an item with no attributes gives an empty
        // defenseAttrs element.
        assertEquals("<defenseSwitch>true</defenseSwitch><remoteSwitch>false</remoteSwitch><sensorSwitch>false</sensorSwitch>"
                + "<inputSourceSensor>{S1}</inputSourceSensor><defenseSwitchParam type=\"list\">"
                + "<item id=\"{A}\"><nodeType type=\"nodeType\">chl</nodeType><defenseAttrs type=\"list\"><item>motion</item><item>pir</item></defenseAttrs></item>"
                + "<item id=\"{B}\"><nodeType type=\"nodeType\">sensor</nodeType><defenseAttrs type=\"list\"></defenseAttrs></item>"
                + "</defenseSwitchParam>", server.formatDefenseConfig(config));

        // Success gives 0, a failure gives its errorCode, and text that ends before any code gives
        // -1.
        assertEquals(0, server.parseStatus("<response><status>success</status></response>"));
        assertEquals(536870947, server.parseStatus("<response><status>fail</status><errorCode>536870947</errorCode></response>"));
        assertEquals(-1, server.parseStatus("<response><status>fail"));
    }

    @Test
    public void dateListEndsTodayAndCoversAtMost30Days() {
        List<String> dates = server.getDateList();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(format.format(new Date()), dates.get(dates.size() - 1));
        Calendar c = Calendar.getInstance();
        int available = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        available += c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // At most 30 days and never before the first of the previous month: on 1 March of a
        // non-leap year that is 1 + 28 = 29 entries, on every other day 30.
        assertEquals(Math.min(30, available), dates.size());
        // The first date in the list must also be a known XML id.
        assertTrue(server.hasXmlId(dates.get(0)));
    }

    @Test
    public void isolationFollowsTheSettingsLists() {
        // With the default config, 7 is isolated and 8 and 0 are not.
        assertTrue(server.checkIsolate(7));
        assertFalse(server.checkIsolate(8));
        assertFalse(server.checkIsolate(0));
        // AppConfig.isolateConfig is static; save it and put it back in finally.
        CustomAppPathConfig.IsolateConfig saved = AppConfig.isolateConfig;
        try {
            // IsolateConfig is an inner class, so it needs an enclosing CustomAppPathConfig
            // instance.
            AppConfig.isolateConfig = new CustomAppPathConfig().new IsolateConfig();
            // Once 5 is on the include list, 5 is not isolated and unlisted 6 is; with no config
            // at all, nothing is.
            AppConfig.isolateConfig.includeList.add(5);
            assertFalse(server.checkIsolate(5));
            assertTrue(server.checkIsolate(6));
            AppConfig.isolateConfig = null;
            assertFalse(server.checkIsolate(6));
        } finally {
            AppConfig.isolateConfig = saved;
        }
    }

    @Test
    public void versionMatchNeedsDeviceInfoAndAConfiguredPrefix() {
        assertFalse(server.hasMatchedVersion());
        server.versionInfo = new DeviceVersionInfo();
        // V2.0.7 matches and V1.9 does not; every matching version in this test starts with V2.0.
        server.versionInfo.version = "V2.0.7";
        assertTrue(server.hasMatchedVersion());
        server.versionInfo.version = "V1.9";
        assertFalse(server.hasMatchedVersion());
        SubDeviceInfo sub = new SubDeviceInfo();
        sub.version = "V2.0.1";
        server.versionInfo.subDevices.add(sub);
        // After resetVersionInfo a matching sub-device makes the device match although its own
        // version is still V1.9, and getDeviceInfoState reports 2.
        server.resetVersionInfo();
        assertEquals(2, server.getDeviceInfoState());
        assertTrue(server.hasMatchedVersion());
        // With sub-devices cleared, a versionInfoList entry V2.0-b matches while pendingSetup is
        // true.
        server.versionInfoList = new ArrayList<>();
        server.versionInfo.subDevices.clear();
        server.pendingSetup = true;
        server.versionInfoList.add(new java.util.HashMap<>(Collections.singletonMap("version", "V2.0-b")));
        assertTrue(server.hasMatchedVersion());
    }

    @Test
    public void listenersRegisterOnceAndReleaseResets() {
        List<String> heard = new ArrayList<>();
        XmlMessageListener xml = new XmlMessageListener() {
            @Override
            public void onXmlMessage(int command, String text) {
                heard.add(command + ":" + text);
            }

            @Override
            public void onXmlData(int command, byte[] data) {
                heard.add(command + ":" + data.length);
            }
        };
        // Registering the same listener twice keeps one entry, so each callback below fires once.
        server.setXmlListener(xml);
        server.setXmlListener(xml);
        // One call delivers both forms: the text decoded as UTF-8 and the raw bytes, 4 of them.
        server.sendXmlDataMsg(5, "<a/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("5:<a/>", "5:4"), heard);
        server.removeXmlListener(xml);
        server.sendXmlDataMsg(5, new byte[1]);
        assertEquals(2, heard.size());

        // reset() clears this session's buffer contents, write position and flags but keeps the
        // static listener list; release() empties that list and drops mainBuffer.
        server.setXmlListener(xml);
        server.mainBuffer[3] = 1;
        server.writePos = 9;
        server.flagA = true;
        server.reset();
        assertEquals(0, server.mainBuffer[3]);
        assertEquals(0, server.writePos);
        assertFalse(server.flagA);
        assertEquals(1, ServerBase.xmlListeners.size());
        server.release();
        assertTrue(ServerBase.xmlListeners.isEmpty());
        assertNull(server.mainBuffer);
        // processPacketWrite after release, with mainBuffer null, must return without throwing.
        server.processPacketWrite(new Connection(server, 0L), new byte[4], 4);
        assertEquals(LaunchApplication.class, LaunchApplication.getAppContext().getApplicationContext().getClass());
    }

    @Test
    public void deviceInfoSerializesWithoutItsSessionAndClones() throws Exception {
        DeviceInfo device = new DeviceInfo();
        // The session, a Bitmap and nested config objects are all set, so serialization is tried
        // with each of them present.
        device.setDeviceSession(server);
        device.setLoginDevice(true);
        device.setChannelConfig(new ChannelConfig(Arrays.asList("Gate")));
        device.setAbility(new DeviceAbility(Collections.singleton(0)));
        device.setBitmapQrcode(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(device);
        DeviceInfo copy = (DeviceInfo) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The session does not survive serialization, so the copy is offline, while the login
        // flag, data id, channel names and abilities do.
        assertNull(copy.getDeviceSession());
        assertFalse(copy.isOnline());
        assertTrue(copy.isLogin());
        assertEquals(device.getDataId(), copy.getDataId());
        assertEquals("Gate", copy.getChannelConfig().getChannelName(copy.getChannelConfig().getChannelIndex(1)));
        assertTrue(copy.getAbility().supportsOpenDoor(0));
        // clone keeps the same session object, unlike serialization, which drops it.
        assertTrue(device.clone().getDeviceSession() == server);
    }
}
