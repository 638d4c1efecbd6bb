package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbCreateDB;

/**
 * Holds the settings for creating a database and copies them to and from a CDbCreateDB structure.
 */
public class dbCreateDB {
    byte fileHandle;
    int creator;
    int flags;
    byte cardNo;
    String name ="";
    int type;
    short version;
    int reserved;
    
    public dbCreateDB(int creator, int flags, int cardNo, String name, int type)
    {
        this.creator = creator;
        this.flags = flags;
        // Narrowed to a byte, so only card numbers from -128 to 127 keep their value.
        this.cardNo = (byte) cardNo;
        this.name = name;
        this.type = type;
    }
    
    public void copyToCDbCreateDB(CDbCreateDB CrDbStats)
    {
        CrDbStats.m_FileHandle_u = fileHandle;
        CrDbStats.m_Creator_u = creator;
        CrDbStats.m_Flags = flags;
        CrDbStats.m_CardNo_u = cardNo;
        // The array length is the byte count of getBytes, which can exceed the char count.
        CrDbStats.m_Name = new byte[name.getBytes().length];
        System.arraycopy(name.getBytes(), 0, CrDbStats.m_Name, 0, CrDbStats.m_Name.length);
        CrDbStats.m_Type_u = type;
        CrDbStats.m_Version_u = version;
        CrDbStats.m_dwReserved_u = reserved;
    }
    
    public void copyFromCDbCreateDB(CDbCreateDB CrDbStats)
    {
        fileHandle = CrDbStats.m_FileHandle_u;
        creator = CrDbStats.m_Creator_u;
        flags = CrDbStats.m_Flags;
        cardNo = CrDbStats.m_CardNo_u;
        name = null;
        // Decodes the name with the platform's default charset. Nothing marks the end of the name,
        // so every byte in m_Name, including trailing ones, ends up in the string.
        name = new String(CrDbStats.m_Name);
        type = CrDbStats.m_Type_u;
        version = CrDbStats.m_Version_u;
        reserved = CrDbStats.m_dwReserved_u;
    }
    
    
}
