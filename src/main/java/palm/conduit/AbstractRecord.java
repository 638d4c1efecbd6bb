package palm.conduit;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Base for Palm database records: holds the id, index, category and sync flags, and leaves the
 * byte layout of the record body to readData and writeData.
 */
public abstract class AbstractRecord implements Record, Serializable
{
  /** Read the record data from an input stream */
  public abstract void readData( DataInputStream in )
    throws IOException;
    
  /** Write the record data to an output stream */
  public abstract void writeData( DataOutputStream out )
    throws IOException;

  
  /** Record id used by Palm OS */
  int recId;  
  public int getId() { return recId; }
  public void setId( int id ) { recId = id; }
  
  /** Record index used by Palm OS */
  int recIndex;  
  public int getIndex() { return recIndex; }
  public void setIndex( int index ) { recIndex = index; }
  
  /** Category index used by Palm OS */
  int categoryIndex;  
  public int getCategoryIndex() { return categoryIndex; }
  public void setCategoryIndex( int catIndex ) { categoryIndex = catIndex; }
  
  /** Sync flag */
  boolean isDeleted = false;
  public boolean isDeleted() { return isDeleted; }
  public void setIsDeleted( boolean set ) { isDeleted = set; }
  
  /** Sync flag */
  boolean isModified = false;
  public boolean isModified() { return isModified; }
  public void setIsModified( boolean set ) { isModified = set; }
  
  /** Sync flag */
  boolean isNew = false;
  public boolean isNew() { return isNew; }
  public void setIsNew( boolean set ) { isNew = set; }
  
  /** Privacy flag */
  boolean isPrivate = false;
  public boolean isPrivate() { return isPrivate; }
  public void setIsPrivate( boolean set ) { isPrivate = set; }
  
  /** Archive flag */
  boolean isArchived = false;
  public boolean isArchived() { return isArchived; }
  public void setIsArchived( boolean set ) { isArchived = set; }
  
  
  /**
   * Serializes a record through its own writeData, so only the record body counts and the id,
   * index and flags do not.
   */
  static byte[] _getBytes( Record rec )
    throws IOException
  {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream dataOut = new DataOutputStream( byteOut );
    rec.writeData( dataOut );
    dataOut.flush();
    dataOut.close();
    return byteOut.toByteArray();
  }

  /** Records are equal when their serialized data is byte for byte the same */
  public boolean equals( Object obj )
  {
    byte[] bytes;
    byte[] recBytes;
    // A non-Record argument, null included, is never equal.
    if ( !( obj instanceof Record ) ) return false;
    try {
      Record rec = (Record)obj;
      bytes = _getBytes( this );
      recBytes = _getBytes( rec );
    } catch ( IOException e ) { return false; }
    // Arrays of different length can never match, so they are rejected before the byte loop.
    if ( bytes.length != recBytes.length ) return false;
    for ( int i = 0; i < bytes.length; i++ )
      if ( bytes[i] != recBytes[i] ) return false;
    return true;
  }

  /** Hashes the serialized data, so records that are equal hash alike */
  public int hashCode()
  {
    try { return Arrays.hashCode( _getBytes( this ) ); }
    catch ( IOException e ) { return 0; }
  }
  
  /** Trim empty strings to null */
  String nullIfEmpty( String s )
  {
    // An empty string and null become the same state, so a field set to "" is later treated as
    // absent when the presence bits are written.
    if ( "".equals( s ) ) s = null;
    return s;
  }
  
  public String sunwNullIfEmpty( String s ) { return nullIfEmpty( s ); }
  
  /** Converts a packed hour/minute value (hour in the high byte) to minutes */
  public static int toMinutes( int time  ) throws IOException
  {
    // The value -1 yields zero minutes rather than an error.
    int hours = 0;
    int minutes = 0;
    if ( time != -1 )
    {
      // Example: 0x0A1E is hour 10 and minute 30, so 630 minutes.
      hours = ( time & 0xff00 ) >> 8;
      minutes = ( time & 0xff );
    }  
    return hours * 60 + minutes;
  }
  
  public static int fromMinutes( int time ) throws IOException
  {
    int hours = 0;
    int minutes = 0;
    // Example: 630 minutes gives (10 << 8) | 30 = 0x0A1E; values of 256 hours or more spill past
    // 16 bits.
    hours = time / 60;
    minutes = time % 60;
    return ( ( hours << 8 ) | ( minutes ) );
  }
    
  static final int YEAR_SHIFT_FACTOR = 9;
  static final int MONTH_SHIFT_FACTOR = 5;
  static final int HOUR_SHIFT_FACTOR = 8;
  static final int FIRST_YEAR = 1904;
  public static Date sunwReadDate( DataInputStream in )
    throws IOException
  {
    Date date = readDate( in );
    if ( date == null ) return null;
    Calendar cal = Calendar.getInstance();
    cal.setTime( date );
    // HOUR resets only the 12-hour field, so an afternoon time keeps PM and ends up at noon.
    cal.set( cal.HOUR, 0 );
    cal.set( cal.MINUTE, 0 );
    cal.set( cal.SECOND, 0 );
    cal.set( cal.MILLISECOND, 0 );
    return cal.getTime();
  }
        
  /** Reads a packed date: year since 1904, month and day in one short; -1 means no date */
  public static Date readDate( DataInputStream in )
    throws IOException
  {
    // The short is sign-extended, so the top bit of the year field makes the value negative; the
    // masks and unsigned shifts below still extract the fields correctly.
    int date = in.readShort();
    if ( date == -1 ) return null;
    Calendar cal = Calendar.getInstance();
    // Example: 0xB8A5 gives year 92 + 1904 = 1996, month 5 (June, because Calendar months start at
    // 0), day 5.
    int year = ( ( date & 0xfe00 ) >>> YEAR_SHIFT_FACTOR ) + FIRST_YEAR;
    int month = ( ( date & 0x01e0 ) >>> MONTH_SHIFT_FACTOR ) - 1;
    int day = ( date & 0x001f );
    cal.set( year, month, day, 0, 0, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    
    return cal.getTime();
  }
  
  public static void writeDate( DataOutputStream out, Date date )
    throws IOException
  {
    if ( date != null )
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime( date );
      int month = cal.get( Calendar.MONTH ) + 1;
      int day = cal.get( Calendar.DAY_OF_MONTH );
      // Only years from 1904 to 2031 fit the 7 bits; other years spill into the sign and corrupt
      // the packed value.
      int year = cal.get( Calendar.YEAR ) - FIRST_YEAR;
  
      int d = (year << YEAR_SHIFT_FACTOR) | (month << MONTH_SHIFT_FACTOR) | day;
      out.writeShort( d );
    }
    else out.writeShort( -1 );
  }
  
  public static String readCString( DataInputStream in )
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int c;
    do
    {
      // The loop ends on the zero byte or on end of stream (-1); the bytes are decoded with the
      // default platform charset, which writeCString and the record bodies write in.
      c = in.read();
      if ( c > 0 ) buf.write( c );
    } while ( c > 0 );
    return new String( buf.toByteArray() );
  }
  
  public static void writeCString( DataOutputStream out, String string )
    throws IOException
  {
    // The default platform charset is used, with no length limit; a null string throws.
    out.write( string.getBytes() );
    out.write( 0 );
  }

  public static String sunwStringWithoutCarriageReturns( String aString )
  {
    return stringWithoutCarriageReturns( aString );
  }
  
  /** Drops the carriage return of each CR LF pair */
  static String stringWithoutCarriageReturns( String aString )
  {
    StringBuffer sb = new StringBuffer();
    char ch;
    int c = aString.length();
    for ( int i = 0; i < c; i++ )
    {
      ch = aString.charAt( i );
      // A lone CR, or a CR at the end of the string, is kept; only a CR directly followed by LF is
      // dropped.
      if ( ( ch != '\r' ) || ( i + 1 >= c ) || ( aString.charAt( i + 1 ) != '\n' ) )
        sb.append( ch );
    }
    return sb.toString();
  }
  
  
  /** Primitive Object formatting */
  public String toString()
  {
    return new StringBuffer( "<record id: " )
      .append( getId() )
      .append( "> <record index: " )
      .append( getIndex() )
      .append( "> <is deleted: " )
      .append( isDeleted() )
      .append( "> <is new: " )
      .append( isNew() )
      .append( "> <is archived: " )
      .append( isArchived() )
      .append( "> <isPrivate: " )
      .append( isPrivate() )
      .append( ">" )
      .toString();
  }
  
  public String toFormattedString()
  {
    return new StringBuffer( "AbstractRecord: {\n" )
      .append( "  record id: " )
      .append( getId() )
      .append( "\n" )
      .append( "  record index: " )
      .append( getIndex() )
      .append( "\n" )
      .append( "  category index: " )
      .append( getCategoryIndex() )
      .append( "\n" )
      .append( "  is deleted: " )
      .append( isDeleted() )
      .append( "\n" )
      .append( "  is modified: " )
      .append( isModified() )
      .append( "\n" )
      .append( "  is new: " )
      .append( isNew() )
      .append( "\n" )
      .append( "  is archived: " )
      .append( isArchived() )
      .append( "\n" )
      .append( "  isPrivate: " )
      .append( isPrivate() )
      .append( "\n" )
      .append( "}\n" )
      .toString();
  }
}
