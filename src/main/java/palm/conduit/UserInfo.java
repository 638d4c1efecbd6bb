package palm.conduit;

import com.sun.pdasync.SyncMgr.CUserIDInfo;
import com.sun.pdasync.SyncUtils.SyncUtils;

/**
 * This class represents the user information.
*/

public class UserInfo
{
	/**
	 * The user name. The text will be copied by copyToCUserIDInfo() to
	 * m_pName of CUserIDInfo.
	*/
    public String name = "";

    /**
	 * The length of the user name. It will be initialized by the constructors.
	*/
    private int nameLength;

    /**
	 * The password. The text will be copied by copyToCUserIDInfo() to
	 * m_Password of CUserIDInfo.
	*/
    public String password = "";

    /**
	 * The length of the password. It will be initialized by the constructors.
	*/
    private int passwdLength;

    /**
	 * The last sync date.
	*/
    public int lastSyncDate;

    /**
	 * The last synced PC.
	*/
    public int lastSyncPC;

    /**
	 * The userID.
	*/
	 public int id;

	/**
	 * The viewer ID.
	*/
	 public int viewerId;

	/**
	 * The reserved word.
	*/
	 private int dwReserved;

    /**
     * Creates a UserInfo object with the given user ID. */
    public UserInfo(int _id) {
        id 			= _id;
    	nameLength 	= 0;
    	passwdLength = 0;
    }

    /**
     * Creates a UserInfo object with the given name, password and user ID. */
    public UserInfo(String _name, String _password, int _id) {
		name 			= _name;
		nameLength 	= _name.length();
        id 			= _id;
    	password 	= _password;
    	passwdLength = _password.length();
    }

    public void copyToCUserIDInfo(CUserIDInfo cuInfo) {
    		 
		// Lengths are taken in bytes of the getBytes output, which the arrays hold.
		cuInfo.m_pName = name.getBytes();
		nameLength = cuInfo.m_pName.length;
        cuInfo.m_NameLength = nameLength;
        cuInfo.m_Password = password.getBytes();
        passwdLength = cuInfo.m_Password.length;
        cuInfo.m_PasswdLength = passwdLength;
        cuInfo.m_LastSyncDate = SyncUtils.secondToMillisec(lastSyncDate);
        cuInfo.m_LastSyncPC_u = lastSyncPC;
        cuInfo.m_Id_u = id;
        cuInfo.m_ViewerId_u = viewerId;
        cuInfo.m_dwReserved_u = dwReserved;
    }

    public void copyFromCUserIDInfo(CUserIDInfo cuInfo) {
		
		int count = 0;
		
		// the name length includes the terminating null byte
		if(cuInfo.m_NameLength > 0)
		   count = cuInfo.m_NameLength -1;
				
		name = new String(cuInfo.m_pName, 0, count);

		nameLength = name.length();
		
        // Unlike the name, the password length is used as-is, with no terminator byte removed.
        password = new String(cuInfo.m_Password, 0, cuInfo.m_PasswdLength);
        passwdLength = password.length();
        // Dates are held in seconds here and in milliseconds in CUserIDInfo.
        lastSyncDate = SyncUtils.millisecToSecond(cuInfo.m_LastSyncDate);
		lastSyncPC = cuInfo.m_LastSyncPC_u;
		id = cuInfo.m_Id_u;
		viewerId = cuInfo.m_ViewerId_u;
		dwReserved = cuInfo.m_dwReserved_u;
    }
}
