/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** Finds a database by its name on a card. */
public class CSyncFindDbByNameParams
{
  public byte bOptFlags_u;
  public int dwCardNum_u;
  public byte[] pcDatabaseName;
}
