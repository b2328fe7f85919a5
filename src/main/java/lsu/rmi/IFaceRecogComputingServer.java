package lsu.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;

/**
 * 该接口文件定义了在运算服务器中可以使用的所有远程方法。
 */
public interface IFaceRecogComputingServer extends Remote{
	
	/** 从数据服务器中取得一个人脸库的同一个包中的人脸图片数据 */
	public void getImageFileFromDatabaseServer(DataInfoPackage dataInfoPackage) 
													throws RemoteException;
	
	/**
	 * 将从数据服务器中取得的数据，保存到计算服务器上
	 */
	public void saveImageFilesToComputingServer
	(ImageDataFromDatabase imageDataFromDatabase) throws RemoteException;
	
}//endof IFaceRecogComputingServer
