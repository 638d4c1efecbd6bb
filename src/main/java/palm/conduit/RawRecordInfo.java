/*
 * Moves one raw record between the conduit and the sync library's CRawRecordInfo. setBytes sets
 * both recSize and totalBytes from the array length. getBytes trims the buffer when recSize has
 * fallen below totalBytes, and copyToCRawRecordInfo and toString read through it.
 * copyFromCRawRecordInfo copies into the buffer that already exists, so setBytes must have been
 * called with a large enough array first.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CRawRecordInfo;

/** A container object wrapping a Record Raw Information.
  * Each instance of this class contains only Java native data types so
  * methods are provided to translate object between com.sun.pdasync
  * classes and native java classes.
  */
public class RawRecordInfo {
	byte fileHandle;
	int recId;
	short recIndex;
	byte attribs;
	short catId;
	int conduitId;
	int recSize;
	short totalBytes;
	private int nativeBytes;
	int reserved;
	private byte[] bytes;

	/**
	 * The casts narrow silently, e.g. recIndex 70000 is stored as 4464.
	 */
	RawRecordInfo(int fileHandle, int recId, int recIndex) {
		this.fileHandle = (byte) fileHandle;
		this.recId = recId;
		this.recIndex = (short) recIndex;
	}
	
	RawRecordInfo(int fileHandle, int recId, int recIndex, byte[] bytes) {
		this(fileHandle, recId, recIndex);
		setBytes(bytes);
	}
	
	RawRecordInfo(int fileHandle, int recId, int recIndex, short catId, byte[] bytes) {
		this(fileHandle, recId, recIndex);
		this.catId = catId;
		setBytes(bytes);
	}

    public void copyToCRawRecordInfo(CRawRecordInfo recInfo) { 
        recInfo.m_FileHandle_u = fileHandle;
        recInfo.m_RecId = recId;
        recInfo.m_RecIndex_u = recIndex;
        recInfo.m_Attribs_u = attribs;
        recInfo.m_CatId = catId;
        recInfo.m_ConduitId = conduitId;
        recInfo.m_RecSize_u = recSize;
        recInfo.m_TotalBytes = totalBytes;
        // Sends a fresh copy of the (possibly trimmed) buffer, so this object and recInfo never
        // share one array.
        recInfo.m_pBytes_u = new byte[getBytes().length];
        System.arraycopy(getBytes(), 0, recInfo.m_pBytes_u, 0, getBytes().length);
     }

    public void copyFromCRawRecordInfo(CRawRecordInfo recInfo) {
        fileHandle = recInfo.m_FileHandle_u;
        recId = (int) recInfo.m_RecId;
        recIndex = recInfo.m_RecIndex_u;
        attribs = recInfo.m_Attribs_u;
        catId = recInfo.m_CatId;
        conduitId = recInfo.m_ConduitId;
        recSize = recInfo.m_RecSize_u;
        totalBytes = (short) recInfo.m_TotalBytes;
        // After the three-argument constructor bytes is null and this throws NullPointerException;
        // a source longer than bytes throws IndexOutOfBoundsException. recSize and totalBytes come
        // from recInfo and do not follow the copied length.
        System.arraycopy(recInfo.m_pBytes_u, 0, bytes, 0, recInfo.m_pBytes_u.length);
	}
	
	public String toString() {
		return      "fileHandle: " + Integer.toHexString(fileHandle) + "\r\n" +
					"recId: " + Integer.toHexString(recId) + "\r\n" +
					"recIndex: " + Integer.toHexString(recIndex) + "\r\n" +
					"attribs: " + Integer.toHexString(attribs) + "\r\n" +
					"catId: " + Integer.toHexString(catId) + "\r\n" +
					"conduitId: " + Integer.toHexString(conduitId) + "\r\n" +
					"recSize: " + Integer.toHexString(recSize) + "\r\n" +
					"totalBytes: " + Integer.toHexString(totalBytes) + "\r\n" +
					Log.formatBytes(getBytes());
    }
    
    void setBytes(byte[] bytes) {
        // totalBytes is cut to a short, so a 40000-byte array gives totalBytes -25536; recSize is
        // then not below it, and getBytes does no trimming.
        recSize =  (bytes.length);
        totalBytes = (short)bytes.length;
        this.bytes = bytes;
    }
    
    byte[] getBytes() {
        // Trims only when recSize is smaller than totalBytes, e.g. recSize 10 with totalBytes 20
        // keeps the first 10 bytes. totalBytes is not lowered, so the same trim runs again on each
        // later call with the same result.
        if(recSize < totalBytes ) {
            byte[] newBytes = new byte[recSize];
            System.arraycopy(this.bytes, 0, newBytes, 0, recSize);
            this.bytes = newBytes;
        }
        return bytes;
    }
    
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
