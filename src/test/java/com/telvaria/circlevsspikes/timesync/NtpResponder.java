package com.telvaria.circlevsspikes.timesync;

import com.telvaria.circlevsspikes.game.settings.GameSettings;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * A tiny NTP responder on 127.0.0.1 (the NTP port, 123, as the client always asks there, so it runs
 * as root, as CI does), with every time server of the settings pointed at it until it is closed.
 */
public final class NtpResponder implements Closeable {
	private final String[] servers = GameSettings.TimeServerPrefs.SERVERS.clone();
	private final DatagramSocket socket;
	private final long time;
	/** While false, an answer does not echo the request's time. */
	public volatile boolean answerRightly = true;

	/** Answers each request with time (in ms since 1970). */
	public NtpResponder(long time) throws IOException {
		this.time = time;
		socket = new DatagramSocket(NTPUDPClient.DEFAULT_PORT, InetAddress.getByName("127.0.0.1"));
		Thread responder = new Thread(this::respond, "ntp-responder");
		responder.setDaemon(true);
		responder.start();
		Arrays.fill(GameSettings.TimeServerPrefs.SERVERS, "127.0.0.1");
	}

	@Override
	public void close() {
		socket.close();
		System.arraycopy(servers, 0, GameSettings.TimeServerPrefs.SERVERS, 0, servers.length);
	}

	private void respond() {
		try {
			while (true) {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				socket.receive(in);
				NtpV3Impl reply = new NtpV3Impl();
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setVersion(NtpV3Packet.VERSION_3);
				reply.setStratum(1);
				reply.setOriginateTimeStamp(answerRightly ? request.getTransmitTimeStamp() : TimeStamp.getNtpTime(0L));
				reply.setReceiveTimeStamp(TimeStamp.getNtpTime(time));
				reply.setTransmitTime(TimeStamp.getNtpTime(time));
				DatagramPacket out = reply.getDatagramPacket();
				out.setAddress(in.getAddress());
				out.setPort(in.getPort());
				socket.send(out);
			}
		} catch (IOException closed) {
			// the test is over
		}
	}
}
