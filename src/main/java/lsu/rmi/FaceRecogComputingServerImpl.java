/*
 * Exports the computing-server remote interface as an RMI object. The database server looks this
 * object up under the name "faceRecogComputingServer" and hands it a filled ImageDataFromDatabase
 * through saveImageFilesToComputingServer. The method bodies shown here do no work with their
 * arguments.
 */
package lsu.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.ImageDataFromDatabase;

public class FaceRecogComputingServerImpl  extends UnicastRemoteObject implements IFaceRecogComputingServer{
	
	private static final long serialVersionUID = 4077329331699640331L;
	
	/**
	 * Calling the UnicastRemoteObject constructor exports the object on an anonymous port, and a
	 * failed export surfaces as RemoteException.
	 */
	public FaceRecogComputingServerImpl() throws RemoteException {
		super();
	}

	public void getImageFileFromDatabaseServer(final DataInfoPackage dataInfoPackage)
			throws RemoteException {
		
	}

	public void saveImageFilesToComputingServer(ImageDataFromDatabase imageDataFromDatabase)
			throws RemoteException {
		
		
		 
	}//endof saveImageFilesToComputingServer


}
