/*
 * Checks the save-and-load round trip of decoded frames. Each sample frame from Frames.all() is
 * decoded with the decoder at the same index in FrameDecodingTest.decoders(), written with
 * saveFile into a byte stream and read back with loadFile. The reloaded object must have the same
 * class and the same content as content() reports. A stream that holds no frame, or a frame of
 * another type, must load as null, and TrafficLightFrame takes no part in saving.
 */
package com.calraren.lib.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calraren.lib.Frames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class LocalFileTest {

	/** What a frame holds: its element count, or for Host and LogicMap a decoded field. */
	private static Object content(Object frame) throws Exception {
		if (frame instanceof HostFrame) {
			return ((HostFrame) frame).hostobu.deviceID;
		}
		if (frame instanceof LogicMapFrame) {
			return ((LogicMapFrame) frame).object.nodeList.get(0).linkExtendList.get(0).link.linkName;
		}
		// Other frames are compared by the size of their public objectList field, read by
		// reflection, so a frame class without that field makes this throw.
		return ((List<?>) frame.getClass().getField("objectList").get(frame)).size();
	}

	@Test
	public void savedFramesLoadBackWithTheirElements() throws Exception {
		byte[][] frames = Frames.all();
		CALRARENFrame[] decoders = FrameDecodingTest.decoders();
		for (int i = 0; i < frames.length; i++) {
			// Traffic light frames are skipped because their saveFile returns false, as the second
			// test checks.
			if (decoders[i] instanceof TrafficLightFrame) {
				continue;
			}
			CALRARENLocalFile frame = (CALRARENLocalFile) FrameDecodingTest.decode((IVICSerializable) decoders[i],
					frames[i]);
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			assertEquals(true, frame.saveFile(file));
			Object loaded = frame.loadFile(new ByteArrayInputStream(file.toByteArray()));
			assertEquals(frame.getClass(), loaded.getClass());
			assertEquals(content(frame), content(loaded));
		}
		// Index 2 of Frames.all() is a participant frame; loading it into a fresh ParticipantFrame
		// shows that loadFile needs nothing from the instance that saved it.
		ParticipantFrame participants = FrameDecodingTest.decode(new ParticipantFrame(), Frames.all()[2]);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		participants.saveFile(file);
		ParticipantFrame loaded = (ParticipantFrame) new ParticipantFrame()
				.loadFile(new ByteArrayInputStream(file.toByteArray()));
		assertEquals(101, loaded.objectList.get(0).longitude, 0);
		// The plate is compared trimmed, so padding around the stored text does not count.
		assertEquals("PLATE1", loaded.objectList.get(0).vehiclePlate.trim());
	}

	@Test
	public void aStreamWithoutTheSavedFrameLoadsAsNull() {
		assertNull(new OBUFrame().loadFile(new ByteArrayInputStream("not a frame".getBytes())));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		new RSUFrame().saveFile(file);
		// A stream saved by RSUFrame is refused by OBUFrame, so loadFile returns null for a saved
		// frame of another type.
		assertNull(new OBUFrame().loadFile(new ByteArrayInputStream(file.toByteArray())));

		TrafficLightFrame lights = new TrafficLightFrame();
		assertFalse(lights.saveFile(new ByteArrayOutputStream()));
		assertNull(lights.loadFile(new ByteArrayInputStream(file.toByteArray())));
	}
}
