/*
 * Carries a sync failure as an IOException with an integer error code, and getMessage puts a
 * readable label for that code in front of the caller's text. Codes are offsets from FIRST, so the
 * label table is indexed by errorCode minus FIRST. superGetMessage gives back the caller's text
 * without the label.
 */
package palm.conduit;

import java.io.IOException;

/**
 * This class extends IOException and is thrown whenever an unexpected error is 
 * encountered on the SyncManager
 */
public class SyncException extends IOException 
{
    /**
     * Stays 0 (NONE) when the message-only constructor is used, and getDetailMessage reports that
     * as "Unknown".
     */
    public int errorCode;

    public static final int NONE = 0;                    
    public static final int FIRST = 0x4000;              /* flag all or our error code with */
    public static final int UNKNOWN = FIRST + 1;
    public static final int MORE = FIRST + 2;
    public static final int FILE_NOT_FOUND = FIRST + 3;
    public static final int FILE_NOT_OPEN = FIRST + 4;
    public static final int FILE_OPEN = FIRST + 5;
    public static final int RECORD_BUSY = FIRST + 6;
    public static final int RECORD_DELETED = FIRST + 7;
    public static final int ROM_BASED = FIRST + 8;
    public static final int READ_ONLY = FIRST + 9;
    public static final int COMM_NOT_INIT = FIRST + 10;
    public static final int FILE_ALREADY_EXIST = FIRST + 11;
    public static final int FILE_ALREADY_OPEN = FIRST + 12;
    public static final int NO_FILES_OPEN = FIRST + 13;
    public static final int BAD_OPERATION = FIRST + 14;
    public static final int REMOTE_BAD_ARG = FIRST + 15;
    public static final int BAD_ARG_WRAPPER = FIRST + 16;
    public static final int ARG_MISSING = FIRST + 17;
    public static final int LOCAL_BUFF_TOO_SMALL = FIRST + 18;
    public static final int REMOTE_MEM = FIRST + 19;
    public static final int REMOTE_NO_SPACE = FIRST + 20;
    public static final int REMOTE_SYS = FIRST + 21;
    public static final int LOCAL_MEM = FIRST + 22;
    public static final int BAD_ARG = FIRST + 23;
    public static final int LIMIT_EXCEEDED = FIRST + 24;
    public static final int UNKNOWN_REQUEST = FIRST + 25;
    /**
     * Codes from FIRST up to, but not including, LAST pass the range check in getDetailMessage.
     * The label table is shorter than that span, so a separate length check is also needed.
     */
    static final int LAST = FIRST + 32;

    static final int NUM = LAST - FIRST;
    /**
     * Indexed by errorCode minus FIRST; for example, FILE_NOT_FOUND is FIRST + 3 and maps to entry
     * 3, "File Not Found".
     */
    final static String details[] =
    {
        "None",
        "First",
        "More",
        "File Not Found",
        "File Not Open",
        "File Open",
        "Record Busy",
        "Record Deleted",
        "Rom Based",
        "Read Only",
        "Comm Not Init",
        "File Already Exist",
        "File Already Open",
        "No Files Open",
        "Bad Operation",
        "Remote Bad Arg",
        "Bad Arg Wrapper",
        "Arg Missing",
        "Local Buff Too Small",
        "Remote Mem",
        "Remote No Space",
        "Remote Sys",
        "Local Memory Exceeded",
        "Invalid Parameter",
        "Data Limit Exceeded",
        "Unknown Request",
    };
    
    public SyncException( String msg, int errorCode )
    {
        super( msg );
        
        this.errorCode = errorCode;
    }
    
    public SyncException( String msg )
    {
        super( msg );
    }
    
    /**
     * With errorCode FIRST + 3 and the message "x", this returns "File Not Found: x".
     */
    public String getMessage()
    {
        return getDetailMessage() + ": " + super.getMessage();
    }

    String getDetailMessage() 
    {
        // Both checks are needed: a code such as FIRST + 30 is below LAST yet past the table's 26
        // entries, so it falls to "Unknown", as does NONE, which is below FIRST.
        if( errorCode >= FIRST && errorCode < LAST && errorCode - FIRST < details.length ) 
        {
            return details[ errorCode - FIRST ];
        } else {
            return "Unknown";
        }
    }

    String superGetMessage() 
    {
        return super.getMessage();
    }
}
