/*
 * Feeds whole frames to a UDP Communicate listener and checks which Data getter each frame type
 * fills. The callback receives the same Data instance on every frame, and that instance keeps
 * earlier results, so slots fill in the order of Frames.all(). The shared sender posts to
 * loopback, and the After method stops whichever listener the test started.
 */
package com.calraren.lib.communicatetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calraren.lib.Frames;
import com.calraren.lib.data.Data;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameDispatchTest {

	private final LinkedBlockingQueue<Data> received = new LinkedBlockingQueue<Data>();
	private final Communicate sender = new Communicate(CommunicateType.UDP);
	private Communicate listener;

	@After
	public void stop() throws Exception {
		listener.stopListen();
	}

	private void send(short port, byte[] frame) {
		sender.sendBuffer("127.0.0.1", port, frame, frame.length);
	}

	@Test
	public void eachFrameTypeLandsInItsOwnSlotAndFramesAccumulate() throws Exception {
		// The getters follow Frames.all() up to its Graticule frame, which is never sent. Slot s
		// must therefore be filled exactly when frame s has arrived.
		List<Function<Data, Object>> slots = Arrays.asList(Data::getLogicMapFrame, Data::getTrafficLightFrame,
				Data::getParticipantFrame, Data::getObuFrame, Data::getRsuFrame, Data::getHostFrame,
				Data::getTrafficIncidentFrame, Data::getBoxSettingFrame, Data::getTrafficLightResultFrame,
				Data::getTargetFrame, Data::getRsiResultFrame, Data::getMapResultFrame);
		byte[][] frames = Frames.all();
		short port = 21331;
		// frames[0] is the probe that listenUdp retries until it is decoded, so the logic map slot
		// is already filled when the loop starts at 1.
		listener = CommunicateTest.listenUdp(port, received, frames[0]);
		Data data = null;
		for (int i = 1; i < slots.size(); i++) {
			send(port, frames[i]);
			Data now = received.poll(5, TimeUnit.SECONDS);
			if (data != null) {
				assertSame(data, now);
			}
			data = now;
			for (int s = 0; s < slots.size(); s++) {
				// For example, after frame 3 (OBU), slots 0 to 3 are set and slots 4 to 11 are
				// still null. The message names the frame and the slot.
				assertEquals(i + "/" + s, s <= i, slots.get(s).apply(data) != null);
			}
		}
		assertEquals(2, data.getLogicMapFrame().object.nodeList.size());
		assertEquals(3, data.getParticipantFrame().objectList.size());
		assertEquals(2, data.getBoxSettingFrame().objectList.size());
		// frames[5] puts the OBU before the RSU, so the host frame records type 1.
		assertEquals(1, data.getHostFrame().hosttype);
	}

	@Test
	public void aWrongEndFlagOrAnUnknownTypeReachesNoListener() throws Exception {
		short port = 21332;
		listener = CommunicateTest.listenUdp(port, received, Frames.frame(0x13, Frames.rsiResult(7, "ICE")));
		byte[] badEnd = Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2));
		// Zeroing the last byte breaks the end flag. The next frame uses type 0x05, which is not
		// among the dispatched types.
		badEnd[badEnd.length - 1] = 0;
		send(port, badEnd);
		send(port, Frames.frame(0x05, Frames.vehicle(1), Frames.walker(2, 2)));
		send(port, Frames.frame(0x12, Frames.mapResult(1, 2), Frames.mapResult(2, 3)));
		// Only the map result frame produces Data. Its participant slot is still empty, and no
		// second Data follows.
		Data data = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(data.getMapResultFrame());
		assertNull(data.getParticipantFrame());
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}
}
