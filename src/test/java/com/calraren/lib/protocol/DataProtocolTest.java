package com.calraren.lib.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calraren.lib.Frames;
import com.calraren.lib.data.Data;
import com.calraren.lib.dataprocess.Permission;
import com.calraren.lib.dataprocess.PermissionFrame;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProtocolTest {

	private final LinkedBlockingQueue<Data> received = new LinkedBlockingQueue<Data>();
	private final DataProtocol protocol = DataProtocol.getInstance();

	@After
	public void stop() {
		protocol.stop();
		protocol.setFrame(null);
	}

	/**
	 * Configures and starts the library, then accepts its connection; the 10-second timeout makes
	 * accept fail instead of hanging when the library never connects.
	 */
	private Socket box(ServerSocket server, short port) throws Exception {
		server.setSoTimeout(10000);
		protocol.setIP("127.0.0.1");
		protocol.setPort(port);
		protocol.setOnDataRefreshListener(received::add);
		protocol.start();
		return server.accept();
	}

	private static byte[] read(Socket box, int length) throws Exception {
		byte[] b = new byte[length];
		new DataInputStream(box.getInputStream()).readFully(b);
		return b;
	}

	@Test
	public void sessionSendsPermissionsDeliversFramesAndReconnects() throws Exception {
		short port = 21321;
		try (ServerSocket server = new ServerSocket(port, 2, InetAddress.getByName("127.0.0.1"))) {
			Socket box = box(server, port);
			// With the 12 default permissions the frame is 10 + 23 + 12 × 6 + 5 = 110 bytes, and
			// the header ends in data length 0x005F = 95 = 23 + 72.
			byte[] permissions = read(box, 10 + 23 + 12 * 6 + 5);
			assertArrayEquals(new byte[] { (byte) 0xFA, (byte) 0xFB, (byte) 0xFC, (byte) 0xFD, 0, 0, 0, 1, 0, 95 },
					Arrays.copyOf(permissions, 10));
			// The last permission starts at 10 + 23 + 11 × 6 = 99: type 0x12, level 1, interval
			// 0x000F4240 = 1000000.
			assertArrayEquals(new byte[] { 0x12, 1, 0, 0x0F, 0x42, 0x40 }, Arrays.copyOfRange(permissions, 99, 105));

			box.getOutputStream().write(Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2)));
			assertEquals(2, received.poll(5, TimeUnit.SECONDS).getParticipantFrame().objectList.size());

			// Starting again while connected closes the first socket, whose read gives -1, and
			// connects anew, sending the 110-byte permission frame again.
			protocol.start();
			Socket again = server.accept();
			assertEquals(-1, box.getInputStream().read());
			assertEquals(110, read(again, 110).length);
			again.getOutputStream().write(Frames.frame(0x14, Frames.lightResult(1, 30), Frames.lightResult(3, 5)));
			assertEquals(2, received.poll(5, TimeUnit.SECONDS).getTrafficLightResultFrame().objectList.size());

			protocol.stop();
			assertEquals(-1, again.getInputStream().read());
		}
	}

	@Test
	public void frameGivenToSetFrameIsSentInsteadOfTheConfiguration() throws Exception {
		PermissionFrame frame = new PermissionFrame();
		frame.objectList.add(new Permission((byte) 0x06, (byte) 2, 5000));
		protocol.setFrame(frame);
		short port = 21322;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
			byte[] sent = read(box(server, port), 10 + 23 + 6 + 5);
			// One permission gives data length 23 + 6 = 29; it starts at offset 33 with type 0x06,
			// level 2 and interval 0x1388 = 5000.
			assertEquals(29, sent[9]);
			assertArrayEquals(new byte[] { 0x06, 2, 0, 0, 0x13, (byte) 0x88 }, Arrays.copyOfRange(sent, 33, 39));
		}
	}
}
