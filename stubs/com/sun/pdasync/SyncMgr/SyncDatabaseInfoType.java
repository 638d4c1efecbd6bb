/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** The size of a database: its records and the bytes they use. */
public class SyncDatabaseInfoType
{
  public int dwNumRecords_u;
  public int dwTotalBytes_u;
}
