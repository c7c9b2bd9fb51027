/*
 * Tests ParseXml.parsePermissionXml, which reads permissions from calraren/configuration.xml under
 * external storage, provided here by Robolectric. When the file is missing or empty, the call
 * writes the twelve defaults to it and returns them. It also returns the defaults for an entry it
 * cannot use. Otherwise it returns one Permission per entry, with a level or interval that is out
 * of range replaced by its default.
 */
package com.calraren.lib.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.calraren.lib.dataprocess.Permission;
import com.calraren.lib.dataprocess.PermissionFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseXmlTest {

	/**
	 * Default types in order: 0x01 to 0x09, then 0x10 to 0x12, each with level 1 and interval
	 * 1000000.
	 */
	private static final byte[] DEFAULT_TYPES = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x10,
			0x11, 0x12 };

	private static File configuration() {
		return new File(Environment.getExternalStorageDirectory(), "calraren/configuration.xml");
	}

	private static void write(String text) throws IOException {
		File file = configuration();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void assertDefaults(PermissionFrame frame) {
		assertEquals(12, frame.objectList.size());
		for (int i = 0; i < 12; i++) {
			Permission p = frame.objectList.get(i);
			assertEquals(DEFAULT_TYPES[i], p.type);
			assertEquals(1, p.level);
			assertEquals(1000000, p.msginterval);
		}
	}

	@Test
	public void firstCallWritesTheDefaultsAndReadsThemBack() throws IOException {
		// Expects storage with no configuration file yet, so the defaults come from the path that
		// writes the file.
		assertTrue(!configuration().exists());
		assertDefaults(ParseXml.getInstance().parsePermissionXml());

		String xml = new String(Files.readAllBytes(configuration().toPath()), StandardCharsets.UTF_8);
		// Types are written as hex text, one Permission element per type.
		assertTrue(xml.contains("<Permission><type>0x01</type><level>1</level><msginterval>1000000</msginterval></Permission>"));
		assertTrue(xml.contains("<type>0x12</type>"));
		// Reading the written file back gives the same twelve defaults.
		assertDefaults(ParseXml.getInstance().parsePermissionXml());
	}

	@Test
	public void editedFileIsReadWithLevelAndIntervalCorrected() throws IOException {
		write("<?xml version='1.0' encoding='utf-8'?><Permissions>"
				+ "<Permission><type>0x06</type><level>3</level><msginterval>6000</msginterval></Permission>"
				+ "<Permission><type>0x10</type><level>-2</level><msginterval>4999</msginterval></Permission>"
				+ "</Permissions>");
		PermissionFrame frame = ParseXml.getInstance().parsePermissionXml();
		assertEquals(2, frame.objectList.size());
		Permission kept = frame.objectList.get(0);
		assertEquals(0x06, kept.type);
		assertEquals(3, kept.level);
		assertEquals(6000, kept.msginterval);
		Permission corrected = frame.objectList.get(1);
		assertEquals(0x10, corrected.type);
		// Level -2 becomes 1 and interval 4999 becomes 1000000, while level 3 and interval 6000
		// are kept.
		assertEquals(1, corrected.level);
		assertEquals(1000000, corrected.msginterval);
	}

	@Test
	public void emptyOrUnreadableFileIsRewrittenWithTheDefaults() throws IOException {
		write("");
		assertDefaults(ParseXml.getInstance().parsePermissionXml());
		assertTrue(configuration().length() > 0);

		// An entry of type 0x99 with no level or interval makes the whole result fall back to the
		// defaults, not just that entry; a second parse gives them again.
		write("<Permissions><Permission><type>0x99</type></Permission></Permissions>");
		assertDefaults(ParseXml.getInstance().parsePermissionXml());
		assertDefaults(ParseXml.getInstance().parsePermissionXml());
	}
}
