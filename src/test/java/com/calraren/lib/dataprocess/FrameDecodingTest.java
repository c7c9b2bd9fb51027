/*
 * Decodes frames built by Frames with each CALRARENFrame decoder and checks every field against
 * the value Frames derived from the element's id, such as longitude 100 + id and minutes 600 + id.
 * CALRARENFrameIdentify decides whether a decoder accepts a frame's bytes. CALRARENDeSerialize
 * then fills the decoder's objectList or fields and returns the index just past the last element
 * it read. The tests also fix how decoding stops: an element that is truncated, or whose declared
 * length is too short, ends the list. An unknown participant or RSU type is skipped by its length
 * and still listed.
 */
package com.calraren.lib.dataprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.calraren.lib.Frames;

import java.util.Arrays;

import org.junit.Test;

public class FrameDecodingTest {

	/** One decoder of each frame type, in the order of Frames.all(). */
	static CALRARENFrame[] decoders() {
		// The identify test pairs frame f with decoder f by index, so this order cannot change
		// independently of Frames.all().
		return new CALRARENFrame[] { new LogicMapFrame(), new TrafficLightFrame(), new ParticipantFrame(),
				new OBUFrame(), new RSUFrame(), new HostFrame(), new TrafficIncidentFrame(), new BoxSettingFrame(),
				new TrafficLightResultFrame(), new TargetFrame(), new RSIResultFrame(), new MapResultFrame(),
				new GraticuleFrame() };
	}

	/**
	 * Asserts that the decoder accepts the whole frame before reading it from offset 0. No test
	 * reads fields from a frame its decoder would refuse. The same decoder is returned, now
	 * filled.
	 */
	static <T extends IVICSerializable> T decode(T frame, byte[] bytes) {
		assertEquals(true, ((CALRARENFrame) frame).CALRARENFrameIdentify(bytes, 0, bytes.length));
		frame.CALRARENDeSerialize(bytes, 0, bytes.length);
		return frame;
	}

	@Test
	public void eachFrameIsIdentifiedByItsOwnDecoderAlone() {
		byte[][] frames = Frames.all();
		CALRARENFrame[] decoders = decoders();
		for (int f = 0; f < frames.length; f++) {
			for (int d = 0; d < decoders.length; d++) {
				// Only the diagonal may match. boxFrame puts 0 at bytes 6 and 7, where frame puts
				// the type, and puts its type at bytes 8 and 9. BoxSetting type 3 must therefore
				// not pass as OBU's 0x03, and Host 0x02 must not pass as an OBU or RSU frame.
				assertEquals(f + "/" + d, f == d, decoders[d].CALRARENFrameIdentify(frames[f], 0, frames[f].length));
			}
		}
	}

	@Test
	public void participantTypesAreRenumberedAndAnUnknownTypeIsSkippedWhole() {
		// An element of participant type 9, 25 bytes including its length prefix: type, id 7 and
		// 20 zero bytes.
		byte[] unknown = new Frames().u8(9).u16(7).add(new byte[20]).element();
		byte[] frame = Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2), Frames.walker(3, 3), unknown,
				Frames.vehicle(5));
		ParticipantFrame participants = new ParticipantFrame();
		// The return value is the index just past the last element: the frame length minus the 5
		// bytes of checksum and end flag.
		assertEquals(frame.length - 5, participants.CALRARENDeSerialize(frame, 0, frame.length));
		assertEquals(5, participants.objectList.size());

		Participant vehicle = participants.objectList.get(0);
		// Wire type 1 becomes 0x10; wire types 2 and 3 become 0x11 and 0x12 in the loop below.
		assertEquals(0x10, vehicle.type);
		// 145 is 143 bytes of vehicle fields plus the 2-byte length, which elementLength includes.
		assertEquals(145, vehicle.elementLength);
		assertEquals(1, vehicle.participantID);
		assertEquals(2, vehicle.source);
		assertEquals("SRC1", vehicle.sourceID.trim());
		assertEquals("DEV1", vehicle.deviceID.trim());
		assertEquals("PLATE1", vehicle.vehiclePlate.trim());
		assertEquals(5, vehicle.vehicleType1);
		assertEquals("BRAND1", vehicle.brandAndType.trim());
		assertEquals(4.5f, vehicle.objectlength, 0);
		assertEquals(1.8f, vehicle.objectwidth, 0);
		assertEquals(1.5f, vehicle.objectheight, 0);
		assertEquals(101, vehicle.longitude, 0);
		assertEquals(31, vehicle.latitude, 0);
		assertEquals(0.5, vehicle.altitude, 0);
		assertEquals("NE", vehicle.NESW);
		assertEquals(11, vehicle.speed, 0);
		assertEquals(90, vehicle.speAngle, 0);
		assertEquals(0.25f, vehicle.acceleration, 0);
		assertEquals(45, vehicle.accAngle, 0);
		assertEquals(601, vehicle.postimeminite);
		assertEquals(1501, vehicle.postimemillisecond);

		for (int i = 1; i <= 2; i++) {
			Participant walker = participants.objectList.get(i);
			assertEquals(0x10 + i, walker.type);
			assertEquals(i + 1, walker.participantID);
			assertEquals(1, walker.source);
			assertEquals("SRC" + (i + 1), walker.sourceID.trim());
			// The walker layout has no device field, so deviceID stays empty.
			assertEquals("", walker.deviceID);
			assertEquals(101 + i, walker.longitude, 0);
			assertEquals(31 + i, walker.latitude, 0);
			assertEquals("SW", walker.NESW);
			assertEquals(11 + i, walker.speed, 0);
			assertEquals(180, walker.speAngle, 0);
			assertEquals(601 + i, walker.postimeminite);
			assertEquals(1501 + i, walker.postimemillisecond);
		}

		Participant skipped = participants.objectList.get(3);
		// The skipped element keeps its type but none of its fields: id 0 and longitude -1. The
		// vehicle after it is still read correctly, so the skip goes by the declared length.
		assertEquals(9, skipped.type);
		assertEquals(0, skipped.participantID);
		assertEquals(-1, skipped.longitude, 0);
		assertEquals(5, participants.objectList.get(4).participantID);
	}

	@Test
	public void aTruncatedOrTooShortElementEndsDecodingKeepingTheOnesBefore() {
		// walker(3, 3) cut to 40 of its 68 declared bytes.
		byte[] cut = Frames.frame(0x06, Frames.vehicle(1), Frames.walker(2, 2), Arrays.copyOf(Frames.walker(3, 3), 40));
		ParticipantFrame participants = new ParticipantFrame();
		// 10-byte header + vehicle 145 + walker 68. Decoding stops at the cut element and returns
		// the index where that element began.
		assertEquals(10 + 145 + 68, participants.CALRARENDeSerialize(cut, 0, cut.length));
		assertEquals(2, participants.objectList.size());

		byte[] shortVehicle = Frames.vehicle(3);
		// Sets the low byte of the vehicle's length to 68, below the 145 its fields need. The
		// element is refused, and only the walker before it stays.
		shortVehicle[1] = 68;
		byte[] declared = Frames.frame(0x06, Frames.walker(2, 2), shortVehicle);
		participants = new ParticipantFrame();
		participants.CALRARENDeSerialize(declared, 0, declared.length);
		assertEquals(1, participants.objectList.size());

		// A 20-byte map result, where the layout reads 35 bytes: 8 + 8 + 8 + 1 + 4 + 4 plus the
		// 2-byte prefix.
		byte[] shortResult = Frames.frame(0x12, Frames.mapResult(1, 2), new Frames().u64(5).u64(6).u16(0).element());
		MapResultFrame map = new MapResultFrame();
		map.CALRARENDeSerialize(shortResult, 0, shortResult.length);
		assertEquals(1, map.objectList.size());

		// obu(3, true) is 174 bytes. Cut to 150 and given length 150, its length matches its
		// bytes. Its set flags, however, call for optional fields past byte 150, so the element is
		// dropped.
		byte[] cutObu = Arrays.copyOf(Frames.obu(3, true), 150);
		cutObu[1] = (byte) 150;
		byte[] obus = Frames.frame(0x03, Frames.obu(1, false), cutObu);
		OBUFrame obuFrame = new OBUFrame();
		// obu(1, false) is 134 bytes: 124 of fixed fields, 8 zero flag bytes and the 2-byte
		// length.
		assertEquals(10 + 134, obuFrame.CALRARENDeSerialize(obus, 0, obus.length));
		assertEquals(1, obuFrame.objectList.size());
	}

	@Test
	public void hostFrameHoldsTheObuOrTheRsuItsTypeNames() {
		byte[] obu = Frames.obu(5, false);
		byte[] obuFirst = Frames.frame(0x02, obu, Frames.rsu(2, 6));
		HostFrame host = new HostFrame();
		// Only the first element is read. The return stops after the OBU, and the RSU behind it is
		// ignored.
		assertEquals(10 + obu.length, host.CALRARENDeSerialize(obuFirst, 0, obuFirst.length));
		assertEquals(1, host.hosttype);
		assertEquals("OBU5", host.hostobu.deviceID.trim());
		assertNull(host.hostrsu);

		// With the RSU first, the host type is 2 and the OBU behind it is ignored.
		host = decode(new HostFrame(), Frames.frame(0x02, Frames.rsu(2, 6), obu));
		assertEquals(2, host.hosttype);
		assertEquals("RSU6", host.hostrsu.deviceID.trim());
		assertNull(host.hostobu);
	}

	@Test
	public void obuOptionalFieldsAreReadOnlyWhereTheirFlagIsSet() {
		OBUFrame frame = decode(new OBUFrame(), Frames.all()[3]);
		assertEquals(2, frame.objectList.size());
		OBU full = frame.objectList.get(0);
		assertEquals("OBU1", full.deviceID.trim());
		assertEquals("PLATE1", full.vehiclePlate.trim());
		assertEquals(3, full.vehicleType1);
		assertEquals("BRAND1", full.brandAndType.trim());
		assertEquals(2, full.objectwidth, 0);
		assertEquals(31, full.latitude, 0);
		assertEquals(1, full.altitude, 0);
		assertEquals(11, full.speed, 0);
		assertEquals(1501, full.postimemillisecond);
		// Each optional value follows a flag byte of 1: transmission state 4, CAN speed 11,
		// heading 91, steering -5. One flag covers all four acc4way floats, 1 to 4.
		assertEquals(4, full.transmisiion_state);
		assertEquals(11, full.speed_can, 0);
		assertEquals(91, full.heading_can, 0);
		assertEquals(-5, full.steering_wheel_angle, 0);
		assertEquals(1, full.acc4way_lon, 0);
		assertEquals(4, full.acc4way_yaw, 0);
		assertEquals("BRAKES!", full.brake_state);
		assertEquals("EV", full.vehicle_event_flag);
		assertEquals("LT", full.vehicle_exterior_lights_state);

		OBU bare = frame.objectList.get(1);
		assertEquals(102, bare.longitude, 0);
		// obu(2, false) ends with 8 zero flag bytes, one per optional field, so every optional
		// value keeps its default.
		assertEquals(0, bare.speed_can_valid);
		assertEquals(0, bare.speed_can, 0);
		assertEquals("", bare.brake_state);
		assertEquals("", bare.vehicle_exterior_lights_state);
	}

	@Test
	public void rsuOfTypeTwoIsReadAndOtherTypesSkipped() {
		RSUFrame frame = decode(new RSUFrame(), Frames.all()[4]);
		assertEquals(3, frame.objectList.size());
		RSU rsu = frame.objectList.get(0);
		assertEquals("RSU1", rsu.deviceID.trim());
		assertEquals(101, rsu.longitude, 0);
		assertEquals(31, rsu.latitude, 0);
		assertEquals(1, rsu.altitude, 0);
		assertEquals("NE", rsu.NESW);
		// rsu(9, 2) carries only a 0xFFFF body. It stays listed with its type and longitude -1,
		// and the type-2 RSU after it is read normally.
		assertEquals(9, frame.objectList.get(1).type);
		assertEquals(-1, frame.objectList.get(1).longitude, 0);
		assertEquals("RSU3", frame.objectList.get(2).deviceID.trim());
	}

	@Test
	public void targetOfWarningSixCarriesATimeToCollision() {
		TargetFrame frame = decode(new TargetFrame(), Frames.all()[9]);
		assertEquals(2, frame.objectList.size());
		Target ttc = frame.objectList.get(0);
		// 1 + 1 + 8 + 8 + 1 + 32 + 8 for the TTC + 24 + 2 + 16 + 4 = 105, plus the 2-byte length.
		// A warning other than 6 has no TTC and is 99 bytes.
		assertEquals(107, ttc.elementLength);
		assertEquals(6, ttc.warningtype);
		assertEquals(2.5, ttc.ttc, 0);
		assertEquals(101, ttc.longitude, 0);
		Target other = frame.objectList.get(1);
		assertEquals(1, other.warningtype);
		assertEquals(1, other.targettype);
		assertEquals(-0.5, other.targetangle, 0);
		assertEquals(22, other.targetdistance, 0);
		assertEquals(2, other.targetvehicletype);
		// The 32-byte brand field, whose first byte is 7, decodes to 7.
		assertEquals(7, other.targetvehiclebrand);
		// With no TTC field present, ttc keeps 0.
		assertEquals(0, other.ttc, 0);
		assertEquals(102, other.longitude, 0);
		assertEquals(32, other.latitude, 0);
		assertEquals(2, other.altitude, 0);
		assertEquals('N', other.NS);
		assertEquals('E', other.EW);
		assertEquals(12, other.speed, 0);
		assertEquals(90, other.heading, 0);
		assertEquals(1, other.accel, 0);
		assertEquals(45, other.accelAngle, 0);
		assertEquals(602, other.minute);
		assertEquals(1502, other.millisecond);
	}

	@Test
	public void boxSettingReadsDownloadsAndRepliesAndRefusesOtherTypes() {
		// A type-1 request element. Decoding stops there, so the reply after it is never read and
		// only 2 settings come out.
		byte[] request = new Frames().u8(1).element();
		byte[] frame = Frames.boxFrame(3, Frames.download("TITLE", "KEY0123456789ABC", "VAL"), Frames.reply(1, "DONE"),
				request, Frames.reply(2, "AFTER"));
		BoxSettingFrame settings = decode(new BoxSettingFrame(), frame);
		assertEquals(2, settings.objectList.size());
		BoxSetting download = settings.objectList.get(0);
		assertEquals(BoxSetting.TYPE_DOWNLOAD, download.type);
		assertEquals("TITLE", download.title);
		assertEquals("KEY0123456789ABC", download.key);
		assertEquals("VAL", download.value);
		BoxSetting reply = settings.objectList.get(1);
		assertEquals(BoxSetting.TYPE_REPLAY, reply.type);
		assertEquals(1, reply.result);
		assertEquals("DONE", reply.discription.trim());
	}

	@Test
	public void trafficLightReadsEveryPhaseAndPhaseState() {
		TrafficLightFrame frame = decode(new TrafficLightFrame(), Frames.all()[1]);
		assertEquals(2, frame.objectList.size());
		// all()[1] puts 4 zero bytes before light(11, 2) and light(12, 1).
		TrafficLight.TrafficLightBase base = frame.objectList.get(0).trafficLightBase;
		assertEquals(11, base.intersectionregionnodeid);
		assertEquals("OK", base.status);
		assertEquals(77, base.timestamp);
		assertEquals(2, base.phasenum);
		assertEquals(1, base.phaseList.get(0).phaseStateList.size());
		TrafficLight.Phase phase = base.phaseList.get(1);
		// The phase length is 6 + 28 per state: a 6-byte phase header plus two 28-byte states
		// makes 62.
		assertEquals(62, phase.elementLength);
		assertEquals(2, phase.phaseID);
		assertEquals(2, phase.phaseStateList.size());
		TrafficLight.PhaseState state = phase.phaseStateList.get(1);
		// State s of phase p holds light state s, start time p, then 10s, 30s and 20s. Phase 2,
		// state 2 therefore reads 2, 2, 20, 60, 40.
		assertEquals(2, state.lightstate);
		assertEquals(2, state.starttime, 0);
		assertEquals(20, state.minendtime, 0);
		assertEquals(60, state.maxendtime, 0);
		assertEquals(40, state.likelyendtime, 0);
		assertEquals(9, state.timeConfidence);
		assertEquals(40, state.nextTime, 0);
		assertEquals(25, state.nextDuration, 0);
		assertEquals(12, frame.objectList.get(1).trafficLightBase.intersectionregionnodeid);
	}

	@Test
	public void trafficIncidentReadsItsNodes() {
		TrafficIncidentFrame frame = decode(new TrafficIncidentFrame(), Frames.all()[6]);
		assertEquals(2, frame.objectList.size());
		// incident(1, 2) sits at 101/31/1 with two 28-byte nodes; node i is at longitude 100 + i.
		TrafficIncident jam = frame.objectList.get(0);
		assertEquals(101, jam.posLon, 0);
		assertEquals(31, jam.posLat, 0);
		assertEquals(1, jam.posalt, 0);
		assertEquals("NE", jam.NESW);
		assertEquals(5001, jam.minute_of_the_year);
		assertEquals(1, jam.type);
		assertEquals("JAM1", jam.disc);
		assertEquals(2, jam.priority);
		assertEquals(50, jam.radius, 0);
		assertEquals(2, jam.pointNum);
		assertEquals(102, jam.incidentNodeList.get(1).longitude, 0);
		assertEquals(32, jam.incidentNodeList.get(1).latitude, 0);
		assertEquals("NE", jam.incidentNodeList.get(1).NSEW);
		assertEquals(4, frame.objectList.get(1).type);
		assertEquals(1, frame.objectList.get(1).incidentNodeList.size());
	}

	@Test
	public void trafficIncidentsOfTheSameLengthAreEqualOnlyWithTheSameContent() {
		// incident(1, 1) and incident(2, 1) have the same length but differ in position, minute,
		// type and text. The third element repeats the first.
		byte[] bytes = Frames.frame(0x09, new Frames().u32(0).bytes(), Frames.incident(1, 1), Frames.incident(2, 1),
				Frames.incident(1, 1));
		TrafficIncidentFrame frame = decode(new TrafficIncidentFrame(), bytes);
		TrafficIncident first = frame.objectList.get(0);
		assertNotEquals(first, frame.objectList.get(1));
		assertEquals(first, frame.objectList.get(2));
		// Equal incidents must share a hash code. Comparing with null or with another type gives
		// false.
		assertEquals(first.hashCode(), frame.objectList.get(2).hashCode());
		assertNotEquals(first, null);
		assertNotEquals(first, "JAM1");
	}

	@Test
	public void resultFramesReadEveryField() {
		// The second element is lightResult(3, 5).
		TrafficLightResult light = decode(new TrafficLightResultFrame(), Frames.all()[8]).objectList.get(1);
		assertEquals(90, light.turnangle, 0);
		assertEquals(3, light.lightstate);
		assertEquals(5, light.timeleft);
		assertEquals(16.5, light.recspeedceil, 0);
		assertEquals(8.25, light.recspeedfloor, 0);

		RSIResultFrame rsi = decode(new RSIResultFrame(), Frames.all()[10]);
		assertEquals(2, rsi.objectList.size());
		assertEquals(7, rsi.objectList.get(0).rsitype);
		assertEquals(3, rsi.objectList.get(0).rsidescriptionlength);
		// rsidescription holds a single character, the first of "ICE", while the length byte still
		// reads 3.
		assertEquals('I', rsi.objectList.get(0).rsidescription);
		// rsiResult(8, "") has length 0 and no text bytes, yet it is still listed.
		assertEquals(8, rsi.objectList.get(1).rsitype);

		MapResultFrame map = decode(new MapResultFrame(), Frames.all()[11]);
		assertEquals(2, map.objectList.size());
		MapResult result = map.objectList.get(1);
		assertEquals(2, result.fromnodeid);
		assertEquals(3, result.tonodeid);
		assertEquals(120.5, result.dis2end, 0);
		assertEquals(2, result.laneid);
		assertEquals(16.5f, result.speedlimitceil, 0);
		assertEquals(8, result.speedlimitfloor, 0);

		// all()[12] is a type-7 boxFrame holding graticule(1) and graticule(2). The origin is at
		// 100 + id / 30 + id, and the end corner is one more in each.
		GraticuleFrame graticules = decode(new GraticuleFrame(), Frames.all()[12]);
		assertEquals(2, graticules.objectList.size());
		Graticule g = graticules.objectList.get(1);
		assertEquals(1, g.type);
		assertEquals(2, g.graticuleID);
		assertEquals(102, g.originLongitude, 0);
		assertEquals(32, g.originLatitude, 0);
		assertEquals(103, g.endLongitude, 0);
		assertEquals(33, g.endLatitude, 0);
		assertEquals(4, g.graticuleDirection);
		assertEquals(2, g.driveDirection);
		assertEquals(3, g.vehicleType);
		assertEquals(1, g.trafficLight);
		assertEquals(2, g.trafficLightStatus);
		assertEquals(25, g.trafficLightRemainTime);
		assertEquals(1, g.drawType);
	}
}
