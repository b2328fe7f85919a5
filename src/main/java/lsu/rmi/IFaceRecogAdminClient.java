package lsu.rmi;

import java.rmi.Remote;

/**
 * 该接口文件定义了管理机可以使用的所有远程方法。
 */
public interface IFaceRecogAdminClient extends Remote{
	
}//endof IFaceRecogAdminClient
