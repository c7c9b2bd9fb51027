/*
 * Tests combineFrame for participant and logic map frames. An update entry that matches one in the
 * base has its values copied into the base's entry, and the rest are appended as the update's own
 * objects. The base frame is the one changed and returned. Participants match on id, source and
 * source id, logic map nodes on region id. A null base gives the update, and for participants a
 * null update gives the base.
 */
package com.calraren.lib.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.calraren.lib.Frames;
import com.calraren.lib.dataprocess.LMExt.LMNodeExtend;

import org.junit.Test;

public class MergeTest {

	@Test
	public void participantsWithTheSameIdSourceAndSourceIdAreUpdatedOthersAppended() {
		ParticipantFrame base = FrameDecodingTest.decode(new ParticipantFrame(),
				Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2)));
		ParticipantFrame update = FrameDecodingTest.decode(new ParticipantFrame(),
				Frames.frame(0x06, Frames.vehicle(1), Frames.walker(3, 3), Frames.vehicle(1)));
		Participant moved = update.objectList.get(0);
		moved.longitude = 120;
		moved.speed = 33;
		moved.vehiclePlate = "NEW";
		moved.altitude = 99;
		moved.deviceID = "OTHER";
		// The third entry shares vehicle 1's id but not its source id, so it must be appended
		// rather than merged.
		update.objectList.get(2).sourceID = "ELSEWHERE";

		assertSame(base, base.combineFrame(base, update));
		assertEquals(4, base.objectList.size());
		Participant kept = base.objectList.get(0);
		// The base keeps its own object and takes the values; altitude and deviceID stay as they
		// were in the base, so not every field is copied.
		assertNotSame(moved, kept);
		assertEquals(120, kept.longitude, 0);
		assertEquals(33, kept.speed, 0);
		assertEquals("NEW", kept.vehiclePlate);
		assertEquals(0.5, kept.altitude, 0);
		assertEquals("DEV1", kept.deviceID.trim());
		// Unmatched entries are appended as the very same instances, after the base's walker 2.
		assertSame(update.objectList.get(1), base.objectList.get(2));
		assertSame(update.objectList.get(2), base.objectList.get(3));

		assertSame(update, base.combineFrame(null, update));
		assertSame(base, base.combineFrame(base, null));
	}

	@Test
	public void logicMapNodesWithTheSameRegionIdAreUpdatedOthersAppended() {
		LogicMapFrame base = FrameDecodingTest.decode(new LogicMapFrame(),
				Frames.frame(0x08, Frames.logicMap(Frames.node(7, 1), Frames.node(8, 0))));
		LogicMapFrame update = FrameDecodingTest.decode(new LogicMapFrame(),
				Frames.frame(0x08, Frames.logicMap(Frames.node(8, 2), Frames.node(9, 0))));
		LMNodeExtend moved = update.object.nodeList.get(0);
		moved.node.latitude = 1;
		moved.node.longitude = 2;
		moved.node.nodeName = "MOVED";

		assertEquals(-1, base.object.findNode(9));
		assertSame(base, LogicMapFrame.combineFrame(base, update));
		// findNode sees the appended node at index 2, so its lookup follows the grown list.
		assertEquals(2, base.object.findNode(9));
		assertEquals(3, base.object.nodeList.size());
		LMNodeExtend kept = base.object.nodeList.get(1);
		assertEquals(1, kept.node.latitude, 0);
		assertEquals(2, kept.node.longitude, 0);
		assertEquals("MOVED", kept.node.nodeName);
		// Node 8 in the update was built like the one assertNode8 checks, with two links, yet the
		// base keeps its empty link list: only the node's own fields are taken.
		assertEquals(0, kept.linkExtendList.size());
		assertSame(update.object.nodeList.get(1), base.object.nodeList.get(2));

		assertSame(update, LogicMapFrame.combineFrame(null, update));
	}
}
