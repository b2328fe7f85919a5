/*
 * A serializable work request naming a dataset, an inclusive image range, the receiving server and
 * a code. FileRelationMethod writes each field as an XML element. The tests expect pack("orl", 1,
 * 3, port) to deliver three images.
 */
package lsu.dataStructure;

import java.io.Serializable;

/**
 * 数据包：人脸图片库中第 from 到第 to 张图片（从 1 开始，包括两端），
 * 以及接收它的运算服务器（"ip:port"）和数据包的识别码。
 */
public class DataInfoPackage implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String databaseName;
	private int from;
	private int to;
	private String ip_port_ComputingServer;
	private String identificationCode;
	
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public int getTo() {
		return to;
	}
	public void setTo(int to) {
		this.to = to;
	}
	public String getIp_port_ComputingServer() {
		return ip_port_ComputingServer;
	}
	public void setIp_port_ComputingServer(String ip_port_ComputingServer) {
		this.ip_port_ComputingServer = ip_port_ComputingServer;
	}
	public String getIdentificationCode() {
		return identificationCode;
	}
	public void setIdentificationCode(String identificationCode) {
		this.identificationCode = identificationCode;
	}
}//endof DataInfoPackage
