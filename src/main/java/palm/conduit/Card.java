/*
 * Mirrors the card information held by CCardInfo as plain public fields and copies it in either
 * direction. The creation date is converted through SyncUtils between seconds here and
 * milliseconds in CCardInfo. The names are copied as byte runs bounded by their length fields, and
 * the two database counts travel through one-element arrays.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CCardInfo;
import com.sun.pdasync.SyncUtils.SyncUtils;

public class Card
{
  public byte cardNo;
  public short cardVersion;
  public int createDate;
  public int romSize;
  public int ramSize;
  public int freeRam;
  public byte cardNameLen;
  public byte manufNameLen;
  public String cardName = "";
  public String manufName = "";
  public short romDbCount;
  public short ramDbCount;
  private int reserved;
  
  public Card() {}
  
  public void copyToCCardInfo( CCardInfo cardInfo )
  {
    cardInfo.m_CardNo_u = cardNo;
    cardInfo.m_CardVersion_u = cardVersion;
    cardInfo.m_CreateDate = SyncUtils.secondToMillisec( createDate );
    cardInfo.m_RomSize_u = romSize;
    cardInfo.m_RamSize_u = ramSize;
    cardInfo.m_FreeRam_u = freeRam;
    cardInfo.m_CardNameLen_u = cardNameLen;
    cardInfo.m_ManufNameLen_u = manufNameLen;
    // Copies exactly cardNameLen bytes, so the name's default-charset bytes and the target array
    // must each hold at least that many, or System.arraycopy throws IndexOutOfBoundsException.
    System.arraycopy( cardName.getBytes(), 0, cardInfo.m_CardName, 0, cardNameLen );
    System.arraycopy( manufName.getBytes(), 0, cardInfo.m_ManufName, 0, manufNameLen );
    // Fresh one-element arrays are assigned, so the counts never go into arrays the CCardInfo
    // already held.
    cardInfo.m_romDbCount_u = new short[1];
    cardInfo.m_romDbCount_u[0] = romDbCount;
    cardInfo.m_ramDbCount_u = new short[1];
    cardInfo.m_ramDbCount_u[0] = ramDbCount;
    cardInfo.m_dwReserved_u = reserved;
  }
  
  public void copyFromCCardInfo( CCardInfo cardInfo )
  {
    cardNo = cardInfo.m_CardNo_u;
    cardVersion = cardInfo.m_CardVersion_u;
    createDate = SyncUtils.millisecToSecond( cardInfo.m_CreateDate );
    romSize = cardInfo.m_RomSize_u;
    ramSize = cardInfo.m_RamSize_u;
    freeRam = cardInfo.m_FreeRam_u;
    cardNameLen = cardInfo.m_CardNameLen_u;
    manufNameLen = cardInfo.m_ManufNameLen_u;
    // Only the name lengths are decoded; the bytes beyond them are padding.
    cardName = new String( cardInfo.m_CardName, 0, cardNameLen );
    manufName = new String( cardInfo.m_ManufName, 0, manufNameLen );
    romDbCount = cardInfo.m_romDbCount_u[0];
    ramDbCount = cardInfo.m_ramDbCount_u[0];
    reserved = cardInfo.m_dwReserved_u;
  }
}
