/*
 * Creates a directory along with any missing parents; a failed mkdirs is ignored.
 */
package lsu.util;

import java.io.File;

public class FileAndDirUtil {
	
	/** 目录不存在时创建目录 */
	public static void createDir(String path){
		new File(path).mkdirs();
	}
}
