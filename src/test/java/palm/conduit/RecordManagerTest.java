/*
 * Checks how RecordManager moves memo records between a list on the PC side and the memo database
 * of a connected handheld, with one sync mode or conflict case per test. Before each test the
 * database is opened and its handle is kept in db. Helpers write flagged records to it, build
 * PC-side records, and render a Vector, or the handheld's records, as a space-separated string in
 * which a star marks any record still carrying a flag. Each test compares two things against such
 * strings: the PC list that the manager returns or changes in place, and the handheld's contents.
 */
package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class RecordManagerTest extends HandheldCase
{
  /**
   * Handle of the opened memo database, set anew before each test; the helpers and every manager
   * work through it.
   */
  int db;
  SyncProperties props = new SyncProperties();
  /**
   * Collects the records that the manager archives during a sync.
   */
  Vector archived = new Vector();

  @Before public void open() throws Exception
  {
    db = SyncManager.openDB( "MemoDB", 0, -32 );
  }

  /**
   * A new manager on each call shares props, so a test can change props before it syncs.
   */
  RecordManager manager()
  {
    return new RecordManager( props, db, MemoRecord.class );
  }

  /** A memo written to the handheld with the flags given ("dirty", "deleted", "archived") */
  MemoRecord onHandheld( String text, String flag ) throws Exception
  {
    MemoRecord rec = memo( text );
    // At most one flag ends up set, because flag is compared with three different words; "" writes
    // a clean record.
    rec.setIsModified( flag.equals( "dirty" ) );
    rec.setIsDeleted( flag.equals( "deleted" ) );
    rec.setIsArchived( flag.equals( "archived" ) );
    // The id that the handheld assigns is kept in rec, so edited() can reuse it later.
    SyncManager.writeRec( db, rec );
    return rec;
  }

  /** A PC memo of the id, modified */
  static MemoRecord edited( MemoRecord hh, String text )
  {
    MemoRecord rec = memo( text );
    rec.setId( hh.getId() );
    rec.setIsModified( true );
    return rec;
  }

  static MemoRecord created( String text )
  {
    MemoRecord rec = memo( text );
    rec.setIsNew( true );
    return rec;
  }

  static Vector records( MemoRecord... memos )
  {
    Vector records = new Vector();
    for ( MemoRecord memo : memos ) records.addElement( memo );
    return records;
  }

  /** The memos of the records, those with a flag set marked by a star */
  static String memos( Vector records )
  {
    String memos = "";
    for ( int i = 0; i < records.size(); i++ )
    {
      MemoRecord rec = (MemoRecord)records.elementAt( i );
      boolean flagged = rec.isModified() || rec.isNew() || rec.isDeleted() || rec.isArchived();
      // For example, a clean a and a dirty b give "a b*".
      memos += ( i > 0 ? " " : "" ) + rec.getMemo() + ( flagged ? "*" : "" );
    }
    return memos;
  }

  /** The memos on the handheld, in order */
  String handheld() throws Exception
  {
    Vector records = new Vector();
    // Reads by index from 0 up to the record count, so the string follows the handheld's storage
    // order.
    for ( int i = 0; i < SyncManager.getDBRecordCount( db ); i++ )
    {
      MemoRecord rec = new MemoRecord();
      rec.setIndex( i );
      SyncManager.readRecordByIndex( db, rec );
      records.addElement( rec );
    }
    return memos( records );
  }

  @Test public void copyPCRecordsReplacesTheHandheld() throws Exception
  {
    onHandheld( "old", "" );
    MemoRecord a = created( "a" );
    a.setId( 77 );
    Vector pc = manager().copyPCRecords( records( a, created( "b" ) ) );
    assertEquals( "a b", memos( pc ) );
    assertEquals( "a b", handheld() );
    // The PC-side id 77 is expected to be replaced by the id the handheld gives.
    assertTrue( a.getId() != 77 );
  }

  @Test public void copyHHRecordsDropsDeletedRecords() throws Exception
  {
    onHandheld( "a", "" );
    onHandheld( "b", "deleted" );
    onHandheld( "c", "dirty" );
    // The deleted b is dropped on both sides, and the dirty c comes back unflagged.
    assertEquals( "a c", memos( manager().copyHHRecords() ) );
    assertEquals( "a c", handheld() );
  }

  @Test public void fastSyncExchangesChanges() throws Exception
  {
    MemoRecord a = onHandheld( "a", "" );
    onHandheld( "b", "dirty" );
    Vector pc = records( edited( a, "A" ), created( "c" ) );
    manager().fastSyncData( pc, archived );
    // The handheld's dirty b is appended after the PC's own records, while on the handheld the new
    // c goes after b.
    assertEquals( "A c b", memos( pc ) );
    assertEquals( "A b c", handheld() );
  }

  @Test public void slowSyncComparesEveryRecord() throws Exception
  {
    MemoRecord a = onHandheld( "a", "" );
    onHandheld( "b", "" );
    MemoRecord pcA = memo( "a" );
    pcA.setId( a.getId() );
    // pcA carries no flags and matches the handheld's a, so it is kept as it is; null passes no
    // backup list.
    Vector pc = manager().slowSyncData( records( pcA, created( "c" ) ), archived, null );
    assertEquals( "a b c", memos( pc ) );
    assertEquals( "a b c", handheld() );
  }

  @Test public void pcEditBeatsHandheldArchiveAndDelete() throws Exception
  {
    MemoRecord x = onHandheld( "x", "archived" );
    MemoRecord y = onHandheld( "y", "deleted" );
    Vector pc = records( edited( x, "x2" ), edited( y, "y2" ) );
    manager().fastSyncData( pc, archived );
    assertEquals( "x2 y2", memos( pc ) );
    // Both PC edits win over the handheld's archive and delete, nothing is archived, and on the
    // handheld y2 is expected before x2.
    assertEquals( "y2 x2", handheld() );
    assertEquals( 0, archived.size() );

    MemoRecord z = onHandheld( "z", "deleted" );
    // The same rule holds in a slow sync: the PC edit of a record deleted on the handheld is
    // written back.
    assertEquals( "y2 x2 z2", memos( manager().slowSyncData( records( edited( z, "z2" ) ), archived, null ) ) );
    assertEquals( "y2 x2 z2", handheld() );
  }

  @Test public void bothSidesModified() throws Exception
  {
    MemoRecord x = onHandheld( "x-hh", "dirty" );
    MemoRecord y = onHandheld( "same", "dirty" );
    MemoRecord pcX = edited( x, "x-pc" );
    Vector pc = records( pcX, edited( y, "same" ) );
    manager().fastSyncData( pc, archived );
    // When the two sides edit differently, both are kept and the PC list gains x-hh; identical
    // edits of "same" merge into one record.
    assertEquals( "x-pc same x-hh", memos( pc ) );
    assertEquals( "x-hh same x-pc", handheld() );
    // The PC copy of a conflicting record must end with a new, nonzero id of its own.
    assertTrue( pcX.getId() != x.getId() && pcX.getId() != 0 );
  }

  @Test public void pcArchivesAndDeletes() throws Exception
  {
    MemoRecord x = onHandheld( "x", "" );
    MemoRecord pcX = memo( "x" );
    pcX.setId( x.getId() );
    pcX.setIsArchived( true );
    MemoRecord gone = created( "gone" );
    gone.setIsDeleted( true );
    Vector pc = records( pcX, gone, created( "kept" ) );
    manager().fastSyncData( pc, archived );
    // x, archived on the PC, leaves both sides and goes to archived; gone, which is new and
    // deleted at once, never reaches the handheld.
    assertEquals( "kept", memos( pc ) );
    assertEquals( "kept", handheld() );
    assertEquals( "x", memos( archived ) );
  }

  @Test public void firstDeviceTwoRestoresEveryPCRecord() throws Exception
  {
    // With firstDevice 2, each PC record is written back under its own id, here 40, rather than
    // under a newly assigned one.
    props.firstDevice = 2;
    MemoRecord lost = memo( "lost" );
    lost.setId( 40 );
    manager().fastSyncData( records( lost ), archived );
    MemoRecord read = new MemoRecord();
    read.setId( 40 );
    SyncManager.readRecordById( db, read );
    assertEquals( "lost", read.getMemo() );
  }

  @Test public void slowSyncChecksArchivedRecordsAgainstTheBackup() throws Exception
  {
    props.syncType = SyncProperties.SYNC_SLOW;
    MemoRecord x = onHandheld( "x", "archived" );
    MemoRecord backup = memo( "x" );
    backup.setId( x.getId() );
    // The backup x equals the handheld's archived x, so only the PC side counts as changed and x2
    // wins.
    Vector pc = manager().slowSyncData( records( edited( x, "x2" ) ), archived, records( backup ) );
    assertEquals( "x2", memos( pc ) );
    assertEquals( "x2", handheld() );

    MemoRecord y = onHandheld( "y", "archived" );
    backup.setId( y.getId() );
    // The backup, still "x", now differs from the archived y, so both sides count as changed: the
    // PC keeps y and y2, and the handheld keeps only x2 and y2.
    pc = manager().slowSyncData( records( edited( y, "y2" ) ), archived, records( backup ) );
    assertEquals( "x2 y y2", memos( pc ) );
    assertEquals( "x2 y2", handheld() );
  }
}
