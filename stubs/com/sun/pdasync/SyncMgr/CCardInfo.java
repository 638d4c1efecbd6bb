/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** The facts of one memory card of the handheld. */
public class CCardInfo
{
  public byte m_CardNo_u;
  public short m_CardVersion_u;
  public long m_CreateDate;
  public int m_RomSize_u;
  public int m_RamSize_u;
  public int m_FreeRam_u;
  public byte m_CardNameLen_u;
  public byte m_ManufNameLen_u;
  public byte[] m_CardName = new byte[32];
  public byte[] m_ManufName = new byte[32];
  public short[] m_romDbCount_u = new short[1];
  public short[] m_ramDbCount_u = new short[1];
  public int m_dwReserved_u;
}
