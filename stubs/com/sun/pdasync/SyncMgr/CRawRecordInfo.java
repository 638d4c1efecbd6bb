/* Stand-in for the sync library, which cannot be had here: a C structure of the library as plain fields. */
package com.sun.pdasync.SyncMgr;

/**
 * One record, or one resource (type in m_RecId, resource id in m_CatId). m_pBytes_u is the buffer
 * of m_TotalBytes bytes; m_RecSize_u is the size of the record body.
 */
public class CRawRecordInfo
{
  public byte m_FileHandle_u;
  public long m_RecId;
  public short m_RecIndex_u;
  public byte m_Attribs_u;
  public short m_CatId;
  public int m_ConduitId;
  public int m_RecSize_u;
  public int m_TotalBytes;
  public byte[] m_pBytes_u;
}
