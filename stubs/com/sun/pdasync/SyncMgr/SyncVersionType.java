/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** A version number. */
public class SyncVersionType
{
  public short wMajor_u;
  public short wMinor_u;
}
