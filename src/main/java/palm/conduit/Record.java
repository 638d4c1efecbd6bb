package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record of a handheld database: its body, which readData and writeData lay out, and the id,
 * index, category and sync flags that travel beside it.
 */
public interface Record
{
  /** Read the record data from an input stream */
  public void readData( DataInputStream in )
    throws IOException;

  /** Write the record data to an output stream */
  public void writeData( DataOutputStream out )
    throws IOException;

  /**
   * For a resource the id holds its type, and the category index holds its resource id.
   */
  public int getId();
  public void setId( int id );
  public int getIndex();
  public void setIndex( int index );
  public int getCategoryIndex();
  public void setCategoryIndex( int catIndex );
  /**
   * Deleted, modified, private and archived map to attribute bits when SyncManager reads or writes
   * a record. isNew has no bit and is never sent.
   */
  public boolean isDeleted();
  public void setIsDeleted( boolean set );
  public boolean isModified();
  public void setIsModified( boolean set );
  public boolean isNew();
  public void setIsNew( boolean set );
  public boolean isPrivate();
  public void setIsPrivate( boolean set );
  public boolean isArchived();
  public void setIsArchived( boolean set );
}
