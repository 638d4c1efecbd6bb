/*
 * Runs one sync of the handheld's MemoDB against memos from the command line. It connects a serial
 * transport, starts the sync session and log, prints MemoDB's categories, builds the PC records,
 * and lets a RecordManager run the sync type given as the first argument. It then prints the
 * resulting PC records and the archived count, logs, and ends the session. Every SyncManager call
 * must fall between sunwSyncInit and sunwSyncEndOfSync.
 */
import com.sun.pdasync.Transport.CTransportPAD;

import palm.conduit.Category;
import palm.conduit.Log;
import palm.conduit.MemoRecord;
import palm.conduit.RecordManager;
import palm.conduit.SyncManager;
import palm.conduit.SyncProperties;

import java.util.Vector;

/**
 * Example conduit: synchronizes the handheld's MemoDB with the memos given on the command line,
 * which stand for the PC side, and prints the PC records that result.
 */
public final class MemoSync
{
  @SuppressWarnings( "unchecked" )
  public static void main( String[] args )
    throws Exception
  {
    // With no arguments there is no sync type, so the program prints usage and returns before it
    // opens the port.
    if ( args.length == 0 )
    {
      System.out.println( "usage: MemoSync TYPE [memo ...]   (TYPE 0 fast, 1 slow, 2 handheld to PC, 3 PC to handheld)" );
      return;
    }
    CTransportPAD transport = new CTransportPAD( false );
    transport.MakePlatformSerialPort( "/dev/term/a" );
    transport.m_padState = 16384;
    while ( transport.PollConnection() != 0 ) Thread.sleep( 100 );
    if ( transport.EstablishConnection() != 0 ) System.out.println( "Connection NOT! Established" );
    SyncManager.sunwSyncInit( transport );
    Log.startSync();

    SyncProperties props = new SyncProperties();
    // parseInt throws NumberFormatException for a type that is not a number. A number that matches
    // none of the four sync constants runs no branch below, so the command-line memos print
    // unchanged.
    props.syncType = Integer.parseInt( args[0] );
    int db = SyncManager.openDB( "MemoDB", 0, -32 );

    // Categories whose name is empty are parsed but not printed.
    Vector categories = Category.parseCategories( SyncManager.readDBAppInfoBlock( db, "MemoDB" ) );
    for ( int i = 0; i < categories.size(); i++ )
    {
      String name = ( (Category)categories.elementAt( i ) ).getName();
      if ( name.length() > 0 ) System.out.println( "Category: " + name );
    }

    Vector pcRecords = new Vector();
    // Arguments after the type become PC records, each marked new; with only a type, the PC side
    // is empty.
    for ( int i = 1; i < args.length; i++ )
    {
      MemoRecord memo = new MemoRecord();
      memo.setMemo( args[i] );
      memo.setIsNew( true );
      pcRecords.addElement( memo );
    }

    Vector archived = new Vector();
    RecordManager manager = new RecordManager( props, db, MemoRecord.class );
    // Fast sync keeps the same pcRecords vector, while the other branches replace it with what the
    // manager returns. Only the fast and slow branches are given archived, so its count is 0 for
    // the copy types.
    if ( props.syncType == SyncProperties.SYNC_FAST ) manager.fastSyncData( pcRecords, archived );
    else if ( props.syncType == SyncProperties.SYNC_SLOW ) pcRecords = manager.slowSyncData( pcRecords, archived, new Vector() );
    else if ( props.syncType == SyncProperties.SYNC_HH_TO_PC ) pcRecords = manager.copyHHRecords();
    else if ( props.syncType == SyncProperties.SYNC_PC_TO_HH ) pcRecords = manager.copyPCRecords( pcRecords );

    for ( int i = 0; i < pcRecords.size(); i++ ) System.out.println( pcRecords.elementAt( i ) );
    System.out.println( "Archived: " + archived.size() );
    Log.AddEntry( "MemoSync: " + pcRecords.size() + " memos on the PC", Log.TEXT, true );
    Log.endSync();
    SyncManager.sunwSyncEndOfSync( 0 );
  }
}
