/*
 * Acts as a computing server against a database server that is started through the shared window
 * on a free port. It logs in, logs out, asks for an image package and hands in result lists,
 * checking both the RMI answers and the log text. One test publishes its own receiver on a second
 * registry so the server can push images back to it. The server's list of computing servers lives
 * for the whole class, so each test uses a different computing-server port.
 */
package lsu.server;

import static lsu.server.DatabaseServerWindowTest.click;
import static lsu.server.DatabaseServerWindowTest.field;
import static lsu.server.DatabaseServerWindowTest.find;
import static lsu.server.DatabaseServerWindowTest.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;
import lsu.rmi.FaceRecogComputingServerImpl;
import lsu.rmi.IFaceRecogDatabaseServer;

/**
 * 通过窗口启动数据服务器，再像运算服务器一样经 RMI 调用它的远程方法。
 */
public class RemoteCallsTest {
	
	static IFaceRecogDatabaseServer server;
	
	@BeforeClass
	public static void startServer() throws Exception {
		// Reuses the window setup, which also writes the orl and yale datasets.
		DatabaseServerWindowTest.openWindow();
		Files.createDirectories(new File("E:/ImagesData/img_attr").toPath());
		// Three values per file, one for each orl image from a.jpg to c.jpg, in file order.
		Files.write(new File("E:/ImagesData/img_attr/orl_gender.txt").toPath(), "1\n0\n1\n".getBytes());
		Files.write(new File("E:/ImagesData/img_attr/orl_age.txt").toPath(), "23\n45\n67\n".getBytes());
		// A free port keeps this class's registry apart from the default 1099 that the window
		// tests use.
		int port = freePort();
		field(1).setText(String.valueOf(port));
		click("启动数据服务器");
		server = (IFaceRecogDatabaseServer) Naming.lookup("rmi://127.0.0.1:" + port + "/faceRecogDatabaseServer");
	}
	
	@Test
	public void loginKeepsTheServerAndMarksOlderEntriesUnavailable() throws Exception {
		server.sendComputingServerInfoToDatabaseServer(info(5001, "2026-01-01 10:00:00"));
		server.sendComputingServerInfoToDatabaseServer(info(5001, "2026-01-01 11:00:00"));
		List<ComputingServerInfo> list = server.getComputingServerInfoListFromDatabaseServer();
		// Entries pile up across tests, so the test takes the last two rather than fixed
		// positions.
		ComputingServerInfo older = list.get(list.size() - 2), newer = list.get(list.size() - 1);
		assertEquals("2026-01-01 10:00:00", older.getComputingServerLoginTime());
		assertFalse(older.isAvailable());
		assertTrue(newer.isAvailable());
		assertTrue(resultArea().contains("2026-01-01 11:00:00# 运算服务器: 127.0.0.1:5001 登录了本服务器。。。"));
	}
	
	@Test
	public void logoutIsShown() throws Exception {
		ComputingServerInfo info = info(5002, "2026-01-01 10:00:00");
		server.sendComputingServerInfoToDatabaseServer(info);
		info.setComputingServerLogoutTime("2026-01-01 12:00:00");
		server.sendComputingServerClosingInfoToDatabaseServer(info);
		assertTrue(resultArea().contains("2026-01-01 12:00:00# 运算服务器: 127.0.0.1:5002 已经关闭, 退出了本服务器。。。"));
	}
	
	@Test
	public void packageIsSentInNameOrderWithGenderAndAge() throws Exception {
		BlockingQueue<ImageDataFromDatabase> received = new LinkedBlockingQueue<ImageDataFromDatabase>();
		int port = freePort();
		// The database server is expected to look up faceRecogComputingServer at the package's
		// ip:port and call saveImageFilesToComputingServer, which here only queues the data.
		LocateRegistry.createRegistry(port).rebind("faceRecogComputingServer", new FaceRecogComputingServerImpl(){
			private static final long serialVersionUID = 1L;
			public void saveImageFilesToComputingServer(ImageDataFromDatabase data){
				received.add(data);
			}
		});
		server.getImageFileFromDatabaseServer(pack("orl", 1, 3, port));
		// The call can arrive on an RMI thread, so a blocking queue hands the data over, with a 10
		// s limit.
		ImageDataFromDatabase data = received.poll(10, TimeUnit.SECONDS);
		// Names come back in name order and attribute values in file order, aligned by index.
		assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), data.getImageFileName());
		assertEquals(2, data.getImageFileData().get(1).getIm().length);
		assertEquals(Arrays.asList(1, 0, 1), data.getImageGenderData());
		assertEquals(Arrays.asList(23, 45, 67), data.getImageAgeData());
		assertEquals("orl", data.getDataInfoPackage().getDatabaseName());
		
		// ../x 指向数据目录之外的一个真实数据集，必须被拒绝
		Files.createDirectories(new File("E:/ImagesData/x").toPath());
		// Creates a real dataset x beside img with matching attribute files, so the refusal can
		// only come from the name itself.
		for(String f : new String[]{"x/a.jpg", "x_gender.txt", "x_age.txt"}){
			Files.write(new File("E:/ImagesData", f).toPath(), "1".getBytes());
		}
		server.getImageFileFromDatabaseServer(pack("../x", 1, 1, port));
		assertNull(received.poll(2, TimeUnit.SECONDS));
	}
	
	@Test
	public void resultFileIsWrittenOnceAndMayNotLeaveResultFiles() throws Exception {
		ComputingServerInfo info = info(5003, "");
		List<DataInfoPackage> list = Arrays.asList(pack("orl", 1, 3, 5003));
		// The expected file name joins the server's ip_port, the database name and the package's
		// identification code.
		String name = "127.0.0.1_5003$orl#FRR$code.xml";
		// Deleting the file first makes the first call see no file and return false. The second
		// call returns true because the file now exists.
		Files.deleteIfExists(new File("resultFiles", name).toPath());
		assertFalse(server.sendDataInfoPackagesXmlToDatabaseServer(info, list));
		String xml = new String(Files.readAllBytes(new File("resultFiles", name).toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<databaseName>orl</databaseName>") && xml.contains("<to>3</to>")
				&& xml.contains("<ip_port_ComputingServer>127.0.0.1:5003</ip_port_ComputingServer>"));
		assertTrue(resultArea().contains(": " + name + "已经写入本数据服务器！"));
		assertTrue(server.sendDataInfoPackagesXmlToDatabaseServer(info, list));
		
		try {
			// A database name containing ../ segments must raise a RemoteException instead of
			// writing outside resultFiles.
			server.sendDataInfoPackagesXmlToDatabaseServer(info, Arrays.asList(pack("a/../../b", 1, 1, 5003)));
			fail("a name outside resultFiles was accepted");
		} catch (RemoteException e) {
			assertTrue(e.getMessage().contains("Invalid result file name"));
		}
	}
	
	static ComputingServerInfo info(int port, String loginTime){
		ComputingServerInfo info = new ComputingServerInfo();
		info.setComputingServerIP("127.0.0.1");
		info.setComputingServerPort(port);
		info.setComputingServerLoginTime(loginTime);
		return info;
	}
	
	/**
	 * Every package carries the identification code "code", which is why it appears in the result
	 * file name above.
	 */
	static DataInfoPackage pack(String database, int from, int to, int port){
		DataInfoPackage p = new DataInfoPackage();
		p.setDatabaseName(database);
		p.setFrom(from);
		p.setTo(to);
		p.setIp_port_ComputingServer("127.0.0.1:" + port);
		p.setIdentificationCode("code");
		return p;
	}
	
	static String resultArea(){
		return find(JTextArea.class).get(0).getText();
	}
}
