package lsu.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;

/**
 * 该接口文件定义了在数据服务器中可以使用的所有远程方法。
 */
public interface IFaceRecogDatabaseServer extends Remote{
	
	/** 从数据服务器中取得一个人脸库中的人脸图片数据 */
	public void getImageFileFromDatabaseServer(DataInfoPackage dataInfoPackage) 
													throws RemoteException;

	/**取得数据服务器中的人脸图片库的名称和长度	 */
	public List<String> getDatabaseNameAndLengthListFromDatabaseServer() 
			throws RemoteException;
	
	/**读取运算服务发送过来的运算服务器信息，并在本数据服务器中进行保存。 */
	public void sendComputingServerInfoToDatabaseServer(ComputingServerInfo computingServerInfo) 
			throws RemoteException;
	
	/** 运算服务器关闭时，向数据服务器发送一个关闭信息。 */
	public void sendComputingServerClosingInfoToDatabaseServer(
					ComputingServerInfo computingServerInfo)
					throws RemoteException;
	
	/** 向相应的管理服务器发送在本数据服务器中登录了的运算服务器列表。 */
	public List<ComputingServerInfo> getComputingServerInfoListFromDatabaseServer()
																throws RemoteException;
	
	/** 将传过来的数据包结果文件保存在数据服务器的“resultFiles”文件夹下。*/
	public Boolean sendDataInfoPackagesXmlToDatabaseServer
				(ComputingServerInfo computingServerInfo,
				List<DataInfoPackage> listDataInfoPackage) throws RemoteException;
	
}//endof IFaceRecogDatabaseServer
