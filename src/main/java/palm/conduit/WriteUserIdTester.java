/*
 * Runs one device session in a fixed order: create a serial port, poll until a device answers,
 * establish the connection, initialize the sync manager over that transport, write one user
 * record, then end the sync and exit. Each failure is only printed, so later steps still run.
 */
package palm.conduit;

import com.sun.pdasync.Transport.CTransportPAD;

final public class WriteUserIdTester{

    public static CTransportPAD transport;

    public static void main(String[] args) {

    transport = new CTransportPAD(false);

    long err = 0;

    // A nonzero result is printed, but the program carries on with this port.
    err = transport.MakePlatformSerialPort("/dev/term/a");

    if( err != 0){
        System.out.println("Error Making Platform Serial Port: " + err);
    }

    transport.m_padState = 16384;

    System.out.println("Establishing Connection ...");
    // There is no timeout, so with no device answering this loop never ends.
    while( (err = transport.PollConnection()) != 0){

        try
        {
            // pause between connection polls
            Thread.sleep(100);
        }
        catch (InterruptedException e)
            {System.out.println(e);          }

    }

    err = transport.EstablishConnection();

    if ( err == 0){
        System.out.println("Connection Established");
    }
    else{
        System.out.println("Connection NOT! Established");
    }

    try {
        // If initialization fails, the exception is printed and writeUserID is still attempted.
        SyncManager.sunwSyncInit(transport);
    }
    catch(SyncException theException){
        System.out.println(theException);
    }
    UserInfo userInfo = new UserInfo( "sampleuser", "PASSWORD_PLACEHOLDER",  9);

    try
    {
        SyncManager.writeUserID(userInfo);
    }
    catch(SyncException theException) {System.out.println(theException);}

    try
    {
         // give the data write time to complete
         Thread.sleep(100);
    }
    catch (InterruptedException e)
          {System.out.println(e);          }

    try
    {
        SyncManager.sunwSyncEndOfSync(0);
    }
    catch(SyncException theException){ System.out.println(theException); }

    // Exits with status 0 even if earlier steps reported errors.
    System.exit(0);
}
}
