/*
 * Stand-in for the handheld, which cannot be had here: what the device holds, kept by Java
 * serialization in the file named by the system property "handheld" (default handheld.dat).
 */
package com.sun.pdasync.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The databases, user, clock, versions, features and card of one handheld. A file that is missing
 * is a new handheld.
 */
public class Handheld implements Serializable
{
  /** Database attribute: the database holds resources */
  public static final int RESOURCE_DB = 0x0001;

  /** One database; a resource database keeps each resource's type in id and its id in category */
  public static class Database implements Serializable
  {
    public String name;
    public int card;
    public int type;
    public int creator;
    public int flags;
    public short version;
    public long created = System.currentTimeMillis();
    public long modified = created;
    public long backedUp;
    public int modNumber;
    public byte[] appInfo;
    public byte[] sortInfo;
    public Vector records = new Vector();
    /** Where the next of the "read next" calls starts; back to 0 when the database is opened */
    public transient int cursor;

    public Database( String name, int card, int type, int creator, int flags )
    {
      this.name = name;
      this.card = card;
      this.type = type;
      this.creator = creator;
      this.flags = flags;
    }

    /** Records a change of the database */
    public void touch()
    {
      modified = System.currentTimeMillis();
      modNumber++;
    }

    /** Bytes used by the records and the info blocks */
    public int size()
    {
      int size = ( appInfo == null ? 0 : appInfo.length ) + ( sortInfo == null ? 0 : sortInfo.length );
      for ( int i = 0; i < records.size(); i++ ) size += ( (Record)records.elementAt( i ) ).bytes.length;
      return size;
    }
  }

  /** One record or resource */
  public static class Record implements Serializable
  {
    public int id;
    public byte attribs;
    public short category;
    public byte[] bytes;

    public Record( int id, byte attribs, short category, byte[] bytes )
    {
      this.id = id;
      this.attribs = attribs;
      this.category = category;
      this.bytes = bytes;
    }
  }

  public Vector databases = new Vector();
  public String userName = "";
  public String password = "";
  public int userId;
  public int viewerId;
  public int lastSyncPC;
  public long lastSyncDate;
  /** Milliseconds the handheld clock stands ahead of this machine's */
  public long clockOffset;
  public short dlpMajor = 1, dlpMinor = 2;
  public short compMajor = 1, compMinor = 0;
  /** Feature values by creator and number, keyed "creator/number" */
  public Hashtable features = new Hashtable();
  public String cardName = "Internal";
  public String manufName = "Stand-in";
  public short cardVersion = 1;
  public long cardCreated = System.currentTimeMillis();
  public int romSize = 2 * 1024 * 1024;
  public int ramSize = 8 * 1024 * 1024;
  public int maxRecordSize = 65505;
  /** The last record id handed out */
  public int lastId;

  /** The file the handheld was read from and is written back to */
  transient File file;

  /** A new handheld: OS 3.5 and its memo, mail and preference databases */
  public Handheld()
  {
    // 'psys' 1: the ROM version, OS 3.5 released (major, minor, fix, stage and build in 8, 4, 4, 4
    // and 12 bits)
    features.put( 0x70737973 + "/" + 1, new Integer( ( 3 << 24 ) | ( 5 << 20 ) | ( 3 << 12 ) ) );
    Database memo = new Database( "MemoDB", 0, 0x44415441, 0x6d656d6f, 0 ); // 'DATA', 'memo'
    String[] names = { "Unfiled", "Business", "Personal" };
    memo.appInfo = new byte[2 + 16 * 16 + 16];
    for ( int i = 0; i < names.length; i++ )
    {
      System.arraycopy( names[i].getBytes(), 0, memo.appInfo, 2 + 16 * i, names[i].length() );
      memo.appInfo[2 + 16 * 16 + i] = (byte)i;
    }
    databases.addElement( memo );
    databases.addElement( new Database( "MailDB", 0, 0x44415441, 0x6d61696c, 0 ) ); // 'DATA', 'mail'
    databases.addElement( new Database( "Saved Preferences", 0, 0x73707266, 0x70737973, RESOURCE_DB ) );
    databases.addElement( new Database( "Unsaved Preferences", 0, 0x70726566, 0x70737973, RESOURCE_DB ) );
  }

  /** The handheld in the file, or a new one where there is no file */
  public static Handheld read( File file )
    throws IOException, ClassNotFoundException
  {
    Handheld handheld = new Handheld();
    if ( file.exists() )
    {
      ObjectInputStream in = new ObjectInputStream( new FileInputStream( file ) );
      try { handheld = (Handheld)in.readObject(); } finally { in.close(); }
    }
    handheld.file = file;
    return handheld;
  }

  /** Writes the handheld to the file it came from */
  public void write()
    throws IOException
  {
    ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( file ) );
    try { out.writeObject( this ); } finally { out.close(); }
  }
}
