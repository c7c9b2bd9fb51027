/*
 * Tests decoding of the logic map: a LogicMapFrame of message type 0x08 holding whole nodes, a
 * single link cut short, a link name in UTF-8, and LMSerialize reading a map file larger than 32
 * KB. assertNode8 walks every level of the node that Frames.node(8, 2) builds, so each test that
 * decodes such a node checks the same fields. Lookups by region id go through LogicMap.findNode,
 * which returns a list index or -1.
 */
package com.calraren.lib.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calraren.lib.Frames;
import com.calraren.lib.dataprocess.LMExt.LMLaneExtend;
import com.calraren.lib.dataprocess.LMExt.LMLinkExtend;
import com.calraren.lib.dataprocess.LMExt.LMNodeExtend;
import com.calraren.lib.dataprocess.LMVo.LMLink;
import com.calraren.lib.dataprocess.runSerialize.LMSerialize;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogicMapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Node 8 as Frames.node builds it: every level of links, lanes, points, movements, limits. */
	private static void assertNode8(LMNodeExtend node) {
		assertEquals(108, node.node.longitude, 0);
		assertEquals(38, node.node.latitude, 0);
		assertEquals(8, node.node.height, 0);
		assertEquals("N", node.node.NS);
		assertEquals("E", node.node.EW);
		assertEquals("NODE8", node.node.nodeName);
		assertEquals(8, node.node.regionNodeId);
		assertEquals(2, node.linkExtendList.size());
		LMLinkExtend link = node.linkExtendList.get(1);
		assertEquals(82, link.link.upstrRegionNodeId);
		assertEquals("ROAD", link.link.linkName);
		assertEquals(3.5f, link.link.laneWidth, 0);
		assertEquals(2, link.link.laneCount);
		assertEquals(16.5f, link.link.maxSpeed, 0);
		assertEquals(1, link.speedLimitlList.get(0).speedLimitType);
		assertEquals(16.5f, link.speedLimitlList.get(0).speed, 0);
		assertEquals(2, link.linkPointList.size());
		assertEquals(102, link.linkPointList.get(1).longitude, 0);
		assertEquals("E", link.linkPointList.get(1).EW);
		assertEquals(82, link.linkMovementList.get(0).remoteNodeLocalId);
		assertEquals(3, link.linkMovementList.get(0).phaseId);
		assertEquals(2, link.laneExtendList.size());
		LMLaneExtend lane = link.laneExtendList.get(1);
		assertEquals(2, lane.lane.laneId);
		assertEquals(2, lane.lane.allowedMneuver[1]);
		assertEquals(4, lane.lane.laneSharing[1]);
		assertEquals(5, lane.lane.laneType);
		assertEquals(7, lane.lane.laneAttributes[1]);
		assertEquals(31, lane.lanePointList.get(0).latitude, 0);
		assertEquals(2, lane.lanePointList.get(1).height, 0);
		assertEquals(2, lane.laneMovementList.get(0).remoteNodeLocalId);
	}

	@Test
	public void logicMapFrameDecodesNodesAndFindsThemByRegionId() {
		byte[] frame = Frames.frame(0x08, Frames.logicMap(Frames.node(7, 1), Frames.node(8, 2)));
		LogicMapFrame logicMapFrame = new LogicMapFrame();
		assertTrue(logicMapFrame.CALRARENFrameIdentify(frame, 0, frame.length));
		// The decoder returns frame.length - 5, the offset where the last five bytes of the frame
		// begin.
		assertEquals(frame.length - 5, logicMapFrame.CALRARENDeSerialize(frame, 0, frame.length));
		LogicMap map = logicMapFrame.object;
		assertEquals(2, map.nodesnum);
		assertEquals(2, map.nodeList.size());
		assertNode8(map.nodeList.get(1));
		// findNode gives the list index, not the region id: node 8 is the second entry, so 1, and
		// an unknown id gives -1. The repeated lookup for 8 must give the same answer.
		assertEquals(1, map.findNode(8));
		assertEquals(0, map.findNode(7));
		assertEquals(-1, map.findNode(99));
		assertEquals(1, map.findNode(8));

		frame = Frames.frame(0x08, Frames.logicMap(Frames.node(8, 0), Frames.node(99, 0)));
		// map still refers to the LogicMap taken before, so this second decode refills that same
		// object, and findNode follows the new order: node 8 moves to index 0.
		logicMapFrame.CALRARENDeSerialize(frame, 0, frame.length);
		assertEquals(0, map.findNode(8));
		assertEquals(1, map.findNode(99));
	}

	@Test
	public void aLinkIsRefusedWhenItsEntriesRunPastItsEnd() {
		byte[] node = Frames.node(7, 1);
		// The node's bytes from offset 48 on are passed as a link and decoded from offset 2; the
		// whole link returns 0.
		byte[] link = Arrays.copyOfRange(node, 48, node.length);
		assertEquals(0, new LMLinkExtend().CALRARENDeSerialize(link, 2, link.length));
		byte[] cut = Arrays.copyOf(link, link.length - 3);
		// With its last 3 bytes gone the link is refused with -1, both when the given length
		// matches the shorter array and when it claims the full length, so the decoder also checks
		// against the array itself.
		assertEquals(-1, new LMLinkExtend().CALRARENDeSerialize(cut, 2, cut.length));
		assertEquals(-1, new LMLinkExtend().CALRARENDeSerialize(cut, 2, link.length));
	}

	@Test
	public void aLinkNameIsDecodedAsUtf8() {
		byte[] name = "中山路".getBytes(StandardCharsets.UTF_8);
		// The link is built field by field: a u64 value, a one-byte name length, the name, a
		// 32-bit lane width, a one-byte lane count and a 32-bit maximum speed. The length counts
		// bytes: the three characters take 9 bytes in UTF-8.
		byte[] link = new Frames().u64(5).u8(name.length).add(name).f32(3.5f).u8(2).f32(16.5f).bytes();
		LMLink read = new LMLink();
		assertEquals(0, read.CALRARENDeSerialize(link, 0, link.length));
		assertEquals("中山路", read.linkName);
		// maxSpeed coming out right shows the decoder stepped over all 9 name bytes, not 3
		// characters.
		assertEquals(16.5f, read.maxSpeed, 0);
	}

	@Test
	public void lmSerializeExReadsEveryNodeOfAFilePast32KB() throws Exception {
		// 120 nodes built like node 8 make a map of more than 32767 bytes, so reading must go on
		// past that size.
		byte[][] nodes = new byte[120][];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = Frames.node(i + 1, 2);
		}
		byte[] map = Frames.logicMap(nodes);
		assertTrue(map.length > 32767);
		File file = folder.newFile("map.lm");
		Files.write(file.toPath(), map);
		List<LMNodeExtend> read = LMSerialize.LMSerializeEx(file.getPath());
		assertEquals(120, read.size());
		// Index 7 holds region id 8, since ids start at 1; the last node's second link has
		// upstream id 1202, as node 8's has 82.
		assertNode8(read.get(7));
		assertEquals(120, read.get(119).node.regionNodeId);
		assertEquals(1202, read.get(119).linkExtendList.get(1).link.upstrRegionNodeId);

		// Dropping one byte from the end leaves the last node incomplete: it is left out and the
		// 119 whole nodes before it are still returned.
		Files.write(file.toPath(), Arrays.copyOf(map, map.length - 1));
		assertEquals(119, LMSerialize.LMSerializeEx(file.getPath()).size());
	}
}
