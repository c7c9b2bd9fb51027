/*
 * Loads the permission list from an XML file under external storage, creating it with a default
 * list when it is missing or yields no permission. The file holds Permission elements under a
 * Permissions root, each with type, level and msginterval children. Type appears as text such as
 * "0x05" and maps to its byte code through the parallel permissions and str_Permissions arrays via
 * getIndex. parseXml fills in defaults for missing or small values. writeXML writes the defaults
 * and returns them.
 */
package com.calraren.lib.protocol;

import android.os.Environment;
import android.util.Xml;

import com.calraren.lib.dataprocess.Permission;
import com.calraren.lib.dataprocess.PermissionFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ParseXml {
	private static ParseXml instance;
	private static final String filename = "/calraren/configuration.xml";

	private ParseXml() {
	}
	
	// permission type codes; str_Permissions holds their text form in the same order
	private static final byte permissions[] = { 0x01, 0x02, 0x03, 0x04, 0x05,
			0x06, 0x07, 0x08, 0x09, 0x10, 0x11, 0x12 };
	private static final String str_Permissions[] = { "0x01", "0x02", "0x03",
			"0x04", "0x05", "0x06", "0x07", "0x08", "0x09", "0x10", "0x11",
			"0x12" };
	/**
	 * Level used when an entry has none.
	 */
	private static final byte defaultLevel = 1;
	/**
	 * Interval used when an entry's msginterval is absent or under 5000.
	 */
	private static final int defaultMsginterval = 1000000;
	

	public static ParseXml getInstance() {
		if (instance == null) {
			instance = new ParseXml();
		}
		return instance;
	}

	/**
	 * Linear search returning the matching position, or -1 when the code is not listed. The codes
	 * are distinct, so at most one position matches.
	 */
	private int getIndex(byte permission) {
		int x = -1;
		for (int i = 0; i < permissions.length; i++) {
			if (permission == permissions[i]) {
				x = i;
			}
		}
		return x;
	}

	private int getIndex(String permission) {
		int x = -1;
		for (int i = 0; i < str_Permissions.length; i++) {
			if (str_Permissions[i].equals(permission)) {
				x = i;
			}
		}
		return x;
	}


	public PermissionFrame parsePermissionXml() {

		File file = new File(getFileName());
		// Creates the parent directory first, so the file can be created and written below.
		if (!file.getParentFile().exists()) {//判断文件夹是否存在
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			return parseXml(file);
		} else {
			try {
				// The file is created empty; writeXML then fills it with the defaults.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();

			}
			// 写xml
			return writeXML(file);
		}
	}

	private String getFileName() {
		return Environment.getExternalStorageDirectory().getPath() + filename;
	}

	private PermissionFrame parseXml(File file) {
		PermissionFrame permissionFrame = new PermissionFrame();
		FileInputStream in = null;
		Permission permission = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			in = new FileInputStream(file); // 文件读取的输入流
			pullParser.setInput(in, "UTF-8"); // 设置输入流 并指明编码方式
			int event = pullParser.getEventType(); // 获取事件类型

			// Per-entry accumulators where -1 or 0 mean unset. They are reset after each completed
			// Permission, so values never leak into the next entry.
			byte type = -1;
			byte level = -1;
			int msginterval = 0;
			int log = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				String node = pullParser.getName(); // 获取解析器当前指向的节点名字，根据需求获取
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("Permission".equals(node)) {
						permission = null;
					}
					if ("type".equals(node)) {
						// Text not found in str_Permissions gives index -1. The array lookup then
						// throws, ending the parse with the entries collected so far.
						type = permissions[getIndex(pullParser.nextText())];
					}
					if ("level".equals(node)) {
						// Parsed as a decimal number; other text throws NumberFormatException and
						// ends the parse.
						level = Byte.valueOf(pullParser.nextText());
					}
					if ("msginterval".equals(node)) {
						msginterval = Integer.valueOf(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG: // 结束元素事件
					// Only entries with a type are kept, since every listed code is positive. For
					// example, a missing level and msginterval 3000 produce Permission(type, 1,
					// 1000000).
					if ("Permission".equals(node) && type > 0) {
						if (level < 0)
							level = defaultLevel;
						if (msginterval < 5000)
							msginterval = defaultMsginterval;
						permission = new Permission(type, level, msginterval);

						permissionFrame.objectList.add(permission);
						type = -1;
						level = -1;
						msginterval = 0;

					}
					break;
				default:
					break;
				}
				event = pullParser.next(); // 获取下一个事件状态

			}

		} catch (Exception e) {
			// Any exception stops reading, but entries completed before it stay in the frame.
			e.printStackTrace();
		}
		// When nothing valid was read, the file is overwritten with the defaults and those are
		// returned instead.
		if (permissionFrame.objectList.size() < 1) {
			permissionFrame = writeXML(file);
		}
		// Closed after any rewrite; writeXML opens its own output stream on the same file.
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return permissionFrame;
	}

	/**
	 * Returns the default frame even when writing fails, so callers always get the full default
	 * list.
	 */
	private PermissionFrame writeXML(File file) {
		// 由android.util.Xml创建一个XmlSerializer实例
		XmlSerializer serializer = Xml.newSerializer();
		PermissionFrame permissionFrame = defaultPermissionFrame();

		try {
			FileOutputStream foStream = new FileOutputStream(file);
			// 设置输出流 并指明编码方式
			serializer.setOutput(foStream, "utf-8");
			serializer.startDocument("utf-8", false); // 再设置文件开始
			serializer.startTag(null, "Permissions"); // 再设置元素开始，第一个参数是：
														// 命名空间（可以为null）
														// 第二个参数是：元素的名字
			for (Permission p : permissionFrame.objectList) {

				serializer.startTag(null, "Permission");
				serializer.startTag(null, "type"); // 设置元素开始，第一个参数是： 命名空间
													// （可以为null），第二个参数是：元素的名字
				serializer.text(str_Permissions[getIndex(p.type)]);
				serializer.endTag(null, "type"); // 再设置元素结束 ,第一个参数是： 命名空间（可以为null）
													// 第二个参数是：元素的名字

				serializer.startTag(null, "level");
				// Written as decimal text, which Byte.valueOf and Integer.valueOf read back on the
				// next parse.
				serializer.text(String.valueOf(p.level));
				serializer.endTag(null, "level");

				serializer.startTag(null, "msginterval");
				serializer.text(String.valueOf(p.msginterval));
				serializer.endTag(null, "msginterval");

				serializer.endTag(null, "Permission");
			}

			serializer.endTag(null, "Permissions");

			serializer.endDocument(); // 再设置文档结束
			foStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return permissionFrame;
	}

	/**
	 * One Permission per listed code, in array order, each with the default level and interval.
	 */
	private PermissionFrame defaultPermissionFrame() {
		PermissionFrame permissionFrame = new PermissionFrame();
		Permission permission = null;
		for (byte p : permissions) {
			permission = new Permission(p, defaultLevel, defaultMsginterval);
			permissionFrame.objectList.add(permission);
		}

		return permissionFrame;
	}
}
