/*
 * Exports an RMI remote object for the admin-client interface, which declares no remote methods.
 */
package lsu.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class FaceRecogAdminClientImpl extends UnicastRemoteObject implements IFaceRecogAdminClient{

	private static final long serialVersionUID = 4077329331699640331L;
	
	public FaceRecogAdminClientImpl() throws RemoteException {
		super();
	}
}
