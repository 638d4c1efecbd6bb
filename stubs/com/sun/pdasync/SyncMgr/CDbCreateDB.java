/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** What a new database is made with; the library sets the handle of the opened database. */
public class CDbCreateDB
{
  public byte m_FileHandle_u;
  public int m_Creator_u;
  public int m_Flags;
  public byte m_CardNo_u;
  public byte[] m_Name;
  public int m_Type_u;
  public short m_Version_u;
  public int m_dwReserved_u;
}
