/*
 * Runs a one-off database-creation check against a handheld over a serial port. It opens the port,
 * polls until the transport reports a connection, establishes it, starts a sync session through
 * SyncManager, asks it to create a database named NewDB, and ends the sync. Each error is printed
 * and the run goes on to the next step, then exits with status 0.
 */
package palm.conduit;

import com.sun.pdasync.Transport.CTransportPAD;

public final class CDbCreateDBTester
{
  public static CTransportPAD transport;
  public static final int DATA_IDENTIFIER = 0x44415441;

  public static void main( String[] args )
  {
    transport = new CTransportPAD( false );
    
    long err = transport.MakePlatformSerialPort( "/dev/term/a" );
    if ( err != 0 ) System.out.println( "Error Making Platform Serial Port: " + err );

    transport.m_padState = 16384;

    System.out.println( "Establishing Connection ..." );
    // Polls every 100 ms with no limit on attempts, so the program waits here until PollConnection
    // returns 0.
    while ( ( err = transport.PollConnection() ) != 0 )
    {
      try { Thread.sleep( 100 ); } catch ( java.lang.InterruptedException e ) { System.out.println( e ); }
    }

    err = transport.EstablishConnection();
    if ( err == 0 )
    {
      System.out.println( "Connection Established" );
    }
    else
    {
      System.out.println( "Connection NOT! Established" );
    }

    try
    {
      SyncManager.sunwSyncInit( transport );
    }
    catch ( SyncException e )
    {
      System.out.println( e );
    }

    try
    {
      SyncManager.createDB( 1702391925, 0, 0, "NewDB", DATA_IDENTIFIER );
    }
    catch ( SyncException e )
    {
      System.out.println( e );
    }

    try { Thread.sleep( 100 ); } catch ( java.lang.InterruptedException e ) { System.out.println( e ); }

    try
    {
      SyncManager.sunwSyncEndOfSync( 0 );
    }
    catch ( SyncException e )
    {
      System.out.println( e );
    }

    System.exit( 0 );
  }
}
