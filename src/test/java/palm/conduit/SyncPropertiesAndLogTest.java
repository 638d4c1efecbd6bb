/*
 * Checks that SyncProperties copies every field of the library's CSyncProperties and back without
 * loss, and how dump and dumpFormatted print those fields. It then checks that Log entries reach
 * standard output through the logger, and how Log formats bytes as hex.
 */
package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CSyncProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SyncPropertiesAndLogTest
{
  @Test public void propertiesCopyBothWays()
  {
    CSyncProperties c = new CSyncProperties();
    c.m_SyncType = SyncProperties.SYNC_SLOW;
    c.m_PathName = "/pc/memo".getBytes();
    c.m_LocalName = "memo.db".getBytes();
    c.m_UserName = "ann".getBytes();
    c.m_RemoteName = new byte[][] { "MemoDB".getBytes(), "ToDoDB".getBytes() };
    c.m_RemoteDbList = CDbList.makeCDbListArray( 1 );
    // Only the first 6 of the 32 name bytes are set; the rest stay zero.
    System.arraycopy( "MemoDB".getBytes(), 0, c.m_RemoteDbList[0].m_Name, 0, 6 );
    c.m_RemoteDbList[0].m_Creator_u = 0x6d656d6f;
    c.m_RemoteDbList[0].m_ModDate = 1000000000000L;
    c.m_RemoteDbList[0].m_RecCount = 12;
    c.m_Creator_u = 0x6d656d6f;
    c.m_CardNo_u = 1;
    c.m_DbType_u = 0x44415441;
    c.m_AppInfoSize_u = 274;
    c.m_SortInfoSize_u = 4;
    c.m_FirstDevice = 2;
    c.m_Connection = 3;
    c.m_Registry = "conduits".getBytes();
    c.m_hKey = 9;

    SyncProperties props = new SyncProperties();
    props.copyFromCSyncProperties( c );
    CSyncProperties back = new CSyncProperties();
    props.copyToCSyncProperties( back );
    SyncProperties again = new SyncProperties();
    again.copyFromCSyncProperties( back );
    // Comparing the dumps of the first copy and the round-tripped copy checks every field at once.
    assertEquals( props.dump(), again.dump() );
    // m_RemoteCount was never set on c, yet the copy back holds 2, one per remote name.
    assertEquals( 2, back.m_RemoteCount );
    assertEquals( 4, back.m_SortInfoSize_u );
    assertEquals( "conduits", new String( back.m_Registry ) );
    assertEquals( 1000000000000L, back.m_RemoteDbList[0].m_ModDate );
    assertEquals( 12, back.m_RemoteDbList[0].m_RecCount );

    String dump = again.dumpFormatted();
    assertTrue( dump.contains( "    Sync Type        : 1\n" ) );
    assertTrue( dump.contains( "    User Name        : ann\n    Remote Names:\n         MemoDB\n         ToDoDB\n" ) );
    assertTrue( dump.contains( "    Creator          : 6d656d6f\n" ) );
    assertTrue( dump.contains( "\t    name:     MemoDB\n" ) );
    assertTrue( dump.contains( "\t    recCount:  12\n" ) );

    // Setting the count lets the constructor that takes a CSyncProperties be checked against the
    // same data.
    c.m_RemoteCount = 2;
    CSyncProperties fromLibrary = new CSyncProperties();
    new SyncProperties( c ).copyToCSyncProperties( fromLibrary );
    assertEquals( "ToDoDB", new String( fromLibrary.m_RemoteName[1] ) );
    assertEquals( 0x6d656d6f, fromLibrary.m_Creator_u );
  }

  @Test public void logEntriesReachTheLogger()
  {
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The output is captured by swapping System.out, which finally restores even if the call
    // throws.
    System.setOut( new PrintStream( out, true ) );
    try { Log.AddEntry( "3 memos", Log.TEXT, true ); }
    finally { System.setOut( stdout ); }
    // The entry text is followed by ", " and more text before the line ends.
    assertTrue( out.toString().startsWith( "3 memos, " ) );
    assertTrue( out.toString().length() > "3 memos, \n".length() );

    byte[] bytes = new byte[17];
    bytes[16] = 0x0a;
    // Bytes are printed 16 per line, each as two hex digits and a space, so the 17th byte starts a
    // second line.
    assertEquals( "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 \n0a \n", Log.formatBytes( bytes ) );
  }
}
