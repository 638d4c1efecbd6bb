/*
 * Stand-in for the sync library, which cannot be had here: each call does its work on the
 * stand-in handheld of the transport that started the session, and answers 0 or an error code.
 */
package com.sun.pdasync.SyncMgr;

import com.sun.pdasync.Transport.CTransportPAD;
import com.sun.pdasync.Transport.Handheld;
import com.sun.pdasync.Transport.Handheld.Database;
import com.sun.pdasync.Transport.Handheld.Record;

import java.io.IOException;
import java.util.Vector;

/**
 * The library calls. Values that a call gives back come in its structure or in one-element
 * arrays; a database is named by the handle that opening it gave.
 */
public class SyncWrapper
{
  static final long FILE_NOT_FOUND = 0x4000 + 3;
  static final long FILE_NOT_OPEN = 0x4000 + 4;
  static final long COMM_NOT_INIT = 0x4000 + 10;
  static final long FILE_ALREADY_EXIST = 0x4000 + 11;
  static final long LOCAL_BUFF_TOO_SMALL = 0x4000 + 18;

  /** Record attributes */
  static final int DELETED = 0x80;
  static final int DIRTY = 0x40;
  static final int ARCHIVED = 0x08;

  /** The handheld of the session, null outside a session */
  static Handheld handheld;
  /** The open databases: handle n is element n - 1 */
  static Vector open = new Vector();
  /** Where the next findDbByTypeCreator goes on in the database list */
  static int searchIndex;

  /** Ends a call with its error code */
  static class Failure extends Exception
  {
    long code;
    Failure( long code ) { this.code = code; }
  }

  public static long syncInit( CTransportPAD transport )
  {
    if ( transport.handheld == null ) return COMM_NOT_INIT;
    handheld = transport.handheld;
    open.removeAllElements();
    return 0;
  }

  /** Closes the open databases and writes the handheld back; status 0 marks a good sync */
  public static long endOfSync( int status )
  {
    try
    {
      session();
      if ( status == 0 ) handheld.lastSyncDate = System.currentTimeMillis();
      handheld.write();
      handheld = null;
      open.removeAllElements();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
    catch ( IOException e ) { return COMM_NOT_INIT; }
  }

  /** Adds a CDbList to the list for each database of the card from startIndex */
  public static long readDBList( int cardNo, int startIndex, boolean ram, Vector list )
  {
    try
    {
      session();
      int index = 0;
      // the stand-in handheld holds every database in RAM
      for ( int i = 0; ram && i < handheld.databases.size(); i++ )
      {
        Database db = (Database)handheld.databases.elementAt( i );
        if ( db.card != cardNo || index++ < startIndex ) continue;
        CDbList entry = new CDbList();
        byte[] name = db.name.getBytes();
        System.arraycopy( name, 0, entry.m_Name, 0, name.length );
        entry.m_CardNum = db.card;
        entry.m_DbFlags_u = (short)db.flags;
        entry.m_DbType_u = db.type;
        entry.m_Creator_u = db.creator;
        entry.m_Version_u = db.version;
        entry.m_ModNumber_u = db.modNumber;
        entry.m_Index_u = (short)( index - 1 );
        entry.m_CreateDate = db.created;
        entry.m_ModDate = db.modified;
        entry.m_BackupDate = db.backedUp;
        entry.m_miscFlags = 0x40; // RAM based
        entry.m_RecCount = db.records.size();
        list.addElement( entry );
      }
      return list.isEmpty() ? FILE_NOT_FOUND : 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Creates the database and opens it: its handle goes into m_FileHandle_u */
  public static long createDB( CDbCreateDB create )
  {
    try
    {
      String name = new String( create.m_Name );
      if ( find( name, create.m_CardNo_u ) != null ) return FILE_ALREADY_EXIST;
      Database db = new Database( name, create.m_CardNo_u, create.m_Type_u, create.m_Creator_u, create.m_Flags );
      db.version = create.m_Version_u;
      handheld.databases.addElement( db );
      create.m_FileHandle_u = open( db );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long deleteDB( byte[] name, int cardNo )
  {
    try
    {
      Database db = found( find( new String( name ), cardNo ) );
      handheld.databases.removeElement( db );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Opens the database: its handle goes into handle[0]. Every mode may read and write. */
  public static long openDB( byte[] name, int cardNo, byte mode, byte[] handle )
  {
    try
    {
      handle[0] = open( found( find( new String( name ), cardNo ) ) );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long getDBRecordCount( byte handle, int[] count )
  {
    try
    {
      count[0] = database( handle ).records.size();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long readOpenDbInfo( CSyncReadOpenDbInfoParams params, SyncDatabaseInfoType info )
  {
    try
    {
      fill( info, database( params.bDbHandle_u ) );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long findDbByName( CSyncFindDbByNameParams params, SyncDatabaseInfoType info )
  {
    try
    {
      fill( info, found( find( new String( params.pcDatabaseName ), params.dwCardNum_u ) ) );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** The next database of the type and creator; 0 matches any, and search flag 0x80 starts anew */
  public static long findDbByTypeCreator( CSyncFindDbByTypeCreatorParams params, SyncDatabaseInfoType info )
  {
    try
    {
      session();
      if ( ( params.bSrchFlags_u & 0x80 ) != 0 ) searchIndex = 0;
      while ( searchIndex < handheld.databases.size() )
      {
        Database db = (Database)handheld.databases.elementAt( searchIndex++ );
        if ( ( params.dwType_u == 0 || params.dwType_u == db.type )
             && ( params.dwCreator_u == 0 || params.dwCreator_u == db.creator ) )
        {
          fill( info, db );
          return 0;
        }
      }
      return FILE_NOT_FOUND;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long readAppInfoBlock( byte handle, byte[] buffer, int[] size )
  {
    try { return readBlock( database( handle ).appInfo, buffer, size ); }
    catch ( Failure f ) { return f.code; }
  }

  public static long readSortInfoBlock( byte handle, byte[] buffer, int[] size )
  {
    try { return readBlock( database( handle ).sortInfo, buffer, size ); }
    catch ( Failure f ) { return f.code; }
  }

  public static long writeSortInfoBlock( byte handle, byte[] bytes )
  {
    try
    {
      Database db = database( handle );
      db.sortInfo = (byte[])bytes.clone();
      db.touch();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Reads the record at m_RecIndex_u; infoOnly leaves the buffer alone */
  public static long readRecordByIndex( CRawRecordInfo info, boolean infoOnly )
  {
    try
    {
      Vector records = database( info.m_FileHandle_u ).records;
      if ( info.m_RecIndex_u < 0 || info.m_RecIndex_u >= records.size() ) return FILE_NOT_FOUND;
      return fill( info, records, info.m_RecIndex_u, infoOnly );
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long readRecordById( CRawRecordInfo info )
  {
    try
    {
      Vector records = database( info.m_FileHandle_u ).records;
      int index = indexOf( records, info, false );
      return index < 0 ? FILE_NOT_FOUND : fill( info, records, index, false );
    }
    catch ( Failure f ) { return f.code; }
  }

  /**
   * Reads the next record after the database's cursor that is modified (dirty, deleted or
   * archived) when modified is set, and of m_CatId when inCategory is set.
   */
  public static long readNextRecord( CRawRecordInfo info, boolean modified, boolean inCategory )
  {
    try
    {
      Database db = database( info.m_FileHandle_u );
      while ( db.cursor < db.records.size() )
      {
        Record rec = (Record)db.records.elementAt( db.cursor++ );
        if ( ( !modified || ( rec.attribs & ( DELETED | DIRTY | ARCHIVED ) ) != 0 )
             && ( !inCategory || rec.category == info.m_CatId ) )
          return fill( info, db.records, db.cursor - 1, false );
      }
      return FILE_NOT_FOUND;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long resetRecordIndex( byte handle )
  {
    try
    {
      database( handle ).cursor = 0;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /**
   * Writes a record over the one of the same id, or adds it: id 0 gets a new id, set in m_RecId.
   * A resource is matched by its type (m_RecId) and id (m_CatId).
   */
  public static long writeRecord( CRawRecordInfo info, boolean resource )
  {
    try
    {
      Database db = database( info.m_FileHandle_u );
      byte[] bytes = new byte[info.m_RecSize_u];
      System.arraycopy( info.m_pBytes_u, 0, bytes, 0, bytes.length );
      Record rec = new Record( (int)info.m_RecId, info.m_Attribs_u, info.m_CatId, bytes );
      int index = indexOf( db.records, info, resource );
      if ( index >= 0 ) db.records.setElementAt( rec, index );
      else
      {
        if ( !resource && rec.id == 0 ) rec.id = handheld.lastId + 1;
        if ( !resource ) handheld.lastId = Math.max( handheld.lastId, rec.id );
        db.records.addElement( rec );
      }
      info.m_RecId = rec.id;
      db.touch();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Removes the record of m_RecId, or the resource of m_RecId and m_CatId */
  public static long deleteRecord( CRawRecordInfo info, boolean resource )
  {
    try
    {
      Database db = database( info.m_FileHandle_u );
      int index = indexOf( db.records, info, resource );
      if ( index < 0 ) return FILE_NOT_FOUND;
      db.records.removeElementAt( index );
      if ( index < db.cursor ) db.cursor--;
      db.touch();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Removes the deleted and archived records, or all of them */
  public static long purgeRecords( byte handle, boolean all )
  {
    try
    {
      Database db = database( handle );
      for ( int i = db.records.size() - 1; i >= 0; i-- )
        if ( all || ( ( (Record)db.records.elementAt( i ) ).attribs & ( DELETED | ARCHIVED ) ) != 0 )
          db.records.removeElementAt( i );
      db.cursor = 0;
      db.touch();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** Clears the dirty bit of every record */
  public static long resetSyncFlags( byte handle )
  {
    try
    {
      Database db = database( handle );
      for ( int i = 0; i < db.records.size(); i++ )
        ( (Record)db.records.elementAt( i ) ).attribs &= ~DIRTY;
      db.backedUp = System.currentTimeMillis();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** The ids of the records from start, 4 bytes each, high byte first, as many as map holds */
  public static long readPositionXMap( byte handle, int start, byte[] map, int[] count )
  {
    try
    {
      Vector records = database( handle ).records;
      for ( count[0] = 0; start + count[0] < records.size() && count[0] * 4 + 4 <= map.length; count[0]++ )
      {
        int id = ( (Record)records.elementAt( start + count[0] ) ).id;
        for ( int b = 0; b < 4; b++ ) map[count[0] * 4 + b] = (byte)( id >> ( 24 - 8 * b ) );
      }
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** The handheld clock in milliseconds since 1970 */
  public static long readSysDateTime( long[] millis )
  {
    try
    {
      millis[0] = System.currentTimeMillis() + session().clockOffset;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long writeSysDateTime( long millis )
  {
    try
    {
      session().clockOffset = millis - System.currentTimeMillis();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** The user; the name ends with a zero byte that m_NameLength counts */
  public static long readUserID( CUserIDInfo user )
  {
    try
    {
      byte[] name = session().userName.getBytes();
      user.m_pName = new byte[name.length + 1];
      System.arraycopy( name, 0, user.m_pName, 0, name.length );
      user.m_NameLength = name.length + 1;
      user.m_Password = handheld.password.getBytes();
      user.m_PasswdLength = user.m_Password.length;
      user.m_LastSyncDate = handheld.lastSyncDate;
      user.m_LastSyncPC_u = handheld.lastSyncPC;
      user.m_Id_u = handheld.userId;
      user.m_ViewerId_u = handheld.viewerId;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long writeUserID( CUserIDInfo user )
  {
    try
    {
      session().userName = new String( user.m_pName, 0, user.m_NameLength );
      handheld.password = new String( user.m_Password, 0, user.m_PasswdLength );
      handheld.lastSyncDate = user.m_LastSyncDate;
      handheld.lastSyncPC = user.m_LastSyncPC_u;
      handheld.userId = user.m_Id_u;
      handheld.viewerId = user.m_ViewerId_u;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long readFeature( int creator, short number, int[] value )
  {
    try
    {
      Integer feature = (Integer)session().features.get( creator + "/" + number );
      if ( feature == null ) return FILE_NOT_FOUND;
      value[0] = feature.intValue();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /**
   * Reads the preference into buffer: at most size[0] bytes in, the bytes read out. A preference
   * is a resource of the preference database, type creator and id prefId, that holds its version
   * and then its data.
   */
  public static long readAppPreference( int creator, short prefId, boolean backedUp, short[] version,
                                        byte[] buffer, int[] size )
  {
    try
    {
      Vector records = preferences( backedUp ).records;
      int index = indexOf( records, creator, prefId, true );
      if ( index < 0 ) return FILE_NOT_FOUND;
      byte[] body = ( (Record)records.elementAt( index ) ).bytes;
      version[0] = (short)( ( ( body[0] & 0xff ) << 8 ) | ( body[1] & 0xff ) );
      size[0] = Math.min( size[0], body.length - 2 );
      System.arraycopy( body, 2, buffer, 0, size[0] );
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long writeAppPreference( int creator, short prefId, short version, boolean backedUp, byte[] data )
  {
    try
    {
      Database db = preferences( backedUp );
      byte[] body = new byte[data.length + 2];
      body[0] = (byte)( version >> 8 );
      body[1] = (byte)version;
      System.arraycopy( data, 0, body, 2, data.length );
      Record pref = new Record( creator, (byte)0, prefId, body );
      int index = indexOf( db.records, creator, prefId, true );
      if ( index >= 0 ) db.records.setElementAt( pref, index ); else db.records.addElement( pref );
      db.touch();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long readProdCompInfo( SyncProdCompInfoType info )
  {
    try
    {
      info.dlpVer.wMajor_u = session().dlpMajor;
      info.dlpVer.wMinor_u = handheld.dlpMinor;
      info.compVer.wMajor_u = handheld.compMajor;
      info.compVer.wMinor_u = handheld.compMinor;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  /** The card of m_CardNo_u; the stand-in handheld has card 0 only */
  public static long readSingleCardInfo( CCardInfo card )
  {
    try
    {
      session();
      if ( card.m_CardNo_u != 0 ) return FILE_NOT_FOUND;
      byte[] name = handheld.cardName.getBytes();
      byte[] manuf = handheld.manufName.getBytes();
      System.arraycopy( name, 0, card.m_CardName, 0, name.length );
      System.arraycopy( manuf, 0, card.m_ManufName, 0, manuf.length );
      card.m_CardNameLen_u = (byte)name.length;
      card.m_ManufNameLen_u = (byte)manuf.length;
      card.m_CardVersion_u = handheld.cardVersion;
      card.m_CreateDate = handheld.cardCreated;
      card.m_RomSize_u = handheld.romSize;
      card.m_RamSize_u = handheld.ramSize;
      card.m_FreeRam_u = handheld.ramSize;
      for ( int i = 0; i < handheld.databases.size(); i++ )
        card.m_FreeRam_u -= ( (Database)handheld.databases.elementAt( i ) ).size();
      card.m_romDbCount_u[0] = 0;
      card.m_ramDbCount_u[0] = (short)handheld.databases.size();
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  public static long maxRemoteRecordSize( int[] size )
  {
    try
    {
      size[0] = session().maxRecordSize;
      return 0;
    }
    catch ( Failure f ) { return f.code; }
  }

  static Handheld session()
    throws Failure
  {
    if ( handheld == null ) throw new Failure( COMM_NOT_INIT );
    return handheld;
  }

  static Database find( String name, int cardNo )
    throws Failure
  {
    for ( int i = 0; i < session().databases.size(); i++ )
    {
      Database db = (Database)handheld.databases.elementAt( i );
      if ( db.name.equals( name ) && db.card == cardNo ) return db;
    }
    return null;
  }

  static Database found( Database db )
    throws Failure
  {
    if ( db == null ) throw new Failure( FILE_NOT_FOUND );
    return db;
  }

  static Database preferences( boolean backedUp )
    throws Failure
  {
    return found( find( backedUp ? "Saved Preferences" : "Unsaved Preferences", 0 ) );
  }

  static byte open( Database db )
  {
    db.cursor = 0;
    open.addElement( db );
    return (byte)open.size();
  }

  static Database database( byte handle )
    throws Failure
  {
    session();
    if ( handle < 1 || handle > open.size() ) throw new Failure( FILE_NOT_OPEN );
    return (Database)open.elementAt( handle - 1 );
  }

  static void fill( SyncDatabaseInfoType info, Database db )
  {
    info.dwNumRecords_u = db.records.size();
    info.dwTotalBytes_u = db.size();
  }

  static long readBlock( byte[] block, byte[] buffer, int[] size )
  {
    if ( block == null ) return FILE_NOT_FOUND;
    if ( block.length > buffer.length ) return LOCAL_BUFF_TOO_SMALL;
    System.arraycopy( block, 0, buffer, 0, block.length );
    size[0] = block.length;
    return 0;
  }

  static int indexOf( Vector records, CRawRecordInfo info, boolean resource )
  {
    return indexOf( records, (int)info.m_RecId, info.m_CatId, resource );
  }

  /** The index of the record of the id, or of the resource of that type and id; -1 if none */
  static int indexOf( Vector records, int id, short category, boolean resource )
  {
    for ( int i = 0; i < records.size(); i++ )
    {
      Record rec = (Record)records.elementAt( i );
      if ( rec.id == id && ( !resource || rec.category == category ) ) return i;
    }
    return -1;
  }

  /** Fills info from the record at index; infoOnly leaves the buffer alone */
  static long fill( CRawRecordInfo info, Vector records, int index, boolean infoOnly )
  {
    Record rec = (Record)records.elementAt( index );
    if ( !infoOnly && rec.bytes.length > info.m_TotalBytes ) return LOCAL_BUFF_TOO_SMALL;
    info.m_RecId = rec.id;
    info.m_RecIndex_u = (short)index;
    info.m_Attribs_u = rec.attribs;
    info.m_CatId = rec.category;
    info.m_RecSize_u = rec.bytes.length;
    if ( !infoOnly ) System.arraycopy( rec.bytes, 0, info.m_pBytes_u, 0, rec.bytes.length );
    return 0;
  }
}
