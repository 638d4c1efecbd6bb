package palm.conduit;

import com.sun.pdasync.SyncMgr.SyncDatabaseInfoType;

/**
 * The size of a database on the handheld, copied from the sync library's SyncDatabaseInfoType.
 */
public class SyncDatabaseInfo
{
  /** Number of records in the database */
  public int numRecords;
  /** Bytes of storage the database uses */
  public int totalBytes;

  /**
   * Keeps only dwNumRecords_u and dwTotalBytes_u, the two fields this class holds.
   */
  public void copyFromSyncDatabaseInfoType( SyncDatabaseInfoType info )
  {
    numRecords = info.dwNumRecords_u;
    totalBytes = info.dwTotalBytes_u;
  }
}
