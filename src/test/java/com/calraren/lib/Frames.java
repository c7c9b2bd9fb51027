package com.calraren.lib;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds frames for the tests byte by byte, big-endian, from the layouts the decoders read. Values
 * are derived from each element's id so that every field can be checked at its place.
 */
public final class Frames {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public Frames u8(int v) {
		out.write(v);
		return this;
	}

	public Frames u16(int v) {
		return u8(v >> 8).u8(v);
	}

	public Frames u32(int v) {
		return u16(v >> 16).u16(v);
	}

	public Frames u64(long v) {
		return u32((int) (v >> 32)).u32((int) v);
	}

	public Frames f32(float v) {
		return u32(Float.floatToIntBits(v));
	}

	public Frames f64(double v) {
		return u64(Double.doubleToLongBits(v));
	}

	/** The text in ASCII, padded with zeros (or cut) to width bytes. */
	public Frames str(String s, int width) {
		return add(Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), width));
	}

	public Frames add(byte[]... parts) {
		for (byte[] b : parts) {
			out.write(b, 0, b.length);
		}
		return this;
	}

	public byte[] bytes() {
		return out.toByteArray();
	}

	/** What was built, behind a 2-byte length that counts itself. */
	public byte[] element() {
		return new Frames().u16(out.size() + 2).add(bytes()).bytes();
	}

	/** What was built, then the XOR of its bytes after the start flag and the end flag. */
	public byte[] framed() {
		byte[] b = bytes();
		byte sum = 0;
		for (int i = 4; i < b.length; i++) {
			sum ^= b[i];
		}
		return u8(sum).u32(0xEAEBECED).bytes();
	}

	private static int size(byte[]... parts) {
		int n = 0;
		for (byte[] b : parts) {
			n += b.length;
		}
		return n;
	}

	/** Start flag, version 1, type, data length, the elements, XOR checksum and end flag. */
	public static byte[] frame(int type, byte[]... elements) {
		return new Frames().u32(0xFAFBFCFD).u16(1).u16(type).u16(size(elements)).add(elements).framed();
	}

	/** The 76-byte header of BoxSetting and Graticule frames: minimum version 0, four 16-byte fields. */
	public static byte[] boxFrame(int type, byte[]... elements) {
		return new Frames().u32(0xFAFBFCFD).u16(1).u16(0).u16(type).add(new byte[64]).u16(size(elements))
				.add(elements).framed();
	}

	public static byte[] vehicle(int id) {
		return new Frames().u8(1).u16(id).u8(2).str("SRC" + id, 16).str("DEV" + id, 16).str("PLATE" + id, 16).u8(5)
				.str("BRAND" + id, 32).f32(4.5f).f32(1.8f).f32(1.5f).f64(100 + id).f64(30 + id).f64(0.5 * id).str("NE", 2)
				.f32(10 + id).f32(90).f32(0.25f).f32(45).u16(600 + id).u16(1500 + id).element();
	}

	/** Participant types 2 and 3 share one layout. */
	public static byte[] walker(int type, int id) {
		return new Frames().u8(type).u16(id).u8(1).str("SRC" + id, 16).f64(100 + id).f64(30 + id).f64(0.5 * id)
				.str("SW", 2).f32(10 + id).f32(180).f32(0.5f).f32(90).u16(600 + id).u16(1500 + id).element();
	}

	public static byte[] obu(int id, boolean optional) {
		Frames f = new Frames().u8(1).str("OBU" + id, 16).str("PLATE" + id, 16).u8(3).str("BRAND" + id, 32).f32(4)
				.f32(2).f32(1).f64(100 + id).f64(30 + id).f64(id).str("NE", 2).f32(10 + id).f32(90).f32(0.5f).f32(45)
				.u16(600 + id).u16(1500 + id);
		if (optional) {
			f.u8(1).u8(4).u8(1).f32(11).u8(1).f32(91).u8(1).f32(-5).u8(1).f32(1).f32(2).f32(3).f32(4).u8(1)
					.str("BRAKES!", 7).u8(1).str("EV", 2).u8(1).str("LT", 2);
		} else {
			f.add(new byte[8]);
		}
		return f.element();
	}

	public static byte[] rsu(int type, int id) {
		Frames f = new Frames().u8(type);
		if (type == 2) {
			f.str("RSU" + id, 16).f64(100 + id).f64(30 + id).f64(id).str("NE", 2);
		} else {
			f.u16(0xFFFF);
		}
		return f.element();
	}

	public static byte[] target(int warning, int id) {
		Frames f = new Frames().u8(warning).u8(1).f64(-0.5).f64(20 + id).u8(2).str("\u0007", 32);
		if (warning == 6) {
			f.f64(2.5);
		}
		return f.f64(100 + id).f64(30 + id).f64(id).u8('N').u8('E').f32(10 + id).f32(90).f32(1).f32(45).u16(600 + id)
				.u16(1500 + id).element();
	}

	public static byte[] download(String title, String key, String value) {
		return new Frames().u8(2).u8(title.length()).str(title, title.length()).str(key, 16).u8(value.length())
				.str(value, value.length()).element();
	}

	public static byte[] reply(int result, String text) {
		return new Frames().u8(4).u8(result).str(text, 32).element();
	}

	public static byte[] light(long node, int phases) {
		Frames f = new Frames().u16(15).u64(node).str("OK", 2).u16(77).u8(phases);
		for (int p = 1; p <= phases; p++) {
			f.u16(0).u16(6 + 28 * p).u8(p).u8(p);
			for (int s = 1; s <= p; s++) {
				f.u16(28).u8(s).f32(p).f32(10 * s).f32(30 * s).f32(20 * s).u8(9).f32(40).f32(25);
			}
		}
		return f.element();
	}

	public static byte[] incident(int type, int points) {
		Frames f = new Frames().u16(0).f64(100 + type).f64(30 + type).f64(type).str("NE", 2).u32(5000 + type).u16(type)
				.u8(4).str("JAM" + type, 4).u8(2).f32(50).u32(points);
		for (int i = 1; i <= points; i++) {
			f.u16(28).f64(100 + i).f64(30 + i).f64(i).str("NE", 2);
		}
		return f.element();
	}

	public static byte[] lightResult(int state, int timeLeft) {
		return new Frames().f32(90).u8(state).u8(timeLeft).f64(16.5).f64(8.25).element();
	}

	public static byte[] rsiResult(int type, String text) {
		return new Frames().u16(type).u8(text.length()).str(text, text.length()).element();
	}

	public static byte[] mapResult(long from, long to) {
		return new Frames().u64(from).u64(to).f64(120.5).u8(2).f32(16.5f).f32(8).element();
	}

	public static byte[] graticule(int id) {
		return new Frames().u8(1).u16(id).f64(100 + id).f64(30 + id).f64(101 + id).f64(31 + id).u16(4).u8(2).u8(3)
				.u8(1).u8(2).u16(25).u8(1).element();
	}

	private static byte[] point(int i) {
		return new Frames().f64(100 + i).f64(30 + i).f64(i).u8('N').u8('E').element();
	}

	private static byte[] movement(long remote) {
		return new Frames().u64(remote).u8(3).element();
	}

	private static byte[] lane(int id) {
		Frames lane = new Frames().u8(id).u8(1).u8(2).u8(3).u8(4).u8(5).u8(6).u8(7);
		return new Frames().add(lane.element()).u32(2).add(point(1), point(2)).u32(1).add(movement(id)).element();
	}

	private static byte[] link(long upstream) {
		Frames link = new Frames().u64(upstream).u8(4).str("ROAD", 4).f32(3.5f).u8(2).f32(16.5f);
		return new Frames().add(link.element()).u32(2).add(lane(1), lane(2)).u32(1)
				.add(new Frames().u8(1).f32(16.5f).element()).u32(2).add(point(1), point(2)).u32(1)
				.add(movement(upstream)).element();
	}

	/** A logic map node with its 2-byte length: its links each hold lanes, points and movements. */
	public static byte[] node(long id, int links) {
		Frames node = new Frames().f64(100 + id).f64(30 + id).f64(id).u8('N').u8('E').u8(5).str("NODE" + (id % 10), 5)
				.u64(id);
		Frames f = new Frames().add(node.element()).u32(links);
		for (int i = 1; i <= links; i++) {
			f.add(link(id * 10 + i));
		}
		return f.element();
	}

	/** Logic map body: 2 bytes not read, the node count, then the nodes. */
	public static byte[] logicMap(byte[]... nodes) {
		return new Frames().u16(0).u32(nodes.length).add(nodes).bytes();
	}

	/** One frame of each type that Communicate dispatches, in its order, then a Graticule frame. */
	public static byte[][] all() {
		return new byte[][] { frame(0x08, logicMap(node(7, 1), node(8, 0))),
				frame(0x10, new Frames().u32(0).bytes(), light(11, 2), light(12, 1)),
				frame(0x06, vehicle(1), walker(2, 2), walker(3, 3)), frame(0x03, obu(1, true), obu(2, false)),
				frame(0x04, rsu(2, 1), rsu(9, 2), rsu(2, 3)), frame(0x02, obu(5, false), rsu(2, 6)),
				frame(0x09, new Frames().u32(0).bytes(), incident(1, 2), incident(4, 1)),
				boxFrame(3, download("TITLE", "KEY0123456789ABC", "VAL"), reply(1, "DONE")),
				frame(0x14, lightResult(1, 30), lightResult(3, 5)), frame(0x11, target(6, 1), target(1, 2)),
				frame(0x13, rsiResult(7, "ICE"), rsiResult(8, "")), frame(0x12, mapResult(1, 2), mapResult(2, 3)),
				boxFrame(7, graticule(1), graticule(2)) };
	}
}
