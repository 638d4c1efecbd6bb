/*
 * Exercises the SyncManager calls against a connected handheld, one area per test. The areas are:
 * creating, finding, listing and deleting databases; writing, reading, stepping through and
 * purging records; preferences and resources; the clock, user, versions and card facts; and the
 * messages of failed calls. The handheld holds four databases at the start, as the list lengths
 * show. Two tests end the session with sunwSyncEndOfSync, after which calls fail until connect is
 * called again. Each test checks results only through what the calls return or throw.
 */
package palm.conduit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.pdasync.Transport.Handheld;

import org.junit.Test;

public class SyncManagerTest extends HandheldCase
{
  /**
   * Type and creator codes kept as 32-bit ints; the database list is expected to print them in
   * hex.
   */
  static final int DATA = 0x44415441;
  static final int EXPU = 0x65787075;

  @Test public void databases() throws Exception
  {
    // createDB both creates and opens the database, so db can be used at once.
    int db = SyncManager.createDB( EXPU, 0, 0, "NewDB", DATA );
    SyncManager.writeRec( db, memo( "one" ) );
    SyncManager.writeDBSortInfoBlock( db, "NewDB", "1234".getBytes() );
    assertEquals( "1234", new String( SyncManager.readDBSortInfoBlock( db, "NewDB" ) ) );
    SyncDatabaseInfo info = SyncManager.readOpenDbInfo( (byte)-32, db );
    assertEquals( 1, info.numRecords );
    assertEquals( 4 + 4, info.totalBytes );
    // Both lookups report the size of the database they find; search flag 0x80 starts the type and
    // creator search from the first database.
    assertEquals( 1, SyncManager.findDbByName( (byte)-32, 0, "NewDB" ).numRecords );
    assertEquals( 1, SyncManager.findDbByTypeCreator( (byte)-32, (byte)0x80, DATA, EXPU ).numRecords );

    // Skips the first three databases of card 0; with the four present at the start plus NewDB
    // appended last, two remain, and list[1] is NewDB.
    DbList[] list = SyncManager.readDBList( 0, 3, true );
    assertEquals( 2, list.length );
    assertTrue( list[1].toString().startsWith( "NewDB flag: 0x0 type: 0x44415441 creator: 0x65787075" ) );

    int memoDb = SyncManager.openDB( "MemoDB", 0, -32 );
    // The categories parsed from the memo database's app info block are expected to name the
    // second one Business.
    assertEquals( "Business", ( (Category)Category.parseCategories( SyncManager.readDBAppInfoBlock( memoDb, "MemoDB" ) ).elementAt( 1 ) ).getName() );

    SyncManager.deleteDB( "NewDB", 0 );
    // Deleting NewDB brings the full list back to the four databases present at the start.
    assertEquals( 4, SyncManager.readDBList( 0, 0, true ).length );
  }

  @Test public void records() throws Exception
  {
    int db = SyncManager.openDB( "MemoDB", 0, -32 );
    MemoRecord a = memo( "a" ), b = memo( "b" ), c = memo( "c" );
    b.setIsModified( true );
    c.setCategoryIndex( 2 );
    c.setIsDeleted( true );
    SyncManager.writeRec( db, a );
    SyncManager.writeRec( db, b );
    SyncManager.writeRec( db, c );
    // Each record written with id 0 receives a new id, different from the one before it.
    assertTrue( a.getId() != 0 && b.getId() != a.getId() && c.getId() != b.getId() );
    // From position 1 the map holds 4 bytes per record id, high byte first, for b and c. Only two
    // records follow, so 8 bytes come back although 5 were asked for. The expected array assumes
    // each id fits in its low byte.
    assertArrayEquals( new byte[] { 0, 0, 0, (byte)b.getId(), 0, 0, 0, (byte)c.getId() },
                       SyncManager.readPositionXMap( db, (short)1, (short)5 ) );

    MemoRecord read = new MemoRecord();
    read.setIndex( 1 );
    SyncManager.readRecordByIndex( db, read );
    assertEquals( "b", read.getMemo() );
    read.setId( c.getId() );
    SyncManager.readRecordById( db, read );
    assertEquals( "c", read.getMemo() );
    // Reading by id also fills in the record's index, attributes and category.
    assertEquals( 2, read.getIndex() );
    assertTrue( read.isDeleted() );

    MemoRecord next = new MemoRecord();
    // The cursor starts at 0 after openDB and is not moved by the reads above, so the first
    // modified record, b, comes back.
    SyncManager.readNextModifiedRec( db, next );
    assertEquals( "b", next.getMemo() );
    assertTrue( next.isModified() );
    next.setCategoryIndex( 2 );
    // The search goes on from after b, so c, the next record of category 2, is found.
    SyncManager.readNextRecInCategory( db, next );
    assertEquals( "c", next.getMemo() );
    SyncManager.resetRecordIndex( db );
    next.setCategoryIndex( 0 );
    // After the reset, a is skipped as unmodified, and b is again the first modified record of
    // category 0.
    SyncManager.readNextModifiedRecInCategory( db, next );
    assertEquals( "b", next.getMemo() );

    SyncManager.resetSyncFlags( db );
    SyncManager.resetRecordIndex( db );
    // Clearing the dirty bits leaves c, still marked deleted, as the only modified record.
    SyncManager.readNextModifiedRec( db, next );
    assertEquals( "c", next.getMemo() );
    // Purging removes the deleted c and leaves a and b.
    SyncManager.purgeDeletedRecs( db );
    assertEquals( 2, SyncManager.getDBRecordCount( db ) );
    SyncManager.deleteRecord( db, a );
    assertEquals( 1, SyncManager.getDBRecordCount( db ) );
    SyncManager.purgeAllRecs( db );
    assertEquals( 0, SyncManager.getDBRecordCount( db ) );
  }

  @Test public void resourcesAndPreferences() throws Exception
  {
    // A preference is stored with its version ahead of its data, and the version is read back
    // separately.
    SyncManager.writeAppPreference( (short)7, 0x6d61696c, (short)1, true, "pref".getBytes() );
    AppPreferenceInfo pref = SyncManager.readAppPreference( 0x6d61696c, (short)1, (short)0xffff, (short)100, true, new byte[100] );
    assertEquals( 7, pref.version );
    assertEquals( "pref", new String( pref.getBytes() ) );
    // A size limit of 2 cuts the data to its first two bytes.
    assertEquals( "pr", new String( SyncManager.readAppPreference( 0x6d61696c, (short)1, (short)2, (short)100, true, new byte[100] ).getBytes() ) );

    int db = SyncManager.openDB( "Saved Preferences", 0, -32 );
    MemoRecord res = new MemoRecord();
    // The first resource of the saved preferences is the one just written: its type comes back as
    // the id and its resource id as the category index. With true the body is not read, so the
    // memo stays null.
    SyncManager.readResRecordByIndex( db, res, true );
    assertEquals( 0x6d61696c, res.getId() );
    assertEquals( 1, res.getCategoryIndex() );
    assertEquals( null, res.getMemo() );
    res.setMemo( "body" );
    res.setCategoryIndex( 2 );
    // Category 2 gives a different resource id from the preference's 1, so this write adds a
    // resource instead of overwriting one.
    SyncManager.writeResourceRec( db, res );
    assertEquals( 2, SyncManager.getDBRecordCount( db ) );
    MemoRecord read = new MemoRecord();
    read.setIndex( 1 );
    SyncManager.readResRecordByIndex( db, read, false );
    assertEquals( "body", read.getMemo() );
    // Removes the resource matched by its type and by id 2, which leaves the preference.
    SyncManager.deleteResourceRec( db, res );
    assertEquals( 1, SyncManager.getDBRecordCount( db ) );
  }

  @Test public void handheldFacts() throws Exception
  {
    SyncManager.writeSysDateTime( 1000000000 );
    // The handheld clock is kept as an offset from the PC clock, so a read made shortly after the
    // write differs only by the elapsed time.
    assertTrue( Math.abs( SyncManager.readSysDateTime() - 1000000000 ) < 5 );
    SyncManager.writeUserID( new UserInfo( "sampleuser", "secret", 9 ) );
    UserInfo user = SyncManager.readUserID( 0 );
    assertEquals( "sampleuser", user.name );
    assertEquals( "secret", user.password );
    assertEquals( 9, user.id );
    // A name and password with characters outside ASCII must come back unchanged.
    SyncManager.writeUserID( new UserInfo( "Zoë", "pässe", 9 ) );
    user = SyncManager.readUserID( 0 );
    assertEquals( "Zoë", user.name );
    assertEquals( "pässe", user.password );
    assertArrayEquals( new short[] { 3, 5 }, SyncManager.getHHOSVersion() );
    assertEquals( 0x03503000, SyncManager.readFeature( 0x70737973, (short)1 ) );
    Card card = SyncManager.readSingleCardInfo( 0 );
    assertEquals( "Internal", card.cardName );
    assertEquals( "Stand-in", card.manufName );
    // The card's creation date is in seconds and is expected to be within a minute of now.
    assertTrue( Math.abs( card.createDate - System.currentTimeMillis() / 1000 ) < 60 );
    assertEquals( 4, card.ramDbCount );
    // Free RAM is expected to be the RAM size less what the databases use.
    assertTrue( card.freeRam < card.ramSize );
    assertEquals( "dlpMajor: 1 dlpMinor: 2 compMajor: 1 compMinor: 0", SyncManager.readProdCompInfo().toString() );
    assertEquals( 65505, SyncManager.maxRemoteRecordSize() );
  }

  static void assertFails( String message, Call call ) throws Exception
  {
    // fail throws an AssertionError rather than a SyncException, so a call that succeeds is not
    // caught here and fails the test.
    try { call.run(); fail( message ); }
    catch ( SyncException e ) { assertEquals( message, e.getMessage() ); }
  }

  interface Call { void run() throws Exception; }

  @Test public void errorCodesNameTheCallAndTheCause() throws Exception
  {
    // Each message names the cause, then the call and its arguments.
    assertFails( "File Not Found: openDB NoDB", () -> SyncManager.openDB( "NoDB", 0, -32 ) );
    assertFails( "File Already Exist: createDB MemoDB", () -> SyncManager.createDB( 0, 0, 0, "MemoDB", DATA ) );
    int db = SyncManager.openDB( "MemoDB", 0, -32 );
    MemoRecord missing = new MemoRecord();
    missing.setId( 42 );
    assertFails( "File Not Found: readRecordById db 1 id 42", () -> SyncManager.readRecordById( db, missing ) );
    assertFails( "File Not Found: readNextModifiedRec db 1", () -> SyncManager.readNextModifiedRec( db, missing ) );
    // Handle 9 was never given out, so the call fails with File Not Open.
    assertFails( "File Not Open: getDBRecordCount db 9", () -> SyncManager.getDBRecordCount( 9 ) );
    SyncManager.sunwSyncEndOfSync( 0 );
    // Once the sync has ended no session is left, so even calls that use no database fail.
    assertFails( "Comm Not Init: readSysDateTime", () -> SyncManager.readSysDateTime() );
  }

  @Test public void olderHandheldRefusesNewerCalls() throws Exception
  {
    SyncManager.sunwSyncEndOfSync( 0 );
    // Rewrites the saved handheld with DLP minor version 1 and reconnects, so the new session sees
    // an older handheld.
    Handheld handheld = Handheld.read( file );
    handheld.dlpMinor = 1;
    handheld.write();
    connect( file );
    // readFeature still works on this handheld, while findDbByName needs DLP 1.2.
    assertEquals( 0x03503000, SyncManager.readFeature( 0x70737973, (short)1 ) );
    try { SyncManager.findDbByName( (byte)0, 0, "MemoDB" ); fail(); }
    catch ( SyncVersionException e ) { assertEquals( "Version 1.2 required. findDbByName", e.getMessage() ); }
  }
}
