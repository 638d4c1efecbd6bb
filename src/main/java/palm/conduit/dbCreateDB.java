/*
 * Holds the fields of a database-creation request and copies them field by field to and from a
 * CDbCreateDB.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbCreateDB;

public class dbCreateDB {
    byte fileHandle;
    int creator;
    int flags;
    byte cardNo;
    String name ="";
    int type;
    short version;
    int reserved;
    
    /**
     * cardNo is narrowed to byte, keeping its low 8 bits; fileHandle, version and reserved stay 0
     * until copyFromCDbCreateDB sets them.
     */
    public dbCreateDB(int creator, int flags, int cardNo, String name, int type)
    {
        this.creator = creator;
        this.flags = flags;
        this.cardNo = (byte) cardNo;
        this.name = name;
        this.type = type;
    }
    
    /**
     * Overwrites every listed field of the target; name must be non-null because getBytes is
     * called on it.
     */
    public void copyToCDbCreateDB(CDbCreateDB cCreateDB)
    {
        cCreateDB.m_FileHandle_u = fileHandle;
        cCreateDB.m_Creator_u = creator;
        cCreateDB.m_Flags = flags;
        cCreateDB.m_CardNo_u = cardNo;
        // The array holds the bytes of getBytes, whose count can exceed the char count.
        cCreateDB.m_Name = name.getBytes();
        cCreateDB.m_Type_u = type;
        cCreateDB.m_Version_u = version;
        cCreateDB.m_dwReserved_u = reserved;
    }
    
    public void copyFromCDbCreateDB(CDbCreateDB cCreateDB)
    {
        fileHandle = cCreateDB.m_FileHandle_u;
        creator = cCreateDB.m_Creator_u;
        flags = cCreateDB.m_Flags;
        cardNo = cCreateDB.m_CardNo_u;
        // Decodes with the platform default charset; a null m_Name makes the String constructor
        // throw.
        name = new String(cCreateDB.m_Name);
        type = cCreateDB.m_Type_u;
        version = cCreateDB.m_Version_u;
        reserved = cCreateDB.m_dwReserved_u;
    }
    
    
}
