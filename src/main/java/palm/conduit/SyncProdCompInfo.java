package palm.conduit;

import com.sun.pdasync.SyncMgr.SyncProdCompInfoType;

/**
 * This class will hold the DLP and companion versions, all stored in a short
 */
public class SyncProdCompInfo
{
	public short dlpVerMajor;
	public short dlpVerMinor;
	public short compVerMajor;
	public short compVerMinor;
	/**
	 * Not exposed, but carried through both copy methods so a round trip keeps the native values.
	 */
	private int reserved1;
	private int reserved2;

	/**
	 *copies the compInfo over to the c sync layer
	 */
	public void copyToSyncProdCompInfoType(SyncProdCompInfoType cprodInfo)
	{
		cprodInfo.dlpVer.wMajor_u = dlpVerMajor;
		cprodInfo.dlpVer.wMinor_u = dlpVerMinor;
		cprodInfo.compVer.wMajor_u = compVerMajor;
		cprodInfo.compVer.wMinor_u = compVerMinor;
		cprodInfo.dwReserved1_u = reserved1;
		cprodInfo.dwReserved2_u = reserved2;		
	}
	
	/*
	 *creates a new syncProdCompInfo using the c layers structure
	 */
	public void copyFromSyncProdCompInfoType(SyncProdCompInfoType cprodInfo)
	{
		dlpVerMajor = cprodInfo.dlpVer.wMajor_u;
		dlpVerMinor = cprodInfo.dlpVer.wMinor_u;
		compVerMajor = cprodInfo.compVer.wMajor_u;
		compVerMinor = cprodInfo.compVer.wMinor_u;
		reserved1 = cprodInfo.dwReserved1_u;
		reserved2 = cprodInfo.dwReserved2_u;
	}
	/**
	 * prints the dlp and companion version info
	 */
	public String toString()
	{
		// The reserved fields are left out of the text.
		return ("dlpMajor: " + dlpVerMajor + " dlpMinor: " + dlpVerMinor + 
				" compMajor: " + compVerMajor + " compMinor: " + compVerMinor);
	}
}
