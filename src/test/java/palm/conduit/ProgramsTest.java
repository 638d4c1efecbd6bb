/*
 * Runs each conduit program in a JVM of its own and checks its console output. The child JVM gets
 * the handheld file of this test's temporary folder. Successive runs within one test therefore
 * share one handheld, so one program's writes can be checked by running cdkjTester afterwards.
 */
package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each program run in a JVM of its own, as the README runs it, against a new handheld */
public class ProgramsTest
{
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  String run( String program ) throws Exception
  {
    // Uses the java of the JVM running the tests. The classpath is target/classes resolved against
    // the working directory, so the classes must be compiled there first.
    ProcessBuilder builder = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
      "-Dhandheld=" + new File( folder.getRoot(), "handheld.dat" ), "-cp", new File( "target/classes" ).getAbsolutePath(),
      "palm.conduit." + program );
    // Merges stderr into stdout, so that exception traces printed by the program show up in the
    // text the tests search for "Exception".
    builder.redirectErrorStream( true );
    Process process = builder.start();
    InputStream in = process.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Drains the output to end of stream before waitFor, so the child never blocks on a full pipe.
    for ( int b; ( b = in.read() ) >= 0; ) out.write( b );
    // Any nonzero exit code of the program fails the test.
    assertEquals( 0, process.waitFor() );
    return out.toString();
  }

  @Test public void createDBAddsNewDB() throws Exception
  {
    assertFalse( run( "CDbCreateDBTester" ).contains( "Exception" ) );
    String list = run( "cdkjTester" );
    assertTrue( list.contains( "dbType:     0x44415441\n\t    name:     NewDB\n\t    creator:    0x65787075\n" ) );
    assertTrue( list.contains( "DBList length = 5" ) );
  }

  @Test public void deleteDBRemovesMailDB() throws Exception
  {
    assertFalse( run( "DeleteDBTester" ).contains( "Exception" ) );
    assertFalse( run( "cdkjTester" ).contains( "MailDB" ) );
    // Deleting again fails because MailDB is gone. The message carries the call string "deleteDB
    // MailDB" that check passed to SyncException.
    assertTrue( run( "DeleteDBTester" ).contains( "SyncException: File Not Found: deleteDB MailDB" ) );
  }

  @Test public void writeUserIdWritesTheUser() throws Exception
  {
    run( "WriteUserIdTester" );
    assertTrue( run( "cdkjTester" ).contains( "readUserID - UserName  = sampleuser\n" ) );
  }

  @Test public void cdkjTesterReadsBackWhatItWrote() throws Exception
  {
    // Opens a session in this JVM on the same handheld file and writes the preference. The session
    // is ended before the child runs, so the handheld keeps the change.
    HandheldCase.connect( new File( folder.getRoot(), "handheld.dat" ) );
    SyncManager.writeAppPreference( (short)3, 0x6d61696c, (short)1, true, "mail settings".getBytes() );
    SyncManager.sunwSyncEndOfSync( 0 );
    assertTrue( run( "cdkjTester" ).contains( "****WriteAppPreferenceInfo   *****mail settings\n" ) );
    // The time is taken before the run, so the handheld date that cdkjTester prints must lie
    // within 60 seconds of it.
    long now = System.currentTimeMillis() / 1000;
    String out = run( "cdkjTester" );
    String memo = "Memo record: If this message shows up in your Memo List then Writing records to the HH is working";
    for ( String step : new String[] { "readRecordByIndex", "readRecordById", "readNextRecInCategory" } )
      assertTrue( step, out.contains( "Begin " + step + " .. \n" + memo ) );
    assertTrue( out.contains( "Number of records in the database 'MemoDB' = 1\n" ) );
    assertTrue( out.contains( "CONFIRM ABOVE COUNT = 1\n" ) );
    assertTrue( out.contains( "****ReadDBSortInfoBlock() *****1234\n" ) );
    assertTrue( out.contains( "HHOSVersion major = 3 minor = 5" ) );
    assertTrue( out.contains( "****MaxRemoteRecSize = 65505*****" ) );
    assertTrue( out.contains( "CardName is = 'Internal' =  Manufacture name = 'Stand-in'" ) );
    Matcher date = Pattern.compile( "Date/Time = (\\d+)" ).matcher( out );
    assertTrue( date.find() );
    assertTrue( Math.abs( Long.parseLong( date.group( 1 ) ) - now ) < 60 );
  }
}
