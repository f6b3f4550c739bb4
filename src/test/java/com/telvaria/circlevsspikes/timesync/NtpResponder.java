package com.telvaria.circlevsspikes.timesync;

import com.telvaria.circlevsspikes.game.settings.GameSettings;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * A tiny NTP responder on 127.0.0.1 (the NTP port, 123, as the client always asks there), for
 * tests: while it runs, every time server of the settings points at it. Each request is answered
 * with {@link #NETWORK_TIME}; the first {@link #wrongAnswers} answers do not echo the request's
 * time, so the client takes them for no answer.
 */
public final class NtpResponder implements AutoCloseable {
	/** The time the responder tells: 2020-09-13 12:26:40 UTC. */
	public static final long NETWORK_TIME = 1600000000000L;

	private final String[] servers = GameSettings.TimeServerPrefs.SERVERS.clone();
	private final DatagramSocket socket;
	private final Thread responder;
	public volatile int wrongAnswers;
	public volatile int requests;

	public NtpResponder() throws IOException {
		socket = new DatagramSocket(NTPUDPClient.DEFAULT_PORT, InetAddress.getByName("127.0.0.1"));
		responder = new Thread(this::respond, "ntp-responder");
		responder.setDaemon(true);
		responder.start();
		Arrays.fill(GameSettings.TimeServerPrefs.SERVERS, "127.0.0.1");
	}

	@Override
	public void close() {
		socket.close();
		// The port is free only once the thread that waits on it has left.
		try {
			responder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.arraycopy(servers, 0, GameSettings.TimeServerPrefs.SERVERS, 0, servers.length);
	}

	private void respond() {
		try {
			while (true) {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				socket.receive(in);
				boolean right = requests++ >= wrongAnswers;
				NtpV3Impl reply = new NtpV3Impl();
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setVersion(NtpV3Packet.VERSION_3);
				reply.setStratum(1);
				reply.setOriginateTimeStamp(right ? request.getTransmitTimeStamp() : TimeStamp.getNtpTime(0L));
				reply.setReceiveTimeStamp(TimeStamp.getNtpTime(NETWORK_TIME));
				reply.setTransmitTime(TimeStamp.getNtpTime(NETWORK_TIME));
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
