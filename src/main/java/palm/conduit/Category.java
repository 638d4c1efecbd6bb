/*
 * Models one category entry and converts the full category table to and from a fixed 274-byte
 * block: a 16-bit dirty mask, sixteen 16-byte name slots, then sixteen one-byte ids.
 * parseCategories always yields sixteen entries, with index set to the slot number and isModified
 * taken from that slot's mask bit. toBytes writes the entries back in the same layout.
 */
package palm.conduit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class Category implements Serializable
{
  public int id;
  public int index;
  public String name;
  public boolean isModified;
  
  public final static int MAX_CATEGORIES = 16;
  public final static int CATEGORY_LENGTH = 16;
  
  public Category() {}
  public Category( String name ) { this( name, 0, 0, false ); }
  public Category( String name, int id, int index ) { this( name, id, index, false ); }
  public Category( String name, int id, int index, boolean isModified )
  {
    this.name = name;
    this.id = id;
    this.index = index;
    this.isModified = isModified;
  }
  
  /** Layout: 2 bytes of dirty flags, 16 names of 16 bytes, then 16 id bytes */
  public static Vector parseCategories( byte[] bytes )
    throws IOException
  {
    
    // Two streams over separate ranges of the same array: names start after the 2-byte mask, at
    // offset 2, and ids start at offset 258. The array must hold at least 274 bytes.
    ByteArrayInputStream nameBytes = new ByteArrayInputStream( bytes, 0, 2 + MAX_CATEGORIES * CATEGORY_LENGTH );
    DataInputStream nameData = new DataInputStream( nameBytes );
    ByteArrayInputStream idBytes = new ByteArrayInputStream( bytes, 2 + MAX_CATEGORIES * CATEGORY_LENGTH, MAX_CATEGORIES );
    DataInputStream idData = new DataInputStream( idBytes );
    Vector categories = new Vector( MAX_CATEGORIES );
    int i;
    
    // Bit i of the mask marks category i as modified; a mask of 0x0005 flags categories 0 and 2.
    int dirtyFlags = nameData.readShort();
    int dirtyBit = 1;
    for ( i = 0; i < MAX_CATEGORIES; i++ )
    {
      int index = i;
      int id = idData.read();
      String name = "";
      byte c;
      boolean isModified = ( dirtyBit & dirtyFlags ) > 0;  
      boolean nameEndFound = false;
      
      // All 16 bytes of the slot are read even after the zero terminator, so the next name starts
      // at its own slot boundary. A slot with no zero byte gives a 16-character name.
      for ( int j = 0; j < Category.CATEGORY_LENGTH; j++ )
      {
        c = (byte)nameData.read();
	if ( c == 0 )
	{
	  nameEndFound = true;
	}
	else if ( !nameEndFound )
	{
	  name += (char)c;
	}
      }
      categories.addElement( new Category( name, id, index, isModified ) );
      dirtyBit <<= 1;
    } 
    
    return categories;
  }
  
  
  public static byte[] toBytes( Vector categories )
    throws IOException
  {
    if ( categories.size() > MAX_CATEGORIES ) throw new IOException( "Error: maximum categories exceeded" );
    // Starts zeroed, so a name shorter than its slot is followed by zero bytes, which
    // parseCategories reads as its end.
    byte[] bytes = new byte[2 + MAX_CATEGORIES + MAX_CATEGORIES * CATEGORY_LENGTH];
    
    int dirtyFlags = 0;
    int dirtyBit = 1;
    // The loop visits all sixteen slots, so a vector with fewer entries also fails, with
    // ArrayIndexOutOfBoundsException from elementAt.
    for ( int i = 0; i < MAX_CATEGORIES; i++ )
    {
      Category cat = (Category)categories.elementAt( i );
      if ( cat.isModified() ) dirtyFlags = dirtyFlags | dirtyBit;
      dirtyBit = dirtyBit << 1;
      
      String name = cat.getName();
      // A 16-character name fills the slot with no terminator, and parseCategories still reads it
      // whole.
      if ( name.length() > CATEGORY_LENGTH ) name = name.substring( 0, CATEGORY_LENGTH );
      System.arraycopy( name.getBytes(), 0, bytes, 2 + ( CATEGORY_LENGTH * i ), name.length() );
      // Only the low 8 bits of the id are kept.
      bytes[2 + CATEGORY_LENGTH * MAX_CATEGORIES + i] = (byte)( cat.getId() );
    }
    // High byte first, the order readShort expects when parsing.
    bytes[0] = (byte)( dirtyFlags >> 8 );
    bytes[1] = (byte)( dirtyFlags & 0xff );
    
    return bytes;
  }
  
  
  public int getIndex() { return index; }
  public void setIndex( int index ) { this.index = index; }
  public boolean isModified() { return isModified; }
  public void setIsModified( boolean isModified ) { this.isModified = isModified; }
  public String getName() { return name; }
  public void setName( String name ) { this.name = name; }
  public int getId() { return id; }
  public void setId( int id ) { this.id = id; }
  /**
   * Resets the entry to an empty name and id 0, so toBytes writes its slot as all zero bytes.
   */
  public void delete()
  {
    name = "";
    id = 0;
    index = 0;
    isModified = false;
  }
  public String toFormattedString()
  {
    return new StringBuffer( "Category: {\n" )
      .append( "  category id: " )
      .append( id )
      .append( "\n" )
      .append( "  category index: " )
      .append( index )
      .append( "\n" )
      .append( "  category name: " )
      .append( name )
      .append( "\n" )
      .append( "  is modified: " )
      .append( isModified )
      .append( "\n" )
      .append( "}\n" )
      .toString();
  }
  
}
