/*
 * Holds one address-book entry and converts it to and from a packed byte layout, which
 * AbstractRecord's equals and hashCode also compare. writeData emits a four-byte word of phone
 * label ids and the displayed-phone choice, then a four-byte presence mask with one bit per text
 * field, then a zero padding byte, and then each present field as a zero-terminated string.
 * readData walks the same layout in the same order. Setters turn empty strings into null, so an
 * empty field is written as absent and reads back as null.
 */
package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AddressRecord extends AbstractRecord
{
  /**
   * Five 4-bit label ids, one per phone slot; writeData keeps only the low four bits of each, and
   * getPhoneLabelText turns them into text.
   */
  private int[] phoneLabelId = new int[5];
  public int getPhoneLabelId( int index ) { return phoneLabelId[index]; }
  public void setPhoneLabelId( int index, int phone ) { phoneLabelId[index] = phone; }
  
  /**
   * One-based choice of the phone to show; writeData stores it minus one, and readData adds the
   * one back.
   */
  private int displayPhone;
  public int getDisplayPhone() { return displayPhone; }
  public void setDisplayPhone( int displayPhone ) { this.displayPhone = displayPhone; }
  
  private String name;
  public String getName() { return name; }
  public void setName( String name ) { this.name = nullIfEmpty( name ); }
  
  private String firstName;
  public String getFirstName() { return firstName; }
  public void setFirstName( String firstName ) { this.firstName = nullIfEmpty( firstName ); }
  
  private String company;
  public String getCompany() { return company; }
  public void setCompany( String company ) { this.company = nullIfEmpty( company ); }
  
  /**
   * Phone slots 0 to 4; any other index makes the getter and setter throw
   * ArrayIndexOutOfBoundsException.
   */
  private String[] phones = new String[] { null, null, null, null, null };
  public String getPhone( int i ) { return phones[i]; }
  public void setPhone( int index, String phone ) { phones[index] = nullIfEmpty( phone ); }
  
  private String address;
  public String getAddress() { return address; }
  public void setAddress( String address ) { this.address = nullIfEmpty( address ); }
  
  private String city;
  public String getCity() { return city; }
  public void setCity( String city ) { this.city = nullIfEmpty( city ); }
  
  private String state;
  public String getState() { return state; }
  public void setState( String state ) { this.state = nullIfEmpty( state ); }
  
  private String zipCode;
  public String getZipCode() { return zipCode; }
  public void setZipCode( String zipCode ) { this.zipCode = nullIfEmpty( zipCode ); }
  
  private String country;
  public String getCountry() { return country; }
  public void setCountry( String country ) { this.country = nullIfEmpty( country ); }
  
  /**
   * Custom slots 0 to 4; slot 0 doubles as the title, so toFormattedString prints it as title and
   * lists custom1 to custom4 only.
   */
  private String[] customs = new String[] { null, null, null, null, null };
  public String getCustom( int index ) { return customs[index]; }
  public void setCustom( int index, String custom ) { customs[index] = nullIfEmpty( custom ); }
  
  public String getTitle() { return customs[0]; }
  public void setTitle( String title ) { setCustom( 0, title ); }
  
  private String note;
  public String getNote() { return note; }
  public void setNote( String note ) { this.note = nullIfEmpty( note ); }
  
  
  /**
   * Label names by id; ids are 4-bit values, so ids 8 to 15 have no entry here and show as null.
   */
  private static String[] phoneLabelText = new String[] {
    "Work",
    "Home",
    "Fax",
    "Other",
    "E-mail",
    "Main",
    "Pager",
    "Mobile"
  };
  
  /** The label of the index, or null for an index that names no label */
  public static String getPhoneLabelText( int index )
  {
    return ( index >= 0 && index < phoneLabelText.length ) ? phoneLabelText[index] : null;
  }
  
  public AddressRecord()
  {
  }
  
  public void writeData( DataOutputStream out )
    throws IOException
  {
    // Each loop step shifts left four bits and adds the next label, from phone 4 down to phone 0,
    // so phone 0 ends in bits 0 to 3 and the displayed-phone value in bits 20 to 23. With
    // displayPhone 1 and labels 0,1,2,3,4 the word is 0x43210.
    int options = ( displayPhone & 0x0f ) - 1;
    int i;
    for ( i = 0; i < 5 ; i++ ) { options = options << 4; options |= ( phoneLabelId[4 - i] & 0x0f ); }
    out.writeInt( options );
    
    // one presence bit per field, name in the lowest bit
    int flags = 0;
    // Bits are set from the highest field (note) downward, with a left shift after each, so name
    // lands in bit 0, firstName 1, company 2, phones 3 to 7, address 8, city 9, state 10, zipCode
    // 11, country 12, customs 13 to 17 and note 18. A record with only name and note gives
    // 0x40001.
    if ( note != null ) flags |= 1; flags = flags<<1;
    // Counting down from 4 puts customs[0] in the lowest of the five custom bits, next to country.
    i = 5; while ( i-- > 0 ) { if ( customs[i] != null ) flags |= 1; flags = flags<<1; }
    if ( country != null ) flags |= 1; flags = flags<<1;
    if ( zipCode != null ) flags |= 1; flags = flags<<1;
    if ( state != null ) flags |= 1; flags = flags<<1;
    if ( city != null ) flags |= 1; flags = flags<<1;
    if ( address != null ) flags |= 1; flags = flags<<1;
    i = 5; while ( i-- > 0 ) { if ( phones[i] != null ) flags |= 1; flags = flags<<1; }
    if ( company != null ) flags |= 1; flags = flags<<1;
    if ( firstName != null ) flags |= 1; flags = flags<<1;
    // No shift follows name, so it stays in bit 0.
    if ( name != null ) flags |= 1;
    out.writeInt( flags );
    // A zero byte after the mask, which readData skips with a single read.
    out.write( 0 );
    
    // The strings follow in ascending bit order, each as default-charset bytes plus a zero
    // terminator, which is the order readData takes them off the stream. These fields go out as
    // given, carriage returns included.
    if ( name != null ) { out.write( name.getBytes() ); out.write( 0 ); }
    if ( firstName != null ) { out.write( firstName.getBytes() ); out.write( 0 ); }
    if ( company != null ) { out.write( company.getBytes() ); out.write( 0 ); }
    for ( int i2 = 0; i2 < 5; i2++ )
      if ( phones[i2] != null ) { out.write( phones[i2].getBytes() ); out.write( 0 ); }
    if ( address != null ) { out.write( address.getBytes() ); out.write( 0 ); }
    if ( city != null ) { out.write( city.getBytes() ); out.write( 0 ); }
    if ( state != null ) { out.write( state.getBytes() ); out.write( 0 ); }
    if ( zipCode != null ) { out.write( zipCode.getBytes() ); out.write( 0 ); }
    if ( country != null ) { out.write( country.getBytes() ); out.write( 0 ); }
    for ( int i2 = 0; i2 < 5; i2++ )
      if ( customs[i2] != null ) { out.write( customs[i2].getBytes() ); out.write( 0 ); }
    // Only the note loses the carriage return of each CR LF pair before it is written.
    if ( note != null ) writeCString( out, stringWithoutCarriageReturns( note ) );
  }
  
  
  /**
   * Every field is assigned, null when its bit is clear, so a reused record keeps nothing from an
   * earlier read.
   */
  public void readData( DataInputStream in )
    throws IOException
  {
    int options = in.readInt();
    int i = 0;
    // Takes phone 0 from the lowest nibble upward, and the unsigned shift leaves the
    // displayed-phone nibble in bits 0 to 3 after five steps. So 0x43210 gives labels 0 to 4 and
    // displayPhone 1.
    for ( i = 0; i < 5 ; i++ ) { phoneLabelId[i] = ( options & 0x0f ); options = options>>>4; }
    // A stored value of 15 becomes 16, which is past the end of phoneLabelText, so
    // toFormattedString shows no label for it.
    displayPhone = ( options & 0x0f ) + 1;
    
    int flags = in.readInt();
    in.read(); // skip the padding byte after the flags
    // The mask is tested at bit 0 and shifted right once per field, in the same order the strings
    // were written. readCString stops at each zero terminator, leaving the stream at the next
    // string.
    if ( ( flags & 1) == 1 ) name = readCString( in ); else name = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) firstName = readCString( in ); else firstName = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) company = readCString( in ); else company = null; flags = flags>>>1;
    for ( i = 0; i < 5; i++, flags = flags>>>1 )
      if ( ( flags & 1) == 1 ) phones[i] = readCString( in ); else phones[i] = null;
    if ( ( flags & 1) == 1 ) address = readCString( in ); else address = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) city = readCString( in ); else city = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) state = readCString( in ); else state = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) zipCode = readCString( in ); else zipCode = null; flags = flags>>>1;
    if ( ( flags & 1) == 1 ) country = readCString( in ); else country = null; flags = flags>>>1;
    for ( i = 0; i < 5; i++, flags = flags>>>1 )
      if ( ( flags & 1) == 1 ) customs[i] = readCString( in ); else customs[i] = null;
    if ( ( flags & 1) == 1 ) note = readCString( in ); else note = null; flags = flags>>>1;
  }
  
  /**
   * A null first name or name prints as the word null, since StringBuffer.append writes that for a
   * null String.
   */
  public String toString()
  {
    return new StringBuffer( "Address record: " )
      .append( getFirstName() )
      .append( " " )
      .append( getName() )
      .append( " " )
      .append( super.toString() )
      .toString();
  }
  
  /**
   * Uses CR LF line ends, while the AbstractRecord block appended at the end uses bare LF. A null
   * field prints as null, and so does a label id that has no table entry.
   */
  public String toFormattedString()
  {
    return new StringBuffer( "Address record: {\r\n" )
      .append( "  name: " )
      .append( getName() )
      .append( "\r\n" )
      .append( "  firstName: " )
      .append( getFirstName() )
      .append( "\r\n" )
      .append( "  title: " )
      .append( getTitle() )
      .append( "\r\n" )
      .append( "  company: " )
      .append( getCompany() )
      .append( "\r\n" )
      .append( "  " )
        .append( getPhoneLabelText( getPhoneLabelId( 0 ) ) )
        .append( ": " )
        .append( getPhone( 0 ) )
      .append( "\r\n" )
      .append( "  " )
        .append( getPhoneLabelText( getPhoneLabelId( 1 ) ) )
        .append( ": " )
        .append( getPhone( 1 ) )
      .append( "\r\n" )
      .append( "  " )
        .append( getPhoneLabelText( getPhoneLabelId( 2 ) ) )
        .append( ": " )
        .append( getPhone( 2 ) )
      .append( "\r\n" )
      .append( "  " )
        .append( getPhoneLabelText( getPhoneLabelId( 3 ) ) )
        .append( ": " )
        .append( getPhone( 3 ) )
      .append( "\r\n" )
      .append( "  " )
        .append( getPhoneLabelText( getPhoneLabelId( 4 ) ) )
        .append( ": " )
        .append( getPhone( 4 ) )
      .append( "\r\n" )
      .append( "  displayPhone: " )
      .append( getPhoneLabelText( getDisplayPhone() - 1 ) )
      .append( "\r\n" )
      .append( "  address: " )
      .append( getAddress() )
      .append( "\r\n" )
      .append( "  city: " )
      .append( getCity() )
      .append( "\r\n" )
      .append( "  state: " )
      .append( getState() )
      .append( "\r\n" )
      .append( "  zipCode: " )
      .append( getZipCode() )
      .append( "\r\n" )
      .append( "  country: " )
      .append( getCountry() )
      .append( "\r\n" )
      .append( "  custom1: " )
      .append( getCustom( 1 ) )
      .append( "\r\n" )
      .append( "  custom2: " )
      .append( getCustom( 2 ) )
      .append( "\r\n" )
      .append( "  custom3: " )
      .append( getCustom( 3 ) )
      .append( "\r\n" )
      .append( "  custom4: " )
      .append( getCustom( 4 ) )
      .append( "\r\n" )
      .append( "  note: " )
      .append( getNote() )
      .append( "\r\n" )
      .append( "}\r\n" )
      .append( super.toFormattedString() )
      .toString();
  }
}
