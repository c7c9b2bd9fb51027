/*
 * Declares saving an object to a stream and loading one back from it.
 */
package com.calraren.lib.dataprocess;

import java.io.InputStream;
import java.io.OutputStream;

public interface CALRARENLocalFile {
	
	//以类的格式，保存至本地
	public boolean saveFile(OutputStream os);
	//以类的格式，从本地加载
	public Object loadFile(InputStream is);
}
