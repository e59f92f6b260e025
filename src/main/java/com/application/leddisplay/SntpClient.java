/*
 * Asks one time server for the current time and keeps its answer together with a local clock
 * reading. Callers can then get the present time as ntpTime plus the microseconds passed since
 * ntpTimeReference. Both fields change only on a valid answer; a failure leaves the last ones in
 * place.
 */
package com.application.leddisplay;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * One SNTP request over UDP port 123. After a valid answer getNtpTime is the server's transmit
 * time in milliseconds since 1970, and getNtpTimeReference the System.nanoTime()/1000 value when
 * the answer came.
 */
class SntpClient {
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_MODE_SERVER = 4;
	private static final int NTP_VERSION = 3;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	/** Seconds from 1900, where NTP counts from, to 1970. */
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	private long ntpTime;
	private long ntpTimeReference;

	/** True on a valid answer; false on a timeout or a bad answer. */
	public boolean requestTime(String host, int timeoutMs) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeoutMs);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// The first byte is 3 << 3 | 3: version 3 in bits 3 to 5 and client mode in bits 0 to
			// 2. The rest of the packet stays zero, and the same buffer later takes the answer.
			buffer[0] = (byte) (NTP_VERSION << 3 | NTP_MODE_CLIENT);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));

			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			// Taken straight after receive, before any parsing.
			long reference = System.nanoTime() / 1000;

			int mode = buffer[0] & 0x7;
			int stratum = buffer[1] & 0xff;
			long seconds = read32(buffer, TRANSMIT_TIME_OFFSET);
			long fraction = read32(buffer, TRANSMIT_TIME_OFFSET + 4);
			if (response.getLength() < NTP_PACKET_SIZE || mode != NTP_MODE_SERVER || stratum == 0
					|| seconds == 0) {
				return false;
			}
			// The fraction counts units of 2^-32 seconds, so 0x80000000 adds 500 ms.
			ntpTime = (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
			ntpTimeReference = reference;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public long getNtpTime() {
		return ntpTime;
	}

	public long getNtpTimeReference() {
		return ntpTimeReference;
	}

	private static long read32(byte[] buffer, int offset) {
		long v = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian and unsigned: & 0xff stops sign extension, so bytes FF FF FF FF give
			// 4294967295, not -1.
			v = (v << 8) | (buffer[offset + i] & 0xff);
		}
		return v;
	}
}
