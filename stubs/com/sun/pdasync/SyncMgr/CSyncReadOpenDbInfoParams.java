/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** Asks for the facts of an open database. */
public class CSyncReadOpenDbInfoParams
{
  public byte bOptFlags_u;
  public byte bDbHandle_u;
}
