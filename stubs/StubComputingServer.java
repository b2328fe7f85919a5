/*
 * 替身：运算服务器（stand-in computing server）。
 * 运算服务器是人脸识别系统中的另一个程序，本项目中只有它的占位类。这个文件只用来驱动本数据服务器的
 * 远程方法：它像运算服务器一样登录、取列表、请求一个数据包、交回结果文件、退出，并打印每个回答。
 *
 * 用法（先 mvn -B -q compile，并在数据服务器窗口中点击启动）：
 *   java -cp target/classes stubs/StubComputingServer.java <database> <from> <to> [数据服务器URL] [本机端口]
 * 数据服务器URL 默认为 rmi://127.0.0.1:1099/faceRecogDatabaseServer，本机端口默认为 2099。
 */
import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.rmi.FaceRecogComputingServerImpl;
import lsu.rmi.IFaceRecogDatabaseServer;

public class StubComputingServer extends FaceRecogComputingServerImpl {
	
	private static final long serialVersionUID = 1L;
	
	private final CountDownLatch received = new CountDownLatch(1);
	private final File folder;
	
	public StubComputingServer(int port) throws RemoteException {
		folder = new File("receivedImages_" + port);
	}
	
	/** 保存数据服务器发来的图片，并打印每张图片的文件名、字节数、性别和年龄 */
	public void saveImageFilesToComputingServer(ImageDataFromDatabase data) throws RemoteException {
		folder.mkdirs();
		try {
			for(int i = 0; i < data.getImageFileName().size(); i++){
				byte[] im = data.getImageFileData().get(i).getIm();
				Files.write(new File(folder, data.getImageFileName().get(i)).toPath(), im);
				System.out.println("收到图片: " + data.getImageFileName().get(i) + " " + im.length + " 字节, 性别 "
						+ data.getImageGenderData().get(i) + ", 年龄 " + data.getImageAgeData().get(i));
			}
		} catch (Exception e) {
			throw new RemoteException("保存图片失败", e);
		}
		received.countDown();
	}
	
	public static void main(String[] args) throws Exception {
		String url = args.length > 3 ? args[3] : "rmi://127.0.0.1:1099/faceRecogDatabaseServer";
		int port = args.length > 4 ? Integer.parseInt(args[4]) : 2099;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// 1. 在自己的注册表上发布 faceRecogComputingServer
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		LocateRegistry.createRegistry(port);
		StubComputingServer self = new StubComputingServer(port);
		Naming.rebind("rmi://127.0.0.1:" + port + "/faceRecogComputingServer", self);
		
		// 2. 登录数据服务器
		IFaceRecogDatabaseServer server = (IFaceRecogDatabaseServer) Naming.lookup(url);
		ComputingServerInfo info = new ComputingServerInfo();
		info.setComputingServerIP("127.0.0.1");
		info.setComputingServerPort(port);
		info.setComputingServerLoginTime(df.format(new Date()));
		server.sendComputingServerInfoToDatabaseServer(info);
		
		// 3. 数据集列表和运算服务器列表
		System.out.println("数据集列表: " + server.getDatabaseNameAndLengthListFromDatabaseServer());
		for(ComputingServerInfo c : server.getComputingServerInfoListFromDatabaseServer()){
			System.out.println("运算服务器: " + c.getComputingServerIP() + ":" + c.getComputingServerPort()
					+ " 可用=" + c.isAvailable() + " 登录=" + c.getComputingServerLoginTime()
					+ " 退出=" + c.getComputingServerLogoutTime());
		}
		
		// 4. 请求一个数据包并等待它到达
		DataInfoPackage p = new DataInfoPackage();
		p.setDatabaseName(args[0]);
		p.setFrom(Integer.parseInt(args[1]));
		p.setTo(Integer.parseInt(args[2]));
		p.setIp_port_ComputingServer("127.0.0.1:" + port);
		p.setIdentificationCode(args[1] + "-" + args[2]);
		server.getImageFileFromDatabaseServer(p);
		if(self.received.await(10, TimeUnit.SECONDS)){
			// 5. 交回结果文件
			System.out.println("结果文件已存在: " + server.sendDataInfoPackagesXmlToDatabaseServer(info, List.of(p)));
		}else{
			System.out.println("10 秒内没有收到数据包");
		}
		
		// 6. 退出
		info.setComputingServerLogoutTime(df.format(new Date()));
		server.sendComputingServerClosingInfoToDatabaseServer(info);
		System.out.println("已退出数据服务器");
		System.exit(0);
	}
}//endof StubComputingServer
