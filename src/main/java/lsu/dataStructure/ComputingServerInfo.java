/*
 * A serializable record of one computing server as the database server tracks it: whether it is
 * available, its IP and port, and its login and logout times. It crosses RMI, so serialVersionUID
 * 1L has to match on both sides for the objects to be read.
 */
package lsu.dataStructure;

import java.io.Serializable;

/**
 * 运算服务器信息，包括是否可用，IP地址，通讯端口，登陆服务器的时间，以及退出服务器的时间。
 */
public class ComputingServerInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private boolean available;
	private String computingServerIP;
	private int computingServerPort;
	/**
	 * Both times are free text and nothing here checks their format: the stub fills them in as
	 * yyyy-MM-dd HH:mm:ss, and one test sends an empty login time.
	 */
	private String computingServerLoginTime;
	private String computingServerLogoutTime;
	
	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public String getComputingServerIP() {
		return computingServerIP;
	}
	public void setComputingServerIP(String computingServerIP) {
		this.computingServerIP = computingServerIP;
	}
	public int getComputingServerPort() {
		return computingServerPort;
	}
	public void setComputingServerPort(int computingServerPort) {
		this.computingServerPort = computingServerPort;
	}
	public String getComputingServerLoginTime() {
		return computingServerLoginTime;
	}
	public void setComputingServerLoginTime(String computingServerLoginTime) {
		this.computingServerLoginTime = computingServerLoginTime;
	}
	public String getComputingServerLogoutTime() {
		return computingServerLogoutTime;
	}
	public void setComputingServerLogoutTime(String computingServerLogoutTime) {
		this.computingServerLogoutTime = computingServerLogoutTime;
	}
}//endof ComputingServerInfo
