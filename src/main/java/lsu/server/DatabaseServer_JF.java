/*
 * Shows the database server window and runs the RMI data service from it, with main building the
 * window directly. A start click sends a folder scan to a pool thread, which formats each dataset
 * as name and length and hands the list to the event thread to replace the combo box items. The
 * click itself sets the RMI host name from the IP field, creates a registry on the port field's
 * port unless registryPorts already holds it, and rebinds a new FaceRecogDatabaseServerImpl under
 * the object-name field. A stop click unbinds that port and name through the IP field.
 * getDatabaseNameAndLength copies the combo items on the event thread, and writeToDatabaseServer
 * appends to the result area.
 */
package lsu.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lsu.dataStructure.DatabaseInfo;
import lsu.rmi.FaceRecogDatabaseServerImpl;
import lsu.rmi.IFaceRecogDatabaseServer;
import lsu.util.DataUtil;
import lsu.util.GetComputerInfo;

/**
 * 人脸数据集服务器：读取本地数据集列表，并通过 RMI 发布数据服务
 * */
public class DatabaseServer_JF implements Serializable {
	/**
	 * One scan is submitted here per start click, keeping the folder read off the event thread;
	 * the cached pool reuses idle threads and creates new ones as needed.
	 */
	static final ExecutorService exec = Executors.newCachedThreadPool(); // 创建一个线程池

	/**
	 * Set by createAndShowGUI and read on a pool thread at scan time, so the scan sees the folder
	 * text as it is when the task runs.
	 */
	static JTextField folder_text;
	/**
	 * Result area appended to by the start listener and writeToDatabaseServer; null until the
	 * window is built.
	 */
	static JTextArea jta;
	
	// 显示数据集列表
	static JComboBox<String> cmb = new JComboBox<String>();
	
	// 本程序已经创建了 RMI 注册表的端口，再次启动时在同一个注册表上绑定
	static Set<Integer> registryPorts = new HashSet<Integer>();
	
	/**
	 * Creates the window and both listeners; the listeners read the final fields and buttons
	 * declared in this method when they fire, not when they are created.
	 */
	private static void createAndShowGUI(){
		
		try {
			// Uses Nimbus if installed, otherwise the default look; any exception is printed and
			// construction continues.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) { 
				if ("Nimbus".equals(info.getName())) { 
					UIManager.setLookAndFeel(info.getClassName()); 
					break; 
				} 
			}
		} catch (Exception e) {
			System.out.println(e);
		} 
		// 让界面具有风格和样式
		JFrame.setDefaultLookAndFeelDecorated(true); // 设定布局样式
		JFrame frame = new JFrame("人脸数据集服务器端(Database Server)-- ( " + GetComputerInfo.getUserAndIP() + " )");
		frame.setSize(350, 200);
		// Closing the window ends the JVM and with it the registry this process created.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());

		// 第一行服务器启动与否
		JPanel panel = new JPanel();
		JLabel label1 = new JLabel("IP地址："); 
		panel.add(label1);
		final JTextField ip_text = new JTextField(10);
		ip_text.setText(GetComputerInfo.getIP());
		panel.add(ip_text);
		
		JLabel label2 = new JLabel("端口："); 
		panel.add(label2);
		final JTextField port_text = new JTextField(5);
		// The default 1099 is the value the start listener parses as the registry port.
		port_text.setText(String.valueOf(Registry.REGISTRY_PORT));
		port_text.setHorizontalAlignment(JTextField.CENTER);
		panel.add(port_text);
		
		JLabel label3 = new JLabel("对象名："); 
		panel.add(label3);
		final JTextField object_text = new JTextField(8);
		object_text.setText("faceRecogDatabaseServer");
		object_text.setHorizontalAlignment(JTextField.CENTER);
		panel.add(object_text);

        final JButton beginServerButton = new JButton("启动数据服务器");
        final JButton stopServerButton = new JButton("停止服务器");
        // Only start is clickable at first; the listeners swap the two only after their RMI call
        // succeeds.
        beginServerButton.setEnabled(true);
        stopServerButton.setEnabled(false);
        beginServerButton.setBounds(10,80, 80,25);
		beginServerButton.setBackground(new Color(0x73a1cd));
        stopServerButton.setBounds(10,80, 80,25);
		stopServerButton.setBackground(new Color(0x73a1cd));
		
        beginServerButton.addActionListener(
                new ActionListener() {
                    // Runs on the event thread: the scan is queued to the pool and the registry
                    // and binding steps below continue here without waiting for it.
                    public void actionPerformed(ActionEvent e) {
                    	/*
                    	 * 读取数据集列表
                    	 * */
						// 先初始化本地数据集列表
		    			if(!exec.isShutdown()){
							// 启动一个服务就初始化一次
							exec.execute(new Runnable(){
								@Override
								public void run() {
									// 读取本地的数据集
									List<DatabaseInfo> dataInfoList = DataUtil.getDatabaseNameAndSize(folder_text.getText());
									final List<String> items = new ArrayList<String>();
									// 初始化数据集
									for(int i = 0; i < dataInfoList.size(); i ++){
										DatabaseInfo di = dataInfoList.get(i);
										String databaseName = di.getDatabaseName();
										// Keeps only the text after the last backslash; when there
										// is none, lastIndexOf gives -1, the start index is 0 and
										// the whole name is kept.
										databaseName = databaseName.substring(databaseName.lastIndexOf("\\") + 1);
										long length = di.getDatabaseLength();
										System.out.println(databaseName + " : " + length);
										// Entries have the form "name : length", e.g. "orl : 400".
										items.add(databaseName + " : " + length);
									}
									// 在事件分派线程中先清空再填入列表，所以每次启动只列出一次
									SwingUtilities.invokeLater(new Runnable(){
										// Runs later on the event thread, the only thread that
										// changes cmb; the pool thread only fills the local list.
										public void run(){
											cmb.removeAllItems();
											for(String item : items){
												cmb.addItem(item);
											}
										}
									});
								}
		    				});
		    			}
                    	
                    	// Integer.parseInt below throws NumberFormatException for a non-numeric
                    	// port; neither catch handles it, so the listener stops before the
                    	// registry and binding steps and the buttons stay unchanged.
                    	try {
                			// RMI puts this host name into stubs exported after it is set, so the
                			// IP field's value is applied before the remote object is created and
                			// bound.
                			System.setProperty("java.rmi.server.hostname",
                					ip_text.getText());
                			// The registry runs inside this JVM on the port field's port and lives
                			// until the process exits; a later start binds on it again.
                			int port = Integer.parseInt(port_text.getText());
                			// Creating a registry twice on one port would throw ExportException, a
                			// RemoteException, and skip the binding; the set lets a later start on
                			// the same port reuse the registry made earlier, while a new port gets
                			// its own registry.
                			if(!registryPorts.contains(port)){
                				LocateRegistry.createRegistry(port);
                				registryPorts.add(port);
                			}
                			// The bind URL reads the port and name fields, as the stop button does.
                			String ip_port_databaseServer = "rmi://localhost:" + port + "/" + object_text.getText();
                			System.out.println(ip_port_databaseServer);
                			IFaceRecogDatabaseServer faceRecogDatabaseServer = new FaceRecogDatabaseServerImpl();
                			// rebind overwrites an earlier binding of the same name, so starting
                			// again after a stop does not fail with AlreadyBoundException.
                			Naming.rebind(ip_port_databaseServer, faceRecogDatabaseServer);
                			
                			// These run only if binding succeeded.
                			beginServerButton.setEnabled(false);
                			stopServerButton.setEnabled(true);
                			jta.append("\n" + "本数据服务器 "+ ip_text.getText() + ":" + port_text.getText() + " 已启动。。。。。。");
                		} catch (RemoteException ex) {
                			// Either exception is only printed; the buttons keep their state, so
                			// start stays clickable for another try.
                			ex.printStackTrace();
                		} catch (MalformedURLException ex) {
                			ex.printStackTrace();
                		}
                    	}
                });
        panel.add(beginServerButton);

        stopServerButton.setBounds(10,80, 80,25);
        stopServerButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	String ip = "rmi://" + ip_text.getText();
                    	String port = ":" + port_text.getText();
                        // unbind removes only the registry entry; the remote object stays exported
                        // and the registry keeps running.
                        try {
                        	// 注销服务
                        	Naming.unbind(ip + port + "/" + object_text.getText());
                        	
							beginServerButton.setEnabled(true);
							stopServerButton.setEnabled(false);
                        } catch (Exception e1) {
                               // On any failure, e.g. NotBoundException for a name that is not
                               // bound, the buttons are left as they were; the log line below
                               // prints either way.
                               e1.printStackTrace();
                        }
                        System.out.println("停止服务器: " + ip + port + "/" + object_text.getText());
                    }
                });
		panel.add(stopServerButton);
        
        frame.add(panel, BorderLayout.NORTH);
        
		/*
		 * 人脸数据集所在目录
		 * */
		JPanel serverLayout = new JPanel();
		JLabel label_folder = new JLabel("人脸数据集所在目录: ");
		folder_text = new JTextField(16);
		folder_text.setFont(new Font("楷体", Font.BOLD, 16));
		// Passed unchanged to DataUtil on each scan, so edits to this field take effect at the
		// next start click.
		folder_text.setText("E:/ImagesData/img/");
		serverLayout.add(label_folder);
		serverLayout.add(folder_text);
		frame.add(serverLayout, BorderLayout.WEST);
		
		/*
		 * 人脸数据集列表
		 * */
		JPanel cmbLayout = new JPanel();
		JLabel label_cmb = new JLabel("人脸数据集列表: ");
		cmbLayout.add(label_cmb);
		cmbLayout.add(cmb);
		// Adds the static cmb, filled by scans and read by getDatabaseNameAndLength.
		frame.add(cmbLayout, BorderLayout.CENTER); 
		
		// 创建结果面板，将多行文本输入框添加到面板，然后再添加到框架
		// 注意，JTextArea 的第二个参数表示行数，第三个参数表示列数
		JPanel jta_panel = new JPanel();
		jta = new JTextArea("结果: ", 12, 72);
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setForeground(Color.BLACK);
		jta.setFont(new Font("楷体",Font.BOLD, 16));
		jta.setBackground(Color.LIGHT_GRAY);
		JScrollPane jsp = new JScrollPane(jta);
		// Preferred size follows from 12 rows and 72 columns in the chosen font.
		Dimension size = jta.getPreferredSize();
		jsp.setBounds(110, 90, size.width, size.height);
		jta_panel.add(jsp);
		frame.add(jta_panel, BorderLayout.SOUTH);
		
		frame.setSize(500, 800); 
		// pack replaces these sizes with the preferred size, leaving only the 600, 200 location
		// from setBounds.
		frame.setBounds(600, 200, 400, 100);
		frame.pack(); // 自动调整组件大小
		frame.setVisible(true);
	}
	
	// 返回当前数据集的 名称和大小
	public static List<String> getDatabaseNameAndLength(){
		// 获取本地人脸数据集的名称和大小		
		List<String> list = new ArrayList<String>();
		// This returns a copy of the combo box items, read on the event thread that fills them. It
		// is empty until a start click's scan has added entries.
		try {
			// Blocks until the copy finishes on the event thread; it must not be called on that
			// thread, where invokeAndWait throws an Error that the Exception catch does not
			// handle.
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					for(int i = 0; i < cmb.getItemCount(); i ++){
						list.add(cmb.getItemAt(i));
					}
				}
			});
		} catch (Exception e) {
			// If the wait is interrupted or the copy throws, the partly filled or empty list is
			// still returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 向结果区追加一行消息
	 * */
	public static void writeToDatabaseServer(String content){
		// jta is null until createAndShowGUI has run; each message goes on a new line after the
		// existing text.
		jta.append("\n" + content);
	}
	
	public static void main(String[] args) {
		// Builds and shows the window on the thread that calls main; DatabaseServer.main also
		// lands here, so both entry points open this same window.
		createAndShowGUI();
	}
}
