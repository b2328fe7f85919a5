/*
 * Serves remote calls from computing servers and admin clients on the database server. An image
 * request runs on a shared cached thread pool: it reads a 1-based range of sorted image files with
 * their gender and age values, then pushes them in one RMI call to the computing server named in
 * the package. Login and logout calls append records to a static synchronized registry, and the
 * newest record for an IP and port is the one whose availability counts. Result XML files go under
 * the working directory's resultFiles folder, and isInsideDir checks every path built from caller
 * data before it is used.
 */
package lsu.rmi;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.dataStructure.MyByteImage;
import lsu.server.DatabaseServer_JF;
import lsu.util.FileAndDirUtil;
import lsu.util.FileReadAndWrite;
import lsu.util.FileRelationMethod;
import lsu.util.ImageRelationMethod;

public class FaceRecogDatabaseServerImpl  extends UnicastRemoteObject implements IFaceRecogDatabaseServer, Serializable{
	
	private static final long serialVersionUID = 4077329331699640331L;
	
	//存放计算服务器信息，包括是否可用，IP地址，通讯端口，登陆服务器的时间，以及退出服务器的时间。
	//多个远程调用线程同时读写，所以用同步的列表
	private static List<ComputingServerInfo> computingServerInfoList = Collections.synchronizedList(new ArrayList<ComputingServerInfo>());
	
	//创建线程池
	private final static ExecutorService exec = Executors.newCachedThreadPool();
	
	private final static Lock lock = new ReentrantLock();
	
	/**
	 * The UnicastRemoteObject constructor exports this object so remote callers can reach it, and
	 * throws RemoteException if the export fails.
	 */
	public FaceRecogDatabaseServerImpl() throws RemoteException {
		super();
	}
	
	/**
	 * 利用线程，将本数据服务器中的同一个包中的人脸图片数据跟性别数据和年龄数据一起，
	 * 传送到指定的计算服务器上保存。
	 * @param dataInfoPackage
	 * @throws RemoteException
	 */
	public void getImageFileFromDatabaseServer(final DataInfoPackage dataInfoPackage)
																throws RemoteException{
		
		// execute returns at once, so the remote caller never waits for or hears about the
		// transfer; any failure inside the task is only printed.
		exec.execute(new Runnable(){
			public void run(){
				//将数据服务器中的人脸图片数据及相关信息数据进行存放
				ImageDataFromDatabase imageDataFromDatabase = new ImageDataFromDatabase();

				System.out.println(dataInfoPackage.getIp_port_ComputingServer());
				
				/**********************************************************/
				//从数据服务器中的图片性别属性文件中，读取构建数据包中的图片性别属性数据，用于输出结果。
				String path_ImagesGenderFile = "E:/ImagesData/img_attr/"
																+ dataInfoPackage.getDatabaseName()
																+ "_gender.txt";

				//从数据服务器中的图片年龄属性文件中，读取构建数据包中的图片年龄属性数据，用于输出结果。
				String path_ImagesAgeFile = "E:/ImagesData/img_attr/"
																+ dataInfoPackage.getDatabaseName()
																+ "_age.txt";
				
				//构建路径
				String path_ImagesDir = "E:/ImagesData/img/" 
											+ dataInfoPackage.getDatabaseName();
				
				// The database name comes from the caller, so canonical paths must stay under the
				// fixed base folders, for example a name of "../x" is rejected, and a missing
				// image folder also ends the task before anything is sent.
				if(!isInsideDir("E:/ImagesData/img_attr", path_ImagesGenderFile)
						|| !isInsideDir("E:/ImagesData/img_attr", path_ImagesAgeFile)
						|| !isInsideDir("E:/ImagesData/img", path_ImagesDir)
						|| !new File(path_ImagesDir).isDirectory()){
					System.out.println("Invalid database name: " + dataInfoPackage.getDatabaseName());
					return;
				}
				
				// Both attribute lists are read with the same index i as the sorted file names, so
				// entry i must describe the i-th file.
				List<Integer> listImageGenderData = 
							FileReadAndWrite.readImagePropertyFileTxt(path_ImagesGenderFile);  
				
				List<Integer> listImageAgeData = 
								FileReadAndWrite.readImagePropertyFileTxt(path_ImagesAgeFile);
				
				File file = new File(path_ImagesDir);
				// File.list gives the names in no guaranteed order, which is why they are sorted
				// before being paired with attribute lines.
				String[] listFileNames = file.list();
				//按文件名排序，与性别、年龄属性文件中的行一一对应
				Arrays.sort(listFileNames);
				System.out.println(listFileNames.length);
				
				int from, to;
				from = dataInfoPackage.getFrom();
				to   = dataInfoPackage.getTo();
				System.out.println(from + ":" + to);
				
				path_ImagesDir = path_ImagesDir + "/";
				
				// from and to are 1-based and inclusive: from=1, to=3 reads indices 0, 1 and 2,
				// the first three sorted files.
				for(int i = from - 1; i < to; i++){
					MyByteImage image = new MyByteImage();
					try {
						System.out.println(path_ImagesDir + listFileNames[i]);
						image.setIm(ImageRelationMethod.image2Bytes
									(path_ImagesDir + listFileNames[i]));
					} catch (Exception e) {
						// The four adds below run only after a successful read, so the name,
						// image, gender and age lists stay the same length and aligned.
						e.printStackTrace();
						//读取失败的图片不放入数据包
						continue;
					}
					
					imageDataFromDatabase.getImageFileName().add(listFileNames[i]);
					imageDataFromDatabase.getImageFileData().add(image);
					imageDataFromDatabase.getImageGenderData().add(listImageGenderData.get(i));
					imageDataFromDatabase.getImageAgeData().add(listImageAgeData.get(i));
				}
				
				// Dropping these references lets the lists be garbage-collected before the remote
				// send begins.
				listImageGenderData = null;
				listImageAgeData    = null;
				listFileNames       = null;
				
				//设置数据包
				imageDataFromDatabase.setDataInfoPackage(dataInfoPackage);
				
				//设置计算服务器远程交互的IP地址和端口号
				String ip_port_computingServer = "rmi://"
						+ dataInfoPackage.getIp_port_ComputingServer()
						+ "/" 
						+ "faceRecogComputingServer";
				
				IFaceRecogComputingServer faceRecogComputingServer = null;
				
				System.out.println(ip_port_computingServer);
					
				//将图片数据远程发送到计算服务器上保存
				try {
					// The lookup result is called right away, and the whole ImageDataFromDatabase
					// is serialized to the computing server in that single call; lookup or call
					// errors are printed and the data is dropped.
					faceRecogComputingServer = 
						(IFaceRecogComputingServer) Naming.lookup(ip_port_computingServer);
					faceRecogComputingServer.saveImageFilesToComputingServer(imageDataFromDatabase);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (NotBoundException e) {
					e.printStackTrace();
				}
				
				imageDataFromDatabase = null;
				
			}

		});//execute方法结束
	}//endof 	getImageFileFromDatabaseServer
	
	/**
	 * 取得数据服务器中的人脸图片库的名称和长度
	 */
	public List<String> getDatabaseNameAndLengthListFromDatabaseServer() throws RemoteException {
		
		// Delegates to DatabaseServer_JF and returns its list unchanged.
		return DatabaseServer_JF.getDatabaseNameAndLength();
	}
	
	/**
	 * 读取运算服务发送过来的运算服务器信息，并在本数据服务器中进行保存。
	 */
	public void sendComputingServerInfoToDatabaseServer(ComputingServerInfo computingServerInfo)
						throws RemoteException {
		
		// The new record is marked available, while the loop below marks every earlier record with
		// the same IP and port unavailable. After a re-login only the newest record counts, and
		// the list gains one record per login.
		computingServerInfo.setAvailable(true);
		String ip_port_ComputingServer = computingServerInfo.getComputingServerIP()
									   + ":"
									   + computingServerInfo.getComputingServerPort();
		System.out.println("computingServerInfo: " + ip_port_ComputingServer);
		if(computingServerInfoList != null){
			for(int i = 0; i < computingServerInfoList.size(); i++){
				boolean b1 = computingServerInfo.getComputingServerIP()
										. equals(computingServerInfoList.get(i).getComputingServerIP());
				boolean b2 = computingServerInfo.getComputingServerPort()
							== computingServerInfoList.get(i).getComputingServerPort();
				if(b1 && b2){
					computingServerInfoList.get(i).setAvailable(false);
				}
			}
		}
		
		computingServerInfoList.add(computingServerInfo);
		
		// Logs the login to the database server using the login time carried in the record.
		DatabaseServer_JF.writeToDatabaseServer(
					computingServerInfo.getComputingServerLoginTime() 
				+ "# 运算服务器: " 
				+ ip_port_ComputingServer
				+ " 登录了本服务器。。。");
		
	}//endof sendComputingServerInfoToDatabaseServer
	
	/**
	 * 读取运算服务发送过来的关闭信息运算服务器信息，并在本数据服务器中进行保存。
	 */
	public void sendComputingServerClosingInfoToDatabaseServer(ComputingServerInfo computingServerInfo)
						throws RemoteException {
		
		// The closing record is appended already marked unavailable, and earlier records for the
		// same address are also marked unavailable, so after a logout no record for it is
		// available.
		computingServerInfo.setAvailable(false);
		String ip_port_ComputingServer = computingServerInfo.getComputingServerIP()
									   + ":"
									   + computingServerInfo.getComputingServerPort();
		System.out.println("computingServerInfo: " + ip_port_ComputingServer);
		if(computingServerInfoList != null){
			for(int i = 0; i < computingServerInfoList.size(); i++){
				boolean b1 = computingServerInfo.getComputingServerIP()
										. equals(computingServerInfoList.get(i).getComputingServerIP());
				boolean b2 = computingServerInfo.getComputingServerPort()
							== computingServerInfoList.get(i).getComputingServerPort();
				if(b1 && b2){
					computingServerInfoList.get(i).setAvailable(false);
				}
			}
		}
		
		computingServerInfoList.add(computingServerInfo);
		
		// The log line uses the logout time from the record instead of the server clock.
		DatabaseServer_JF.writeToDatabaseServer(
				computingServerInfo.getComputingServerLogoutTime() 
				+ "# 运算服务器: " 
				+ ip_port_ComputingServer
				+ " 已经关闭, 退出了本服务器。。。");
		
	}//endof sendComputingServerClosingInfoToDatabaseServer
	
	/**
	 * 向相应的管理服务器发送在本数据服务器中登录了的运算服务器列表。
	 */
	public List<ComputingServerInfo> getComputingServerInfoListFromDatabaseServer()
															throws RemoteException{
		
		//在列表的锁内复制一份，发送时不会与登录、退出同时读写
		return new ArrayList<ComputingServerInfo>(computingServerInfoList);
	}

	/**
	 * 将传过来的数据包结果文件保存在数据服务器的“resultFiles”文件夹下。
	 */
	public Boolean sendDataInfoPackagesXmlToDatabaseServer
				(ComputingServerInfo computingServerInfo,
				List<DataInfoPackage> listDataInfoPackage) throws RemoteException {
		
		// true is returned when a file with this name already existed and nothing was written;
		// false means the file has just been written.
		Boolean bFileExist = false;
		
		String path = System.getProperty("user.dir");	
		path = path + "/" + "resultFiles";
		// The folder sits under the process working directory (user.dir), so its location depends
		// on where the server was started.
		FileAndDirUtil.createDir(path);
		
		// The name is built from the first package only: IP "host", port 2000, database "db" and
		// code "7" give "host_2000$db#FRR$7.xml". An empty list makes get(0) throw.
		String fileName =  computingServerInfo.getComputingServerIP() 
								+ "_"
								+ computingServerInfo.getComputingServerPort()
								+ "$"
								+ listDataInfoPackage.get(0).getDatabaseName()
								+ "#"
								+ "FRR$"
								+ listDataInfoPackage.get(0).getIdentificationCode()
								+ ".xml";
		
		// The name parts come from the caller, so a name that would leave resultFiles is refused
		// with a RemoteException.
		if(!isInsideDir(path, path + "/" + fileName)){
			throw new RemoteException("Invalid result file name: " + fileName);
		}
		
		File file = new File(path);
		String[] files = file.list();
		
		// An exact name match stops the scan and marks the file as present.
		for(int i = 0; i < files.length; i++){
        	if(fileName.equals(files[i])){
        		bFileExist = true;
        		break;
        	}else{
        		bFileExist = false;
        	}
        }
		
		// An existing result file is never overwritten; only the first submission for a name is
		// written and logged.
		if(!bFileExist){
			String dirFileName = path + "/" + fileName;
			System.out.println("path=" + dirFileName);
			
			FileRelationMethod.writeDataPackageXmlFile(dirFileName, listDataInfoPackage);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String writingTime = df.format(new Date());
	        
	        String content = writingTime 
        		+ ": "
        		+ fileName
        		+ "已经写入本数据服务器！";
			DatabaseServer_JF.writeToDatabaseServer(content);
		}
		
		return bFileExist;
	}//endof sendDataInfoPackagesXmlToDatabaseServer
	
	/**
	 * Both paths are made canonical, and the target must begin with the base plus a separator. The
	 * base itself or a sibling such as "img2" beside "img" therefore does not count, and an
	 * IOException also counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	

	
	
	
}
