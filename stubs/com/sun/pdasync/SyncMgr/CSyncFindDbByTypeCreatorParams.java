/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** Finds the next database of a type and creator (0 matches any); bit 0x80 of the search flags starts anew. */
public class CSyncFindDbByTypeCreatorParams
{
  public byte bOptFlags_u;
  public byte bSrchFlags_u;
  public int dwType_u;
  public int dwCreator_u;
}
