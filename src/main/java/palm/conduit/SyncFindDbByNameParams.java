package palm.conduit;

import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;

/**
 * Mirrors CSyncFindDbByNameParams for the native layer. A null name maps to null in both
 * directions.
 */
class SyncFindDbByNameParams
{
    byte optFlags;
    int cardNum;
    String databaseName;

    public void copyToCSyncFindDbByNameParams(CSyncFindDbByNameParams cfindDbInfo)
    {
		cfindDbInfo.bOptFlags_u = optFlags;
		cfindDbInfo.dwCardNum_u = cardNum;
		if (databaseName != null)
		{
			// The array is sized to the name's byte count and no terminator is appended.
			cfindDbInfo.pcDatabaseName = new byte[databaseName.getBytes().length];
			System.arraycopy(databaseName.getBytes(), 0, cfindDbInfo.pcDatabaseName, 0, cfindDbInfo.pcDatabaseName.length);
		}
		else
		{
			cfindDbInfo.pcDatabaseName = null;
		}
    }
    
    public void copyFromCSyncFindDbByNameParams(CSyncFindDbByNameParams cfindDbInfo)
    {
		optFlags = cfindDbInfo.bOptFlags_u;
		cardNum = cfindDbInfo.dwCardNum_u;
		if (cfindDbInfo.pcDatabaseName != null)
		{
			// Decoded with the platform default charset.
			databaseName = new String(cfindDbInfo.pcDatabaseName);
		}
		else
		{
			databaseName = null;
		}
    }
}
