/*
 * Builds the dataset list the server offers, with one DatabaseInfo per subdirectory.
 */
package lsu.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lsu.dataStructure.DatabaseInfo;

public class DataUtil {
	
	/**
	 * 读取目录下的人脸数据集：每个子目录是一个数据集，名称为子目录名，长度为其中的文件数。
	 * 目录不存在时返回空列表。
	 */
	public static List<DatabaseInfo> getDatabaseNameAndSize(String folder){
		List<DatabaseInfo> list = new ArrayList<DatabaseInfo>();
		File[] dirs = new File(folder).listFiles(File::isDirectory);
		if(dirs == null){
			return list;
		}
		// listFiles gives no fixed order, so sorting puts orl before yale every time.
		Arrays.sort(dirs);
		for(File dir : dirs){
			DatabaseInfo di = new DatabaseInfo();
			di.setDatabaseName(dir.getName());
			// Every entry counts, so a stray file or folder adds one.
			di.setDatabaseLength(dir.list().length);
			list.add(di);
		}
		return list;
	}//endof getDatabaseNameAndSize
}
