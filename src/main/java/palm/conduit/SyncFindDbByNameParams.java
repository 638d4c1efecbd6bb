/*
 * Moves the option flags, card number and database name between this Java holder and the
 * CSyncFindDbByNameParams structure in either direction, passing a null name across as null.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;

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
			// The array holds the name's bytes, with no terminator appended.
			cfindDbInfo.pcDatabaseName = databaseName.getBytes();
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
			// Decodes the bytes with the platform default charset, the same charset that getBytes
			// uses when encoding on the other path.
			databaseName = new String(cfindDbInfo.pcDatabaseName);
		}
		else
		{
			databaseName = null;
		}
    }
}
