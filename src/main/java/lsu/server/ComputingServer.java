/*
 * Declares a server class whose constructor and main method do nothing.
 */
package lsu.server;

public class ComputingServer {
	public ComputingServer(){
	}
	
	public static void main(String[] args) {
		
	}
}
