/*
 * Holds one database header's fields as plain Java values and copies them to and from the sync
 * library's CDbList. Dates are kept here as 32-bit second counts, but CDbList holds them in
 * milliseconds, so copyToCDbList multiplies by 1000 and copyFromCDbList divides by 1000. The name
 * goes out as raw bytes and comes back up to the first zero byte. toString, dump and dumpFormatted
 * render the fields for the ObjDump interface, and dumpFormatted also turns the dates into
 * readable text.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncUtils.ObjDump;
import com.sun.pdasync.SyncUtils.SyncUtils;

import java.util.Date;

public class DbList implements ObjDump {
	private int cardNum;
	private short dbFlags;
	private int dbType;
	private String name;
	private int creator;
	private short version;
	private int modNumber;
	private short index;
	private int createDate;
	private int modDate;
	private int backupDate;
	private int miscFlags;
	private int recCount;
	private int reserved;

	public DbList() {
		super();
		// Starts non-null so that copyToCDbList and toString can be called before copyFromCDbList
		// has filled anything in.
		name = "";
	}

	/**
	 * Every slot gets a fresh instance, so callers can run copyFromCDbList on each element without
	 * null checks; size 0 yields an empty array and a negative size throws
	 * NegativeArraySizeException.
	 */
	public static DbList[] makeDbListArray(int size) {
		DbList[] list = new DbList[size];
		for (int i = 0; i < list.length; i++) {
			list[i] = new DbList();
		}
		return list;
	}

	public void copyToCDbList(CDbList cdbList) {
		cdbList.m_CardNum = cardNum;
		cdbList.m_DbFlags_u = dbFlags;
		cdbList.m_DbType_u = dbType;
		// Writes only the name's default-charset bytes and no zero terminator, so any bytes in
		// m_Name past the name keep their old values; a name longer than m_Name makes arraycopy
		// throw IndexOutOfBoundsException.
		System.arraycopy(name.getBytes(), 0, cdbList.m_Name, 0, name.length());
		cdbList.m_Creator_u = creator;
		cdbList.m_Version_u = version;
		cdbList.m_ModNumber_u = modNumber;
		cdbList.m_Index_u = index;
		// Seconds become milliseconds through a double, e.g. createDate 1000 becomes 1000000; a
		// negative int stays negative.
		cdbList.m_CreateDate = (long) (createDate *1000.0);
		cdbList.m_ModDate = (long) (modDate * 1000.0);
		cdbList.m_BackupDate = (long) (backupDate * 1000.0);
		cdbList.m_miscFlags = miscFlags;
		cdbList.m_RecCount = recCount;
		cdbList.m_dwReserved = reserved;

	}

	public void copyFromCDbList(CDbList cdbList) {
		cardNum = cdbList.m_CardNum;
		dbFlags = cdbList.m_DbFlags_u;
		dbType = cdbList.m_DbType_u;
		// Decodes m_Name up to the zero byte that ends the name; the bytes after it are padding.
		int length = 0;
		while (length < cdbList.m_Name.length && cdbList.m_Name[length] != 0)
			length++;
		name = new String(cdbList.m_Name, 0, length);
		creator = cdbList.m_Creator_u;
		version = cdbList.m_Version_u;
		modNumber = cdbList.m_ModNumber_u;
		index = cdbList.m_Index_u;
		// Milliseconds back to seconds, e.g. 1000000 becomes 1000. The mask is the int -1 widened
		// to long, so it leaves the value as it is, and the int cast alone keeps the low 32 bits.
		createDate = (int) ((long) (cdbList.m_CreateDate/1000.0) & 0xFFFFFFFF);
		modDate = (int) ((long) (cdbList.m_ModDate/1000.0) & 0xFFFFFFFF);
		backupDate = (int) ((long) (cdbList.m_BackupDate/1000.0) & 0xFFFFFFFF);
		miscFlags = cdbList.m_miscFlags;
		// Both casts keep only the low 32 bits of the CDbList values.
		recCount = (int) cdbList.m_RecCount;
		reserved = (int) cdbList.m_dwReserved;
	}
	public String toString() {
		return name + " flag: 0x" + Integer.toHexString(dbFlags) + " type: 0x" + Integer.toHexString(dbType) + " creator: 0x" +  Integer.toHexString(creator);
	}
	private static final int eMiscDbFlagExcludeFromSync        = 0x0080;
	private static final int eMiscDbFlagRamBased               = 0x0040;
	
	/**
	 * A zero date prints as "0" instead of the 1970 epoch. A non-zero date is read as seconds,
	 * converted to milliseconds and printed with Date.toString in the default time zone. Each line
	 * is prefixed with the string from SyncUtils.makeTabsString(numTabs).
	 */
	public String dumpFormatted(int numTabs) {
		String tabs = SyncUtils.makeTabsString(numTabs);
		String cdStr,mdStr,bdStr;

		if (createDate != 0) {
			cdStr = new Date((long) (createDate *1000.0)).toString();
		} else {
			cdStr = "0";
		}
		if (modDate != 0) {
			mdStr = new Date((long) (modDate * 1000.0)).toString();
		} else {
			mdStr = "0";
		}
		if (backupDate != 0) {
			bdStr = new Date((long) (backupDate * 1000.0)).toString();
		} else {
			bdStr = "0";
		}

		return tabs + "DbList\n" + tabs + "  {\n" + tabs + "    cardNum:    "
				+ cardNum + "\n" + tabs + "    dbFlags:   " + dbFlags + "\n"
				+ tabs + "    dbType:     0x" + Integer.toHexString(dbType)
				+ "\n" +
				tabs + "    name:     " + name + "\n" + tabs
				+ "    creator:    0x" + Integer.toHexString(creator) + "\n"
				+ tabs + "    version:  " + version + "\n" + tabs
				+ "    modNumber: " + modNumber + "\n" + tabs + "    index:  "
				+ index + "\n" + tabs + "    createDate:  " + cdStr + "\n"
				+ tabs + "    modDate:  " + mdStr + "\n" + tabs
				+ "    backupDate:  " + bdStr + "\n" + tabs
				+ "    miscFlags:  0x" + Integer.toHexString(miscFlags) + "\n"
				+ tabs + "    recCount:  " + recCount + "\n" + tabs
				+ "    reserved:  " + reserved + "\n" + tabs + "  }\n";
	}

	/**
	 * The short one-line form: name plus flags, type and creator in hex.
	 */
	public String dump() {
		return toString();
	}

	public String dumpFormatted() {
		return dumpFormatted(0);
	}

	static final int YEAR_SHIFT_FACTOR = 25;
	static final int MONTH_SHIFT_FACTOR = 21;
	static final int DAY_SHIFT_FACTOR = 16;
	static final int HOUR_SHIFT_FACTOR = 8;

	static final int FIRST_YEAR = 1904;

}
