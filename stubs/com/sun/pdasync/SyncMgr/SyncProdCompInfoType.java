/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** The DLP version of the handheld and the version of its companion software. */
public class SyncProdCompInfoType
{
  public SyncVersionType dlpVer = new SyncVersionType();
  public SyncVersionType compVer = new SyncVersionType();
  public int dwReserved1_u;
  public int dwReserved2_u;
}
