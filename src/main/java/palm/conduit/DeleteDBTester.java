/*
 * Standalone program that opens a serial port, polls until a device connects, deletes the database
 * "MailDB" on card 0 and ends the sync session. The steps must run in order: connect first, then
 * SyncManager.sunwSyncInit, then deleteDB, then sunwSyncEndOfSync. Each failure is only printed,
 * and the run carries on to the next step.
 */
package palm.conduit;

import com.sun.pdasync.Transport.CTransportPAD;

public final class DeleteDBTester {
    
    public static CTransportPAD transport;
    public static final int DATA_IDENTIFIER = 0x44415441;
    
    /** FOR TESTING */
    public static void main (String [] args) {
        // initialize the palm connection
        transport = new CTransportPAD (false);
        long error = transport.MakePlatformSerialPort("/dev/term/a");
        if (error != 0) {
            System.out.println ("Error Making Platform Serial Port: "+error);
        }
        transport.m_padState = 16384;
		System.out.println("Establishing Connection ...");
        // Retries every 100 ms until PollConnection returns 0, with no timeout.
        while ((error = transport.PollConnection()) != 0) {
		    try {
			   Thread.sleep(100);
			} catch (InterruptedException e) {
				System.out.println(e);
			}
        }
        error = transport.EstablishConnection();
		if (error == 0)
			System.out.println("Connection Established");
		else
			System.out.println("Connection NOT! Established");

	    try{
			SyncManager.sunwSyncInit(transport);
		} catch(SyncException e) {
			System.out.println(e);
		}

	    try{
			int cardNo = 0;
            SyncManager.deleteDB("MailDB", cardNo);
        } catch(SyncException e) {
            System.out.println(e);
        }

	try {
	    Thread.sleep(100);
	} catch (InterruptedException e) {
		System.out.println(e);
	}
	
	try {
	    SyncManager.sunwSyncEndOfSync(0);
	} catch(SyncException e) {
	    System.out.println(e);
	}

	System.exit(0);
        
    }
}
