package palm.conduit;

import com.sun.pdasync.SyncMgr.CCardInfo;
import com.sun.pdasync.SyncMgr.CDbCreateDB;
import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CRawRecordInfo;
import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;
import com.sun.pdasync.SyncMgr.CSyncFindDbByTypeCreatorParams;
import com.sun.pdasync.SyncMgr.CSyncReadOpenDbInfoParams;
import com.sun.pdasync.SyncMgr.CUserIDInfo;
import com.sun.pdasync.SyncMgr.SyncDatabaseInfoType;
import com.sun.pdasync.SyncMgr.SyncProdCompInfoType;
import com.sun.pdasync.SyncMgr.SyncWrapper;
import com.sun.pdasync.SyncUtils.SyncUtils;
import com.sun.pdasync.Transport.CTransportPAD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The sync calls of a conduit. Each call copies its arguments into the sync library's structures
 * through the wrappers of this package, calls the library, and throws SyncException, with the
 * library's error code, when the library answers with anything but 0. A database is named by the
 * handle that openDB or createDB gave.
 */
public class SyncManager
{
  /** Record attributes */
  static final int DELETED = 0x80;
  static final int DIRTY = 0x40;
  static final int SECRET = 0x10;
  static final int ARCHIVED = 0x08;

  /** Record reads use a buffer of the most that RawRecordInfo's totalBytes holds */
  static final int BUFFER_SIZE = 32767;

  /** Starts a session with the handheld over a connected transport */
  public static void sunwSyncInit( CTransportPAD transport )
    throws SyncException
  {
    check( SyncWrapper.syncInit( transport ), "sunwSyncInit" );
  }

  /** Ends the session: open databases close and the handheld keeps its changes */
  public static void sunwSyncEndOfSync( int status )
    throws SyncException
  {
    check( SyncWrapper.endOfSync( status ), "sunwSyncEndOfSync" );
  }

  /** The RAM (or ROM) databases of the card from startIndex */
  public static DbList[] readDBList( int cardNo, int startIndex, boolean ram )
    throws SyncException
  {
    Vector list = new Vector();
    check( SyncWrapper.readDBList( cardNo, startIndex, ram, list ), "readDBList card " + cardNo );
    // One entry per entry the library listed; an empty list gives an empty array.
    DbList[] dbList = DbList.makeDbListArray( list.size() );
    for ( int i = 0; i < dbList.length; i++ ) dbList[i].copyFromCDbList( (CDbList)list.elementAt( i ) );
    return dbList;
  }

  /** Creates and opens a database, and returns its handle */
  public static int createDB( int creator, int flags, int cardNo, String name, int type )
    throws SyncException
  {
    dbCreateDB create = new dbCreateDB( creator, flags, cardNo, name, type );
    CDbCreateDB cCreate = new CDbCreateDB();
    create.copyToCDbCreateDB( cCreate );
    check( SyncWrapper.createDB( cCreate ), "createDB " + name );
    // Copied back only after check passes, so fileHandle always comes from a successful call.
    create.copyFromCDbCreateDB( cCreate );
    return create.fileHandle;
  }

  public static void deleteDB( String name, int cardNo )
    throws SyncException
  {
    // The name goes as bytes of the platform default charset, as in openDB.
    check( SyncWrapper.deleteDB( name.getBytes(), cardNo ), "deleteDB " + name );
  }

  /** Opens a database and returns its handle */
  public static int openDB( String name, int cardNo, int mode )
    throws SyncException
  {
    byte[] handle = new byte[1];
    check( SyncWrapper.openDB( name.getBytes(), cardNo, (byte)mode, handle ), "openDB " + name );
    // A handle above 127 comes back negative; the (byte)db casts of later calls restore the same
    // byte.
    return handle[0];
  }

  public static int getDBRecordCount( int db )
    throws SyncException
  {
    int[] count = new int[1];
    check( SyncWrapper.getDBRecordCount( (byte)db, count ), "getDBRecordCount db " + db );
    return count[0];
  }

  /** The record count and bytes used of an open database */
  public static SyncDatabaseInfo readOpenDbInfo( byte optFlags, int db )
    throws SyncException
  {
    CSyncReadOpenDbInfoParams params = new CSyncReadOpenDbInfoParams();
    params.bOptFlags_u = optFlags;
    params.bDbHandle_u = (byte)db;
    SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
    check( SyncWrapper.readOpenDbInfo( params, cInfo ), "readOpenDbInfo db " + db );
    return databaseInfo( cInfo );
  }

  /** Finds a database by name; needs DLP 1.2 */
  public static SyncDatabaseInfo findDbByName( byte optFlags, int cardNo, String name )
    throws SyncException
  {
    // requireVersion asks the handheld for its versions first, so this makes one extra request
    // before its own.
    requireVersion( 1, 2, "findDbByName" );
    SyncFindDbByNameParams params = new SyncFindDbByNameParams();
    params.optFlags = optFlags;
    params.cardNum = cardNo;
    params.databaseName = name;
    CSyncFindDbByNameParams cParams = new CSyncFindDbByNameParams();
    params.copyToCSyncFindDbByNameParams( cParams );
    SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
    check( SyncWrapper.findDbByName( cParams, cInfo ), "findDbByName " + name );
    return databaseInfo( cInfo );
  }

  /**
   * The next database of the type and creator (0 matches any); bit 0x80 of srchFlags starts a new
   * search. Needs DLP 1.2.
   */
  public static SyncDatabaseInfo findDbByTypeCreator( byte optFlags, byte srchFlags, int type, int creator )
    throws SyncException
  {
    requireVersion( 1, 2, "findDbByTypeCreator" );
    CSyncFindDbByTypeCreatorParams params = new CSyncFindDbByTypeCreatorParams();
    params.bOptFlags_u = optFlags;
    params.bSrchFlags_u = srchFlags;
    params.dwType_u = type;
    params.dwCreator_u = creator;
    SyncDatabaseInfoType cInfo = new SyncDatabaseInfoType();
    check( SyncWrapper.findDbByTypeCreator( params, cInfo ),
           "findDbByTypeCreator type 0x" + Integer.toHexString( type ) + " creator 0x" + Integer.toHexString( creator ) );
    return databaseInfo( cInfo );
  }

  public static byte[] readDBAppInfoBlock( int db, String name )
    throws SyncException
  {
    // The library sets size to the block's length, and only that many bytes are returned. name
    // serves only the error message.
    byte[] buffer = new byte[BUFFER_SIZE];
    int[] size = new int[1];
    check( SyncWrapper.readAppInfoBlock( (byte)db, buffer, size ), "readDBAppInfoBlock " + name );
    return trim( buffer, size[0] );
  }

  public static byte[] readDBSortInfoBlock( int db, String name )
    throws SyncException
  {
    // As in readDBAppInfoBlock, the result is trimmed to the size the library reports.
    byte[] buffer = new byte[BUFFER_SIZE];
    int[] size = new int[1];
    check( SyncWrapper.readSortInfoBlock( (byte)db, buffer, size ), "readDBSortInfoBlock " + name );
    return trim( buffer, size[0] );
  }

  public static void writeDBSortInfoBlock( int db, String name, byte[] bytes )
    throws SyncException
  {
    check( SyncWrapper.writeSortInfoBlock( (byte)db, bytes ), "writeDBSortInfoBlock " + name );
  }

  /** Fills the record from the one at rec.getIndex() */
  public static void readRecordByIndex( int db, Record rec )
    throws IOException
  {
    // Lookup by index: the id is 0, and the buffer holds the largest body RawRecordInfo allows.
    RawRecordInfo raw = new RawRecordInfo( db, 0, rec.getIndex(), new byte[BUFFER_SIZE] );
    CRawRecordInfo cRaw = rawRecord( raw );
    check( SyncWrapper.readRecordByIndex( cRaw, false ), "readRecordByIndex db " + db + " index " + rec.getIndex() );
    // rec.readData decodes the body only after the library has filled the buffer.
    readRecord( raw, cRaw, rec, true );
  }

  /** Fills the record from the one of id rec.getId() */
  public static void readRecordById( int db, Record rec )
    throws IOException
  {
    // Lookup by id: the index is 0.
    RawRecordInfo raw = new RawRecordInfo( db, rec.getId(), 0, new byte[BUFFER_SIZE] );
    CRawRecordInfo cRaw = rawRecord( raw );
    check( SyncWrapper.readRecordById( cRaw ), "readRecordById db " + db + " id " + rec.getId() );
    readRecord( raw, cRaw, rec, true );
  }

  /** The next record after the database's cursor that is modified: dirty, deleted or archived */
  public static void readNextModifiedRec( int db, Record rec )
    throws IOException
  {
    // Modified records only, in any category.
    readNextRecord( db, rec, true, false, "readNextModifiedRec" );
  }

  /** The next modified record that is in rec's category */
  public static void readNextModifiedRecInCategory( int db, Record rec )
    throws IOException
  {
    // Modified records only, in the category given by rec.getCategoryIndex().
    readNextRecord( db, rec, true, true, "readNextModifiedRecInCategory" );
  }

  /** The next record that is in rec's category */
  public static void readNextRecInCategory( int db, Record rec )
    throws IOException
  {
    // Any record, modified or not, in rec's category.
    readNextRecord( db, rec, false, true, "readNextRecInCategory" );
  }

  /** Moves the database's cursor back to the start */
  public static void resetRecordIndex( int db )
    throws SyncException
  {
    check( SyncWrapper.resetRecordIndex( (byte)db ), "resetRecordIndex db " + db );
  }

  /** Writes the record; id 0 adds a record, and its new id is set on rec */
  public static void writeRec( int db, Record rec )
    throws IOException
  {
    // resource false: a plain record, chosen by its id.
    writeRecord( db, rec, false, "writeRec" );
  }

  /** Removes the record of id rec.getId() */
  public static void deleteRecord( int db, Record rec )
    throws SyncException
  {
    deleteRecord( db, rec, false, "deleteRecord" );
  }

  /** Removes the deleted and archived records */
  public static void purgeDeletedRecs( int db )
    throws SyncException
  {
    // false keeps records that are neither deleted nor archived; purgeAllRecs passes true.
    check( SyncWrapper.purgeRecords( (byte)db, false ), "purgeDeletedRecs db " + db );
  }

  public static void purgeAllRecs( int db )
    throws SyncException
  {
    check( SyncWrapper.purgeRecords( (byte)db, true ), "purgeAllRecs db " + db );
  }

  /** Clears the dirty flag of every record */
  public static void resetSyncFlags( int db )
    throws SyncException
  {
    check( SyncWrapper.resetSyncFlags( (byte)db ), "resetSyncFlags db " + db );
  }

  /** The ids of count records from start, 4 bytes each, high byte first */
  public static byte[] readPositionXMap( int db, short start, short count )
    throws SyncException
  {
    // Four bytes per id, so count 10 asks for a 40-byte buffer; a negative count throws
    // NegativeArraySizeException.
    byte[] map = new byte[count * 4];
    int[] ids = new int[1];
    check( SyncWrapper.readPositionXMap( (byte)db, start, map, ids ), "readPositionXMap db " + db );
    // ids[0] is how many ids came back: if 3 of 10 return, 12 bytes are returned.
    return trim( map, ids[0] * 4 );
  }

  /**
   * Reads the resource at rec.getIndex(): its type goes into the record's id and its resource id
   * into its category index. infoOnly leaves the body unread.
   */
  public static void readResRecordByIndex( int db, Record rec, boolean infoOnly )
    throws IOException
  {
    RawRecordInfo raw = new RawRecordInfo( db, 0, rec.getIndex(), new byte[BUFFER_SIZE] );
    CRawRecordInfo cRaw = rawRecord( raw );
    check( SyncWrapper.readRecordByIndex( cRaw, infoOnly ), "readResRecordByIndex db " + db + " index " + rec.getIndex() );
    // With infoOnly the body is not decoded, and rec keeps its old data.
    readRecord( raw, cRaw, rec, !infoOnly );
  }

  /** Writes the resource of type rec.getId() and resource id rec.getCategoryIndex() */
  public static void writeResourceRec( int db, Record rec )
    throws IOException
  {
    writeRecord( db, rec, true, "writeResourceRec" );
  }

  public static void deleteResourceRec( int db, Record rec )
    throws SyncException
  {
    deleteRecord( db, rec, true, "deleteResourceRec" );
  }

  /** The handheld clock in seconds since 1970 */
  public static long readSysDateTime()
    throws SyncException
  {
    long[] millis = new long[1];
    check( SyncWrapper.readSysDateTime( millis ), "readSysDateTime" );
    // The library gives milliseconds; the result is whole seconds.
    return SyncUtils.millisecToSecond( millis[0] );
  }

  public static void writeSysDateTime( int seconds )
    throws SyncException
  {
    // seconds is an int, converted to the milliseconds the library takes.
    check( SyncWrapper.writeSysDateTime( SyncUtils.secondToMillisec( seconds ) ), "writeSysDateTime" );
  }

  /** The handheld's user; the handheld has one, whatever the card */
  public static UserInfo readUserID( int cardNo )
    throws SyncException
  {
    CUserIDInfo cUser = new CUserIDInfo();
    // cardNo is not sent, because this library call takes no card.
    check( SyncWrapper.readUserID( cUser ), "readUserID" );
    UserInfo user = new UserInfo( 0 );
    user.copyFromCUserIDInfo( cUser );
    return user;
  }

  public static void writeUserID( UserInfo user )
    throws SyncException
  {
    CUserIDInfo cUser = new CUserIDInfo();
    user.copyToCUserIDInfo( cUser );
    check( SyncWrapper.writeUserID( cUser ), "writeUserID " + user.name );
  }

  /** {major, minor} of the handheld's OS, from its ROM version feature ('psys', 1) */
  public static short[] getHHOSVersion()
    throws SyncException
  {
    int[] romVersion = new int[1];
    check( SyncWrapper.readFeature( 0x70737973, (short)1, romVersion ), "getHHOSVersion" );
    // Major is bits 24-31 and minor bits 20-23: 0x03503000 gives {3, 5}.
    return new short[] { (short)( ( romVersion[0] >> 24 ) & 0xff ), (short)( ( romVersion[0] >> 20 ) & 0x0f ) };
  }

  /** A feature value; needs DLP 1.1 */
  public static int readFeature( int creator, short number )
    throws SyncException
  {
    // The version check costs one readProdCompInfo request before the feature read.
    requireVersion( 1, 1, "readFeature" );
    int[] value = new int[1];
    check( SyncWrapper.readFeature( creator, number, value ),
           "readFeature 0x" + Integer.toHexString( creator ) + " " + number );
    return value[0];
  }

  /**
   * Reads up to reqBytes of a preference (0xffff: all of it), at most bufferSize, into buffer.
   * Needs DLP 1.1.
   */
  public static AppPreferenceInfo readAppPreference( int creator, short prefId, short reqBytes, short bufferSize,
                                                     boolean backedUp, byte[] buffer )
    throws SyncException
  {
    requireVersion( 1, 1, "readAppPreference" );
    short[] version = new short[1];
    // Both shorts are read as unsigned, so 0xffff means 65535, not -1. reqBytes 0xffff with
    // bufferSize 256 asks for 256 bytes. buffer must hold at least as many bytes as size[0] holds
    // after the call, or trim throws.
    int[] size = { Math.min( reqBytes & 0xffff, bufferSize & 0xffff ) };
    check( SyncWrapper.readAppPreference( creator, prefId, backedUp, version, buffer, size ),
           "readAppPreference 0x" + Integer.toHexString( creator ) + " " + prefId );
    // The result holds a trimmed copy of buffer, not buffer itself.
    return new AppPreferenceInfo( creator, prefId, version[0], (short)size[0], backedUp, trim( buffer, size[0] ) );
  }

  /** Writes a preference; needs DLP 1.1 */
  public static AppPreferenceInfo writeAppPreference( short version, int creator, short prefId, boolean backedUp,
                                                      byte[] data )
    throws SyncException
  {
    requireVersion( 1, 1, "writeAppPreference" );
    check( SyncWrapper.writeAppPreference( creator, prefId, version, backedUp, data ),
           "writeAppPreference 0x" + Integer.toHexString( creator ) + " " + prefId );
    // Built from the arguments, not read back; its bytes are data itself.
    return new AppPreferenceInfo( creator, prefId, version, (short)data.length, backedUp, data );
  }

  /** The DLP and companion versions of the handheld */
  public static SyncProdCompInfo readProdCompInfo()
    throws SyncException
  {
    SyncProdCompInfoType cInfo = new SyncProdCompInfoType();
    check( SyncWrapper.readProdCompInfo( cInfo ), "readProdCompInfo" );
    SyncProdCompInfo info = new SyncProdCompInfo();
    info.copyFromSyncProdCompInfoType( cInfo );
    return info;
  }

  public static Card readSingleCardInfo( int cardNo )
    throws SyncException
  {
    CCardInfo cCard = new CCardInfo();
    cCard.m_CardNo_u = (byte)cardNo;
    check( SyncWrapper.readSingleCardInfo( cCard ), "readSingleCardInfo card " + cardNo );
    Card card = new Card();
    card.copyFromCCardInfo( cCard );
    return card;
  }

  /** The size of the largest record the handheld holds */
  public static int maxRemoteRecordSize()
    throws SyncException
  {
    int[] size = new int[1];
    check( SyncWrapper.maxRemoteRecordSize( size ), "maxRemoteRecordSize" );
    return size[0];
  }

  /** Throws SyncException( call, code ) for a code other than 0 */
  static void check( long code, String call )
    throws SyncException
  {
    // Any nonzero code throws, negative or positive; the long is narrowed to int for the
    // exception.
    if ( code != 0 ) throw new SyncException( call, (int)code );
  }

  /** Throws SyncVersionException when the handheld's DLP version is older than major.minor */
  static void requireVersion( int major, int minor, String call )
    throws SyncException
  {
    // Each check asks the handheld again, since nothing is cached.
    SyncProdCompInfo info = readProdCompInfo();
    // Major is compared first: 1.1 fails a 1.2 requirement, while 2.0 passes it.
    if ( info.dlpVerMajor < major || ( info.dlpVerMajor == major && info.dlpVerMinor < minor ) )
      throw new SyncVersionException( call, major, minor );
  }

  static SyncDatabaseInfo databaseInfo( SyncDatabaseInfoType cInfo )
  {
    SyncDatabaseInfo info = new SyncDatabaseInfo();
    info.copyFromSyncDatabaseInfoType( cInfo );
    return info;
  }

  /** The first size bytes of bytes */
  static byte[] trim( byte[] bytes, int size )
  {
    // size must lie between 0 and bytes.length: a negative size throws NegativeArraySizeException,
    // and a larger one IndexOutOfBoundsException.
    byte[] trimmed = new byte[size];
    System.arraycopy( bytes, 0, trimmed, 0, size );
    return trimmed;
  }

  static CRawRecordInfo rawRecord( RawRecordInfo raw )
  {
    CRawRecordInfo cRaw = new CRawRecordInfo();
    raw.copyToCRawRecordInfo( cRaw );
    return cRaw;
  }

  /** Copies what the library read into rec: id, index, category, flags and, with body, the data */
  static void readRecord( RawRecordInfo raw, CRawRecordInfo cRaw, Record rec, boolean body )
    throws IOException
  {
    // Must run first, so the fields copied below come from the library's answer, not from what was
    // sent.
    raw.copyFromCRawRecordInfo( cRaw );
    rec.setId( raw.recId );
    rec.setIndex( raw.recIndex );
    rec.setCategoryIndex( raw.catId );
    // Each flag follows its attribute bit. isNew has no bit and is left as it was.
    rec.setIsDeleted( ( raw.attribs & DELETED ) != 0 );
    rec.setIsModified( ( raw.attribs & DIRTY ) != 0 );
    rec.setIsPrivate( ( raw.attribs & SECRET ) != 0 );
    rec.setIsArchived( ( raw.attribs & ARCHIVED ) != 0 );
    // With body false, rec's data is left as it was; only the id, index, category and flags
    // change.
    if ( body ) rec.readData( new DataInputStream( new ByteArrayInputStream( raw.getBytes() ) ) );
  }

  static void readNextRecord( int db, Record rec, boolean modified, boolean inCategory, String call )
    throws IOException
  {
    // Id and index are 0. The category index is passed for the in-category reads and narrowed to
    // short.
    RawRecordInfo raw = new RawRecordInfo( db, 0, 0, (short)rec.getCategoryIndex(), new byte[BUFFER_SIZE] );
    CRawRecordInfo cRaw = rawRecord( raw );
    check( SyncWrapper.readNextRecord( cRaw, modified, inCategory ), call + " db " + db );
    readRecord( raw, cRaw, rec, true );
  }

  static void writeRecord( int db, Record rec, boolean resource, String call )
    throws IOException
  {
    RawRecordInfo raw = new RawRecordInfo( db, rec.getId(), rec.getIndex(), (short)rec.getCategoryIndex(),
                                           AbstractRecord._getBytes( rec ) );
    // Flags become attribute bits, and isNew is not sent. DELETED makes the byte negative, but
    // readRecord's masks still see bit 0x80.
    raw.attribs = (byte)( ( rec.isDeleted() ? DELETED : 0 ) | ( rec.isModified() ? DIRTY : 0 )
                          | ( rec.isPrivate() ? SECRET : 0 ) | ( rec.isArchived() ? ARCHIVED : 0 ) );
    CRawRecordInfo cRaw = rawRecord( raw );
    check( SyncWrapper.writeRecord( cRaw, resource ), call + " db " + db + " id " + rec.getId() );
    // Copied back only after success, so a record added with id 0 gets the id the handheld gave
    // it.
    raw.copyFromCRawRecordInfo( cRaw );
    rec.setId( raw.recId );
  }

  static void deleteRecord( int db, Record rec, boolean resource, String call )
    throws SyncException
  {
    // No body is sent; the record is chosen by the id, index and category copied from rec.
    RawRecordInfo raw = new RawRecordInfo( db, rec.getId(), rec.getIndex(), (short)rec.getCategoryIndex(), new byte[0] );
    check( SyncWrapper.deleteRecord( rawRecord( raw ), resource ), call + " db " + db + " id " + rec.getId() );
  }
}
