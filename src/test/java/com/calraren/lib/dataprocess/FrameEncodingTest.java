/*
 * Encodes outgoing frames with IVICSerialize and compares the bytes with what Frames builds. This
 * checks that encoder and test builder agree on flags, header, checksum and padding. Each test
 * writes into a larger buffer, so bytes outside the frame must stay untouched and the return value
 * and room check are exercised. The last test decodes what it encoded, so the BoxSetting encoder
 * and decoder must share one layout.
 */
package com.calraren.lib.dataprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calraren.lib.Frames;

import java.util.Arrays;

import org.junit.Test;

public class FrameEncodingTest {

	@Test
	public void permissionFrameHoldsNamePaddedOrCutToTwentyAndSixBytesAPermission() {
		PermissionFrame frame = new PermissionFrame();
		frame.name = "app";
		frame.objectList.add(new Permission((byte) 0x06, (byte) 2, 5000));
		frame.objectList.add(new Permission((byte) 0x10, (byte) 1, 1000000));
		byte[] dest = new byte[60];
		dest[0] = 9;
		// 50 bytes = 12 of header + 1 + a 20-byte name + 6 per permission twice + 5 bytes of
		// checksum and end flag. They land at dest[3..53), and dest[0] stays 9.
		assertEquals(50, frame.IVICSerialize(dest, 3, dest.length));
		byte[] expected = new Frames().u32(0xFAFBFCFD).u16(0).u16(1).u16(35).u16(35).u8(1).str("app", 20).u8(6).u8(2)
				.u32(5000).u8(0x10).u8(1).u32(1000000).framed();
		assertArrayEquals(expected, Arrays.copyOfRange(dest, 3, 53));
		assertEquals(9, dest[0]);

		frame.name = "a-name-longer-than-twenty";
		// Written at 0 this time. The name starts at 13, after the 12-byte header and a 1-byte
		// field, and keeps only its first 20 bytes. The first permission's type 6 follows at 33.
		frame.IVICSerialize(dest, 0, dest.length);
		assertEquals("a-name-longer-than-t", new String(dest, 13, 20));
		assertEquals(6, dest[33]);
	}

	@Test
	public void registerFrameHoldsPortAndAppId() {
		RegisterFrame frame = new RegisterFrame();
		frame.register.port = 11301;
		frame.register.appID = "APP-0123456789AB".getBytes();
		byte[] dest = new byte[40];
		// 36 = 12-byte header + 1 + 2-byte port + 16-byte app id + 5 closing bytes.
		assertEquals(36, frame.IVICSerialize(dest, 0, dest.length));
		byte[] expected = new Frames().u32(0xFAFBFCFD).u16(0).u16(2).u16(21).u16(21).u8(1).u16(11301)
				.str("APP-0123456789AB", 16).framed();
		assertArrayEquals(expected, Arrays.copyOf(dest, 36));
	}

	@Test
	public void boxSettingFrameAtAStartIndexChecksOnlyItsOwnBytes() {
		byte[] dest = new byte[100];
		Arrays.fill(dest, 0, 7, (byte) 0x55);
		// 7 + 84 = 91: the 76-byte box header, the 3-byte request element and 5 closing bytes. For
		// the bytes to match Frames, the checksum must start from the frame's own byte 4, not
		// dest[4]. dest[6] keeps its 0x55.
		assertEquals(7 + 84, BoxSettingFrame.frameForRequest().IVICSerialize(dest, 7, dest.length));
		assertArrayEquals(Frames.boxFrame(3, new Frames().u8(1).element()), Arrays.copyOfRange(dest, 7, 91));
		assertEquals(0x55, dest[6]);
	}

	@Test
	public void boxSettingUploadNeedsASixteenByteKeyAndRoom() {
		BoxSettingFrame frame = BoxSettingFrame.frameForRequest();
		BoxSetting upload = new BoxSetting();
		upload.type = BoxSetting.TYPE_UPLOAD;
		upload.key = "KEY0123456789ABC";
		upload.value = "12345";
		frame.objectList.add(upload);
		byte[] dest = new byte[120];
		// 76-byte header + 3-byte request + 26-byte upload element + 5 closing bytes = 110.
		assertEquals(76 + 3 + 26 + 5, frame.IVICSerialize(dest, 0, dest.length));
		// The upload is laid out like a download with an empty title: type 3, title length 0, the
		// 16-byte key, value length 5, then the value.
		byte[] element = new Frames().u8(3).u8(0).str("KEY0123456789ABC", 16).u8(5).str("12345", 5).element();
		assertArrayEquals(Frames.boxFrame(3, new Frames().u8(1).element(), element), Arrays.copyOf(dest, 110));

		// A buffer one byte short of 110 gives -1, and so does a key that is not 16 bytes.
		assertEquals(-1, frame.IVICSerialize(new byte[109], 0, 109));
		upload.key = "SHORTKEY";
		assertEquals(-1, frame.IVICSerialize(dest, 0, dest.length));
	}

	@Test
	public void boxSettingDownloadIsWrittenAsTheDecoderReadsIt() {
		// Unlike frameForRequest, a plain BoxSettingFrame carries no request element, so the
		// encoded frame holds the download alone.
		BoxSettingFrame frame = new BoxSettingFrame();
		BoxSetting download = new BoxSetting();
		download.type = BoxSetting.TYPE_DOWNLOAD;
		download.title = "TITLE";
		download.key = "KEY0123456789ABC";
		download.value = "VAL";
		frame.objectList.add(download);
		byte[] dest = new byte[120];
		byte[] written = Arrays.copyOf(dest, frame.IVICSerialize(dest, 0, dest.length));
		assertArrayEquals(Frames.boxFrame(3, Frames.download("TITLE", "KEY0123456789ABC", "VAL")), written);
		BoxSetting read = FrameDecodingTest.decode(new BoxSettingFrame(), written).objectList.get(0);
		assertEquals("TITLE", read.title);
		assertEquals("VAL", read.value);
	}
}
