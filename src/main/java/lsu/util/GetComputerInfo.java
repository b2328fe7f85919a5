/*
 * Reports the local machine's IP address and the current user's name, joined for a window title.
 */
package lsu.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetComputerInfo {
	
	/** 本机的 IP 地址 */
	public static String getIP(){
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Falls back to loopback when the local host name cannot be resolved.
			return "127.0.0.1";
		}
	}
	
	/** 当前用户名和本机 IP 地址，用于窗口标题 */
	public static String getUserAndIP(){
		return System.getProperty("user.name") + " @ " + getIP();
	}
}
