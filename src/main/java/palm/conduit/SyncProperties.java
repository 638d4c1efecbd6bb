package palm.conduit;

import com.sun.pdasync.SyncMgr.CDbList;
import com.sun.pdasync.SyncMgr.CSyncProperties;
import com.sun.pdasync.SyncUtils.ObjDump;
import com.sun.pdasync.SyncUtils.SyncUtils;

/**
 * A java wrapper class for  the CSyncProperties class in the SyncWrapper library.
 */

public
class SyncProperties implements ObjDump {

    /**
     * The type of HotSync to perform with the currently connected device.
     * <p>
     * Data types for this member variable should always be passed in as the
     * constants defined in this class. Valid constants are:
     * <ul>
     *      <li>SYNC_FAST       (0)
     *      <li>SYNC_SLOW       (1)
     *      <li>SYNC_HH_TO_PC   (2)
     *      <li>SYNC_PC_TO_HH   (3)
     *      <li>SYNC_INSTALL    (4)
     *      <li>SYNC_BACKUP     (5)
     *      <li>SYNC_DO_NOTHING (6)
     *      <li>SYNC_PROFILE_INSTALL (7)
     * </ul>
     */
    public  int syncType;

    /**
     * These values are stored in syncType and copied unchanged to m_SyncType, so their numbers
     * must stay as they are.
     */
    public  static final int SYNC_FAST              = 0;
    public  static final int SYNC_SLOW              = 1;
    public  static final int SYNC_HH_TO_PC          = 2;
    public  static final int SYNC_PC_TO_HH          = 3;
    public  static final int SYNC_INSTALL           = 4;
    public  static final int SYNC_BACKUP            = 5;
    public  static final int SYNC_DO_NOTHING        = 6;
    public  static final int SYNC_PROFILE_INSTALL   = 7;

    /**
     * The range bounds lie one outside the defined constants, so a valid sync type is strictly
     * between them: -1 < syncType < 8.
     */
    public  final static int SYNC_TYPE_MIN_RANGE    = -1;
    public  final static int SYNC_TYPE_MAX_RANGE    = 8;

    /**
     * The path/filename of the database on the PC to perform the operation indicated by the
     * <code>syncType</code> type on.
     */
     public  String pathName = "";

    /**
     * The name of the database on the PC to perform the operation indicated by the
     * <code>syncType</code> type on.
     */
     public  String localName = "";

    /**
     * The name of the user the conduit is operating on.
     */
     public  String userName = "";

    /**
     * An array of names of databases on a remote device to perform the operation indicated by the
     * <code>syncType</code>  type on.
     */
     public  String remoteNames[];

    /** The application's programmatic four character creator ID. */
     public  int creator;

    /** The card number of the database. */
     public  short cardNo;

    /**
     * The four character code identifying the type of database to perform the operation
     * indicated by <code>syncType</code> on.
     */
     public  int dbType;

    /** The size of the application info block. */
     public  int appInfoSize;

    /** The size of the sort info block. */
     public  int sortInfoSize;

    /**
     * Set to 1 if the conduit should be synchronized first (before all others) or 0 otherwise.
     */
     public  int firstDevice;

    /**
     * The connection type of the currently connected device.
     */
     public  int connType;

    /** The registry path (the module path) to use. */
     public  String registry = "";


    /** Registry key handle */
     public  int hKey = 0;

    /**
     * Specifies a pairing of database names on the PC with database names on a remote device for
     * use in two-way HotSync operations.
     */
     private  DbList remoteDb[];

    /** Returns the sync type, path, local name and user name. */
    public String toString(){

        StringBuffer sb = new StringBuffer("Type: ");
        sb.append(syncType).append(" path: ").append(pathName).append(" local: ").append(localName).append(" user: ").append(userName);

      return sb.toString();
    }

    // constructor takes a CSyncProperties object and copies the values into new SyncProperties object
    SyncProperties(CSyncProperties cProps) {

        syncType = cProps.m_SyncType;
        creator = cProps.m_Creator_u;
        pathName = new String(cProps.m_PathName);
        localName = new String(cProps.m_LocalName);
        userName = new String(cProps.m_UserName);
        cardNo = cProps.m_CardNo_u;
        dbType = cProps.m_DbType_u;
        appInfoSize = cProps.m_AppInfoSize_u;
        sortInfoSize = cProps.m_SortInfoSize_u;
        firstDevice = cProps.m_FirstDevice;
        connType = cProps.m_Connection;
        registry = new String(cProps.m_Registry);
        hKey = cProps.m_hKey;

        // allocate array of the remote count and copy the names
        remoteNames = new String[cProps.m_RemoteCount];
        for (int i=0; i<remoteNames.length; i++)
            remoteNames[i] = new String(cProps.m_RemoteName[i]);

        // now copy remote DB list array (will test for null)
        remoteDb = copyFromCDbList(cProps.m_RemoteDbList);

    }

    /**
     * Leaves remoteNames and remoteDb null and all numbers 0; the string fields start as empty
     * strings.
     */
    public SyncProperties() {}

    // copies values from CDbList array to DbList array
    public DbList[] copyFromCDbList(CDbList[] cdbList) {

        DbList[] retDb = null;

        if (cdbList != null) {

            // allocate correct size of array
            retDb = DbList.makeDbListArray(cdbList.length);

            // now copy values
            for (int i=0; i<cdbList.length; i++) {
                retDb[i] = new DbList();
                retDb[i].copyFromCDbList(cdbList[i]);
            }

            // copied correctly, return copied array
            return(retDb);

        }else{

            // list was null, return null
            return(retDb);
        }
    }

    // copies values from DbList array to CDbList
    public CDbList[] copyToCDbList(DbList[] dbList) {

        CDbList[] retCDb = null;

        if (dbList != null) {

            // allocate correct size of array
            retCDb = CDbList.makeCDbListArray(dbList.length);

            // now copy values
            for (int i=0; i<dbList.length; i++) {
                retCDb[i] = new CDbList();
                dbList[i].copyToCDbList(retCDb[i]);
            }

            // copied correctly, return copied array
            return(retCDb);

        }else{

            // list was null, return null
            return(retCDb);
        }

    }

    // copies values from a SyncProperties data set to a CSyncProperties data set
    public void copyToCSyncProperties(CSyncProperties cprops) {

        cprops.m_SyncType = syncType;
        cprops.m_PathName = pathName.getBytes();
        cprops.m_LocalName = localName.getBytes();
        cprops.m_UserName = userName.getBytes();

        // A null remoteNames is sent as a null array with a count of 0, keeping m_RemoteCount in
        // step with m_RemoteName.
        if (remoteNames != null) {
            cprops.m_RemoteName = new byte[remoteNames.length][];
            for (int i=0; i<remoteNames.length; i++)
                cprops.m_RemoteName[i] = remoteNames[i].getBytes();
            cprops.m_RemoteCount = remoteNames.length;
        } else {
            cprops.m_RemoteName = null;
            cprops.m_RemoteCount = 0;
        }

        if (remoteDb != null)
            cprops.m_RemoteDbList = copyToCDbList(remoteDb);
        else
            cprops.m_RemoteDbList = null;

        cprops.m_Creator_u = creator;
        cprops.m_CardNo_u = cardNo;
        cprops.m_DbType_u = dbType;
        cprops.m_AppInfoSize_u = appInfoSize;
        cprops.m_SortInfoSize_u = sortInfoSize;
        cprops.m_FirstDevice = firstDevice;
        cprops.m_Connection = connType;

        // Only registry is null-checked; a null pathName, localName or userName throws here.
        if (registry != null)
            cprops.m_Registry = registry.getBytes();
        else
            cprops.m_Registry = null;

        cprops.m_hKey = hKey;
    }

    // copies value from a CSyncProperties dataset to a SyncPropeties data set
    public void copyFromCSyncProperties(CSyncProperties cprops) {

        syncType = cprops.m_SyncType;
        pathName = new String(cprops.m_PathName);
        localName = new String(cprops.m_LocalName);
        userName = new String(cprops.m_UserName);

        if (cprops.m_RemoteName != null) {
            remoteNames = new String[cprops.m_RemoteName.length];
            for (int i=0; i<cprops.m_RemoteName.length; i++)
                remoteNames[i] = new String(cprops.m_RemoteName[i]);
        } else
            remoteNames = null;

        if (cprops.m_RemoteDbList != null)
            remoteDb = copyFromCDbList(cprops.m_RemoteDbList);
        else
            remoteDb = null;

        creator = cprops.m_Creator_u;
        cardNo = cprops.m_CardNo_u;
        dbType = cprops.m_DbType_u;
        appInfoSize = cprops.m_AppInfoSize_u;
        sortInfoSize = cprops.m_SortInfoSize_u;
        firstDevice = cprops.m_FirstDevice;
        connType = cprops.m_Connection;

        // A null m_Registry makes registry null, so later code must not assume it is always a
        // string.
        if (cprops.m_Registry != null)
            registry = new String(cprops.m_Registry);
        else
            registry = null;

        hKey = cprops.m_hKey;
    }

    /**
     * Dump the contents of the object to a string. This is used for debugging purposes.
     */
    public String dump() {
        String remNames = new String ("> <Remote Names: ");
        String remDbs = new String ("> <Remote Databases: ");
        int i = 0;

        // Names are joined with ", " and have no trailing separator. The loop leaves i at length-1
        // for the last entry, and an empty array adds nothing.
        if (remoteNames != null) {
            for(i=0; i < remoteNames.length - 1; i++) {
                remNames += (remoteNames[i] + ", ");
            }
            if (remoteNames.length > 0)
                remNames += remoteNames[i];
        } else
            remNames += "null";

        if (remoteDb != null) {
            for(i=0; i < remoteDb.length - 1; i++) {
                remDbs += (remoteDb[i].dump() + ", ");
            }
            if (remoteDb.length > 0)
                remDbs += remoteDb[i].dump();
        } else
            remDbs += "null";

        // sortInfoSize and registry are left out of this output.
        return new String ("<Sync Type: " + syncType +
                "> <Path Name: " + pathName +
                "> <Local Name: " + localName +
                "> <User Name: " + userName + remNames +
                "> <Creator: " + Integer.toHexString(creator) +
                "> <Card Number: " + cardNo +
                "> <DB Type: " + Integer.toHexString(dbType) +
                "> <App Info Size: " + appInfoSize +
                "> <First Device: " + firstDevice +
                "> <Connection Type: " + connType +
                "> <Registry Key: " + hKey +
                remDbs + ">\n");

    }

    /**
     * Same as dumpFormatted(int) with no indentation.
     */
    public String dumpFormatted() {
        return this.dumpFormatted(0);
    }

    /**
     * Dump the contents of the object to a multi-line string, indented by numTabs.
     * See dump().
     */
    public String dumpFormatted(int numTabs) {

        // Each remote database is dumped one tab deeper than its parent. For example, numTabs 1
        // gives the nested entries two tabs.
        String tabs = SyncUtils.makeTabsString(numTabs);
        String remNames = new String (tabs + "    Remote Names:\n");
        String remDbs = new String (tabs + "    Remote Databases:\n");
        int i = 0;

        if (remoteNames != null) {
            for(i=0; i < remoteNames.length; i++) {
                remNames += (tabs + "         " + remoteNames[i] + "\n");
            }
        } else
            remNames += (tabs + "         null\n");

        if (remoteDb != null) {
            for(i=0; i < remoteDb.length; i++) {
                remDbs += (remoteDb[i].dumpFormatted(numTabs + 1) + "\n");
            }
        } else
            remDbs += (tabs + "         null\n");

        return new String (tabs + "SyncProperties:\n" +
                tabs + "  {\n" +
                tabs + "    Sync Type        : " + syncType + "\n" +
                tabs + "    Path Name        : " + pathName + "\n" +
                tabs + "    Local Name       : " + localName + "\n" +
                tabs + "    User Name        : " + userName + "\n" + remNames +
                tabs + "    Creator          : " + Integer.toHexString(creator) + "\n" +
                tabs + "    Card Number      : " + cardNo + "\n" +
                tabs + "    DB Type          : " + Integer.toHexString(dbType) + "\n" +
                tabs + "    App Info Size    : " + appInfoSize + "\n" +
                tabs + "    First Device     : " + firstDevice + "\n" +
                tabs + "    Connection Type  : " + connType + "\n" +
                tabs + "    Registry Key     : " + hKey + "\n" +
                remDbs +
                tabs + "  }\n");
    }
}
