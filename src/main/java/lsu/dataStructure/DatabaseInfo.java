/*
 * A serializable dataset entry that DataUtil fills from a subdirectory's name and its entry count;
 * the tests expect each entry listed as "name : count".
 */
package lsu.dataStructure;

import java.io.Serializable;

/**
 * 人脸图片库的信息：名称和图片数量。
 */
public class DatabaseInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String databaseName;
	private long databaseLength;
	
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public long getDatabaseLength() {
		return databaseLength;
	}
	public void setDatabaseLength(long databaseLength) {
		this.databaseLength = databaseLength;
	}
}//endof DatabaseInfo
