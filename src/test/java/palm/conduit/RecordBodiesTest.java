package palm.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class RecordBodiesTest extends HandheldCase
{
  /** Writes the record to MemoDB and reads it back by id into fresh */
  static Record roundTrip( Record rec, Record fresh ) throws IOException
  {
    // Every record type goes into MemoDB, since writeRec and readRecordById only carry the bytes
    // that writeData and readData lay out.
    int db = SyncManager.openDB( "MemoDB", 0, -32 );
    // writeRec sets the id the handheld gave onto rec, so fresh can be read back by that id.
    SyncManager.writeRec( db, rec );
    fresh.setId( rec.getId() );
    // Besides the body, this copies index, category and the deleted, dirty, private and archived
    // flags into fresh.
    SyncManager.readRecordById( db, fresh );
    return fresh;
  }

  static AddressRecord address()
  {
    AddressRecord rec = new AddressRecord();
    rec.setName( "Smith" );
    rec.setFirstName( "Ann" );
    rec.setPhone( 0, "555-1234" );
    rec.setPhoneLabelId( 0, 1 );
    rec.setPhone( 3, "ann@example.org" );
    rec.setPhoneLabelId( 3, 4 );
    rec.setDisplayPhone( 4 );
    rec.setTitle( "Dr" );
    // A non-ASCII city checks that text survives the body encoding both ways.
    rec.setCity( "Zürich" );
    rec.setCustom( 2, "likes tea" );
    // After the round trip getNote gives bare LF, yet the record still equals a fresh address(),
    // so the CR LF does not make them differ.
    rec.setNote( "first line\r\nsecond line" );
    return rec;
  }

  @Test public void recordsComeBackEqual() throws Exception
  {
    MemoRecord memo = memo( "a memo" );
    // Category and private travel outside the body, as category index and the SECRET attribute, so
    // these asserts check the flag copy in readRecord.
    memo.setCategoryIndex( 1 );
    memo.setIsPrivate( true );
    MemoRecord memoRead = (MemoRecord)roundTrip( memo, new MemoRecord() );
    assertEquals( memo, memoRead );
    assertEquals( 1, memoRead.getCategoryIndex() );
    assertTrue( memoRead.isPrivate() );

    TodoRecord todo = new TodoRecord();
    todo.setDescription( "pay rent" );
    todo.setNote( "by friday" );
    todo.setDueDate( new Date() );
    todo.setPriority( 3 );
    todo.setIsCompleted( true );
    TodoRecord todoRead = (TodoRecord)roundTrip( todo, new TodoRecord() );
    assertEquals( todo, todoRead );
    assertEquals( 3, todoRead.getPriority() );
    assertTrue( todoRead.isCompleted() );

    AddressRecord addressRead = (AddressRecord)roundTrip( address(), new AddressRecord() );
    assertEquals( address(), addressRead );
    assertEquals( "Ann", addressRead.getFirstName() );
    assertEquals( "Zürich", addressRead.getCity() );
    assertEquals( "E-mail", AddressRecord.getPhoneLabelText( addressRead.getPhoneLabelId( 3 ) ) );
    assertEquals( 4, addressRead.getDisplayPhone() );
    assertEquals( "likes tea", addressRead.getCustom( 2 ) );
    // A phone slot that was never set reads back as null.
    assertNull( addressRead.getPhone( 1 ) );
    assertEquals( "first line\nsecond line", addressRead.getNote() );
    // An empty record formats displayPhone as null, with CR LF line ends.
    assertTrue( new AddressRecord().toFormattedString().contains( "  displayPhone: null\r\n" ) );
  }

  @Test public void recordsThatDifferInOneFieldAreNotEqual()
  {
    AddressRecord other = address();
    other.setCompany( "Acme" );
    assertFalse( address().equals( other ) );
    other = address();
    other.setPhoneLabelId( 0, 2 );
    assertFalse( address().equals( other ) );
    // Both notes are set to the same empty text, so priority is the only field that differs.
    TodoRecord todo = new TodoRecord(), later = new TodoRecord();
    todo.setDescription( "x" );
    todo.setNote( "" );
    later.setDescription( "x" );
    later.setNote( "" );
    later.setPriority( 2 );
    assertFalse( todo.equals( later ) );
  }

  @Test public void datesAndTimes() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( bytes );
    Calendar cal = Calendar.getInstance();
    cal.set( 1996, Calendar.JUNE, 5 );
    AbstractRecord.writeDate( out, cal.getTime() );
    // One date is written, then two nulls: readDate and sunwReadDate each decode one null back as
    // null.
    AbstractRecord.writeDate( out, null );
    AbstractRecord.writeDate( out, null );
    DataInputStream in = new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) );
    Calendar read = Calendar.getInstance();
    read.setTime( AbstractRecord.readDate( in ) );
    assertEquals( 1996, read.get( Calendar.YEAR ) );
    assertEquals( Calendar.JUNE, read.get( Calendar.MONTH ) );
    assertEquals( 5, read.get( Calendar.DAY_OF_MONTH ) );
    assertNull( AbstractRecord.readDate( in ) );
    assertNull( AbstractRecord.sunwReadDate( in ) );

    // The packed time keeps hours in the high byte and minutes in the low one: 0x0A1E is 10 hours
    // and 30 minutes, 10 × 60 + 30 = 630. The value -1 gives 0.
    assertEquals( 630, AbstractRecord.toMinutes( 0x0A1E ) );
    assertEquals( 0, AbstractRecord.toMinutes( -1 ) );
    assertEquals( 0x0A1E, AbstractRecord.fromMinutes( 630 ) );
  }

  @Test public void categoryTables() throws Exception
  {
    Vector categories = new Vector();
    for ( int i = 0; i < Category.MAX_CATEGORIES; i++ )
      categories.addElement( new Category( i < 3 ? "Cat" + i : "", i, i, i == 1 ) );
    Vector read = Category.parseCategories( Category.toBytes( categories ) );
    assertEquals( 16, read.size() );
    Category second = (Category)read.elementAt( 1 );
    assertEquals( "Cat1", second.getName() );
    assertEquals( 1, second.getId() );
    assertTrue( second.isModified() );
    assertFalse( ( (Category)read.elementAt( 2 ) ).isModified() );

    // One category beyond the maximum makes toBytes throw IOException rather than write the table.
    categories.addElement( new Category( "one too many" ) );
    try { Category.toBytes( categories ); fail(); }
    catch ( IOException e ) { assertEquals( "Error: maximum categories exceeded", e.getMessage() ); }
  }
}
