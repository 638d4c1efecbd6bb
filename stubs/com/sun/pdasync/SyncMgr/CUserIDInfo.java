/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** The handheld's user; the name read from the handheld ends with a zero byte, counted in m_NameLength. */
public class CUserIDInfo
{
  public byte[] m_pName;
  public int m_NameLength;
  public byte[] m_Password;
  public int m_PasswdLength;
  public long m_LastSyncDate;
  public int m_LastSyncPC_u;
  public int m_Id_u;
  public int m_ViewerId_u;
  public int m_dwReserved_u;
}
