/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/** What a conduit is asked to synchronize. */
public class CSyncProperties
{
  public int m_SyncType;
  public byte[] m_PathName;
  public byte[] m_LocalName;
  public byte[] m_UserName;
  public byte[][] m_RemoteName;
  public int m_RemoteCount;
  public CDbList[] m_RemoteDbList;
  public int m_Creator_u;
  public short m_CardNo_u;
  public int m_DbType_u;
  public int m_AppInfoSize_u;
  public int m_SortInfoSize_u;
  public int m_FirstDevice;
  public int m_Connection;
  public byte[] m_Registry;
  public int m_hKey;
}
