package palm.conduit;

import com.sun.pdasync.Transport.CTransportPAD;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Base of the tests that sync with a new handheld, kept in a temporary folder */
public abstract class HandheldCase
{
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  File file;

  @Before public void connect() throws Exception
  {
    file = new File( folder.getRoot(), "handheld.dat" );
    connect( file );
  }

  @After public void endSync()
  {
    // Ending a session that already ended or never started throws. Teardown ignores it so it
    // cannot hide the test's own result.
    try { SyncManager.sunwSyncEndOfSync( 0 ); } catch ( SyncException e ) {}
  }

  /** Opens a session as the programs do, with the handheld in the file */
  static void connect( File file ) throws SyncException
  {
    // Set before the transport is built, so the session works on the handheld in this file.
    System.setProperty( "handheld", file.getPath() );
    CTransportPAD transport = new CTransportPAD( false );
    transport.MakePlatformSerialPort( "/dev/term/a" );
    transport.EstablishConnection();
    SyncManager.sunwSyncInit( transport );
  }

  static MemoRecord memo( String text )
  {
    MemoRecord memo = new MemoRecord();
    memo.setMemo( text );
    return memo;
  }
}
