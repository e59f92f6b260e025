/*
 * Runs SntpClient against a responder thread bound to local port 123. The thread reads one request
 * on a shared socket and answers with a 48-byte packet carrying a fixed transmit time. The tests
 * check the returned time and its reference, the refusal of a non-server mode, and the timeout
 * when nothing answers.
 */
package com.application.leddisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/** SNTP against a one-shot responder on this machine. */
public class SntpClientTest {
	/**
	 * Milliseconds since 1970; its 123 ms part makes the fraction field nonzero.
	 */
	private static final long SENT = 1700000000123L;

	/** Answers one request with SENT as the transmit time, in the given mode, on port 123. */
	private static Thread responder(final DatagramSocket socket, final int mode) {
		Thread t = new Thread() {
			public void run() {
				try {
					// 48 bytes is the NTP header without extensions; the request's bytes are
					// reused, and only the fields below are set.
					byte[] b = new byte[48];
					DatagramPacket p = new DatagramPacket(b, b.length);
					socket.receive(p);
					// NTP's first byte holds leap indicator 0, version 3 in bits 3 to 5, and the
					// mode in the low three bits, where 4 is server and 3 is client.
					b[0] = (byte) (3 << 3 | mode);
					// Stratum 1.
					b[1] = 1;
					// 2208988800 is the number of seconds from 1900, NTP's epoch, to 1970.
					long seconds = SENT / 1000 + 2208988800L;
					// 123 ms is 528280977.4 in units of 2^-32 s; truncating gives 528280977, which
					// converts back to 122.99 ms, so the + 1 makes a truncating reading come back
					// to 123.
					long fraction = (SENT % 1000) * 0x100000000L / 1000 + 1;
					for (int i = 0; i < 4; i++) {
						// The transmit timestamp is bytes 40 to 47, big-endian: whole seconds in
						// 40 to 43 and the fraction in 44 to 47; i = 0 takes the top byte by
						// shifting 24.
						b[40 + i] = (byte) (seconds >> (24 - 8 * i));
						b[44 + i] = (byte) (fraction >> (24 - 8 * i));
					}
					// Replies to the request's own address and port.
					socket.send(new DatagramPacket(b, b.length, p.getAddress(), p.getPort()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		return t;
	}

	@Test
	public void theTimeThatTheServerSentComesBack() throws Exception {
		DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
		try {
			responder(socket, 4);
			SntpClient client = new SntpClient();
			long before = System.nanoTime() / 1000;
			assertTrue(client.requestTime("127.0.0.1", 5000));
			assertEquals(SENT, client.getNtpTime());
			// The test expects the reference on the same clock as System.nanoTime, in
			// microseconds, so it lies between the values taken before and after the request.
			assertTrue(client.getNtpTimeReference() >= before);
			assertTrue(client.getNtpTimeReference() <= System.nanoTime() / 1000);

			// An answer that is no server's is refused.
			responder(socket, 3);
			assertFalse(new SntpClient().requestTime("127.0.0.1", 5000));
		} finally {
			socket.close();
		}
	}

	@Test
	public void noAnswerGivesFalseWithinTheTimeout() throws Exception {
		// The port is held, but nothing answers.
		DatagramSocket silent = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
		try {
			long start = System.currentTimeMillis();
			assertFalse(new SntpClient().requestTime("127.0.0.1", 500));
			long took = System.currentTimeMillis() - start;
			// 450 allows for timer slack below the 500 ms timeout, and 3000 bounds the wait from
			// above.
			assertTrue(took >= 450 && took < 3000);
		} finally {
			silent.close();
		}
	}
}
