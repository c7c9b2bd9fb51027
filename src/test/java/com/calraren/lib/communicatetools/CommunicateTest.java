/*
 * Drives Communicate over loopback sockets. UDP listeners decode datagrams into Data and pass each
 * one to the callback, which queues it in received. TCP clients connect to a local ServerSocket,
 * send raw bytes, and decode the frames the server writes back. Each test uses its own port.
 * listenUdp is shared with FrameDispatchTest, so both wait for a live listener the same way.
 * Listening ends either by stopListen or by the peer closing, and each test then joins
 * listenThread to confirm it exits.
 */
package com.calraren.lib.communicatetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calraren.lib.Frames;
import com.calraren.lib.data.Data;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicateTest {

	private final LinkedBlockingQueue<Data> received = new LinkedBlockingQueue<Data>();

	/** A UDP listener binds on its own thread: send the given frame until it is decoded. */
	static Communicate listenUdp(short port, LinkedBlockingQueue<Data> received, byte[] frame) throws Exception {
		Communicate listener = new Communicate(CommunicateType.UDP);
		listener.setOnDataRefreshListener(received::add);
		assertTrue(listener.startListen(port));
		Communicate sender = new Communicate(CommunicateType.UDP);
		for (int i = 0; i < 50 && received.isEmpty(); i++) {
			assertTrue(sender.sendBuffer("127.0.0.1", port, frame, frame.length));
			Thread.sleep(100);
		}
		assertNotNull(received.poll(5, TimeUnit.SECONDS));
		Thread.sleep(200);
		received.clear();
		return listener;
	}

	@Test
	public void udpDatagramsAreDecodedUntilStopListen() throws Exception {
		short port = 21311;
		Communicate listener = listenUdp(port, received,
				Frames.frame(0x14, Frames.lightResult(1, 30), Frames.lightResult(2, 9)));
		Communicate sender = new Communicate(CommunicateType.UDP);
		byte[] frame = Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2));
		// The overload without an address reports failure on a UDP Communicate; the addressed call
		// below succeeds.
		assertFalse(sender.sendBuffer(frame, frame.length));
		assertTrue(sender.sendBuffer("127.0.0.1", port, frame, frame.length));
		Data data = received.poll(5, TimeUnit.SECONDS);
		assertEquals(2, data.getParticipantFrame().objectList.size());

		assertTrue(listener.stopListen());
		// After stopListen the listen thread must end within the join. A datagram then sent to the
		// old port yields no Data within 500 ms.
		listener.listenThread.join(5000);
		assertFalse(listener.listenThread.isAlive());
		sender.sendBuffer("127.0.0.1", port, frame, frame.length);
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void tcpClientSendsAndListensUntilTheServerCloses() throws Exception {
		short port = 21312;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
			Communicate client = new Communicate(CommunicateType.TCP);
			assertTrue(client.isStop());
			assertTrue(client.connect2Server("127.0.0.1", port));
			assertFalse(client.isStop());
			Socket box = server.accept();
			// Only the first 3 of the 4 bytes go out. The server reading 3 at index 2 shows that
			// the count argument limits what is sent.
			assertTrue(client.sendBuffer(new byte[] { 1, 2, 3, 4 }, 3));
			byte[] got = new byte[3];
			new DataInputStream(box.getInputStream()).readFully(got);
			assertEquals(3, got[2]);

			client.setOnDataRefreshListener(received::add);
			assertTrue(client.startListen(port));
			// The server writes through the accepted socket, and the client, once listening,
			// decodes the frame into Data.
			box.getOutputStream().write(Frames.frame(0x12, Frames.mapResult(1, 2), Frames.mapResult(2, 3)));
			assertEquals(2, received.poll(5, TimeUnit.SECONDS).getMapResultFrame().objectList.size());

			// Closing the server's side alone is enough to end the client's listen thread.
			box.close();
			client.listenThread.join(5000);
			assertFalse(client.listenThread.isAlive());
		}
	}

	@Test
	public void tcpConnectFailsWhereNothingListensAndStopListenCloses() throws Exception {
		Communicate client = new Communicate(CommunicateType.TCP);
		// Nothing listens on 21313, so the connect fails and the client stays stopped.
		assertFalse(client.connect2Server("127.0.0.1", (short) 21313));
		assertTrue(client.isStop());

		short port = 21314;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(client.connect2Server("127.0.0.1", port));
			Socket box = server.accept();
			client.startListen(port);
			assertTrue(client.stopListen());
			assertTrue(client.isStop());
			client.listenThread.join(5000);
			assertFalse(client.listenThread.isAlive());
			// A read of -1 on the server side shows that stopListen closed the client's socket.
			assertEquals(-1, box.getInputStream().read());
		}
	}
}
