/*
 * Drives the database server through the window its main opens. openWindow writes two small
 * datasets and finds the content pane by frame title, and the helpers locate fields, buttons and
 * the combo box by walking the component tree. The tests type into fields, click buttons on the
 * event thread, and then check the combo list, the log area, button states and the RMI registry.
 * The static window is shared, including with RemoteCallsTest, so each test ends by stopping the
 * server.
 */
package lsu.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import lsu.rmi.IFaceRecogDatabaseServer;

/**
 * 通过 main 打开的窗口测试数据服务器的启动：找到窗口中的组件，点击按钮。
 */
public class DatabaseServerWindowTest {
	
	/**
	 * The expected combo entries, "name : count", matching the datasets openWindow creates with 3
	 * and 2 files.
	 */
	static final List<String> DATASETS = Arrays.asList("orl : 3", "yale : 2");
	static Container window;
	static File data = new File("E:/ImagesData/img").getAbsoluteFile();
	
	@BeforeClass
	public static void openWindow() throws Exception {
		makeDataset("orl", 3);
		makeDataset("yale", 2);
		// main must have shown the frame by the time it returns. The loop keeps the content pane
		// of the last frame whose title contains "Database Server".
		DatabaseServer.main(new String[0]);
		for(Frame f : Frame.getFrames()){
			if(f.getTitle().contains("Database Server")){
				window = ((JFrame) f).getContentPane();
			}
		}
		field(0).setText("127.0.0.1");
	}
	
	@Test
	public void startListsDatasetsAndServesTheList() throws Exception {
		field(3).setText(data.getPath());
		click("启动数据服务器");
		assertEquals(DATASETS, waitForList(DATASETS.size()));
		IFaceRecogDatabaseServer server = (IFaceRecogDatabaseServer)
				Naming.lookup("rmi://localhost:1099/faceRecogDatabaseServer");
		assertEquals(DATASETS, server.getDatabaseNameAndLengthListFromDatabaseServer());
		assertTrue(find(JTextArea.class).get(0).getText().contains("本数据服务器 127.0.0.1:1099 已启动"));
		assertFalse(button("启动数据服务器").isEnabled());
		click("停止服务器");
	}
	
	@Test
	public void stopUnbindsAndStartAgainListsEachDatasetOnce() throws Exception {
		field(3).setText(data.getPath());
		click("启动数据服务器");
		click("停止服务器");
		assertTrue(button("启动数据服务器").isEnabled());
		assertFalse(button("停止服务器").isEnabled());
		assertNotBound("rmi://localhost:1099/faceRecogDatabaseServer");
		
		click("启动数据服务器");
		assertEquals(DATASETS, waitForList(DATASETS.size()));
		Naming.lookup("rmi://localhost:1099/faceRecogDatabaseServer");
		click("停止服务器");
		
		// A folder that does not exist must give an empty list, which matches DataUtil returning
		// nothing when listFiles gives null.
		field(3).setText(new File(data, "missing").getPath());
		click("启动数据服务器");
		assertEquals(Arrays.asList(), waitForList(0));
		click("停止服务器");
	}
	
	@Test
	public void startAndStopUseThePortAndNameFields() throws Exception {
		// With a fresh free port, the lookup below can only succeed if the server really used the
		// port field.
		int port = freePort();
		field(1).setText(String.valueOf(port));
		field(2).setText("otherName");
		click("启动数据服务器");
		Naming.lookup("rmi://127.0.0.1:" + port + "/otherName");
		assertTrue(find(JTextArea.class).get(0).getText().contains("127.0.0.1:" + port + " 已启动"));
		click("停止服务器");
		assertNotBound("rmi://127.0.0.1:" + port + "/otherName");
		// The window is shared across tests, so the default port and name are put back.
		field(1).setText("1099");
		field(2).setText("faceRecogDatabaseServer");
	}
	
	static void assertNotBound(String url) throws Exception {
		try {
			Naming.lookup(url);
			fail(url + " is still bound");
		} catch (NotBoundException e) {
		}
	}
	
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
	
	static void makeDataset(String name, int n) throws Exception {
		File dir = new File(data, name);
		dir.mkdirs();
		for(int i = 0; i < n; i++){
			// File i gets i+1 zero bytes, so a.jpg has 1 byte and b.jpg has 2, which
			// RemoteCallsTest checks.
			Files.write(new File(dir, (char) ('a' + i) + ".jpg").toPath(), new byte[i + 1]);
		}
	}
	
	/**
	 * The index follows depth-first component order, so field numbers shift if the layout changes.
	 */
	static JTextField field(int i){
		return find(JTextField.class).get(i);
	}
	
	static JButton button(String text){
		for(JButton b : find(JButton.class)){
			if(b.getText().equals(text)){
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
	
	static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(text).doClick());
	}
	
	/** 等待数据集列表有 n 项（扫描在线程池中进行），返回列表 */
	static List<String> waitForList(int n) throws Exception {
		List<String> items = new ArrayList<String>();
		// Polls up to 30 times at 300 ms intervals, about 9 s in all. If n is never reached, the
		// last snapshot is returned so the assertion shows it.
		for(int t = 0; t < 30; t++){
			Thread.sleep(300);
			JComboBox<?> cmb = find(JComboBox.class).get(0);
			items.clear();
			for(int i = 0; i < cmb.getItemCount(); i++){
				items.add((String) cmb.getItemAt(i));
			}
			if(items.size() == n){
				break;
			}
		}
		return items;
	}
	
	static <T> List<T> find(Class<T> type){
		List<T> found = new ArrayList<T>();
		collect(window, type, found);
		return found;
	}
	
	static <T> void collect(Container c, Class<T> type, List<T> found){
		for(Component child : c.getComponents()){
			if(type.isInstance(child)){
				found.add(type.cast(child));
			}else if(child instanceof Container){
				collect((Container) child, type, found);
			}
		}
	}
}
