/*
 * Static logging entry points for conduits. Every entry ends up in sunwAddEntry(String), which
 * passes it to Logger.doLogging. startSync, endSync and abortSync each log an empty entry through
 * AddEntry. Init, UnInit, SaveLog, GetWorkFileName, TestCounters and CloseLog do no work and
 * return fixed values. formatBytes builds hex dumps that other classes, such as RawRecordInfo, put
 * into their text output.
 */
package palm.conduit;

import com.sun.pdasync.Logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

	public Log() {
		super();
	}

	
	public static void sunwHookTheLogger(Logger l) {
		logger = l;
	}

	public static void startSync() {
		AddEntry("", SYNC_STARTED, false);
	}

	public static void endSync() {
		AddEntry("", SYNC_FINISHED, false);
	}

	public static void abortSync() {
		AddEntry("", SYNC_ABORTED, false);
	}

	public static int Init() {
		return 0;
	}

	public static int UnInit() {
		return 0;
	}

	/**
	 * The activity code is dropped: only entry and bTimeStamp reach the logger, so the sync start,
	 * finish and abort calls all log an empty string. Returns 0 in every case.
	 */
	public static int AddEntry(String entry, int act, boolean bTimeStamp) {
		sunwAddEntry(entry, bTimeStamp);
		return 0;
	}
	
	public static int sunwAddEntry(String entry, boolean bTimeStamp) {
		if(bTimeStamp) {
			// With no pattern, SimpleDateFormat uses the default locale's short date and time
			// style; the result is appended after ", ".
			SimpleDateFormat formatter = new SimpleDateFormat();

			entry = entry + ", " + formatter.format(new Date());
		}
		return sunwAddEntry(entry);
	}

	public static int sunwAddEntry(String entry) {
		Logger.doLogging(entry, true);
		return 0;
	}

	public static int SaveLog(String filename) {
		return 0;
	}

	public static String GetWorkFileName() {
		return null;
	}

	private static int TestCounters() {
		return 0;
	}

	public static void CloseLog() {

	}

	public static void out(String string) {
		System.out.println(string);
	}

	public static void err(String string) {
		System.err.println(string);
	}

	/**
	 * Writes each byte as two lower-case hex digits and a space, 16 per line, and ends every line
	 * with "\n". Masking with 0xFF makes negative bytes print as 80 to ff. For example, {0x0A,
	 * (byte) 0xFF} gives "0a ff \n", and an empty array gives "".
	 */
	public static String formatBytes(byte[] bytes) {
		int i, j;
		int b;
		int count = bytes.length;
		String sBytes = "";

		// 16 bytes per line
		i = 0;
		while (i < count) {
			// j is reset to 16 on each outer pass, so a line closes after 16 bytes or at the end
			// of the array.
			for (j = 16; (j-- > 0) && i < count; i++) {
				b = bytes[i] & 0xFF;
				if (b < 16) {
					sBytes += "0";
				}
				sBytes += Integer.toHexString(b);
				sBytes += " ";
			}
			sBytes += "\n";
		}
		return sBytes;
	}

	/**
	 * Activity codes for AddEntry's act argument; only SYNC_STARTED, SYNC_FINISHED and
	 * SYNC_ABORTED are passed by methods in this class.
	 */
	public static final int NO_ERROR = 0;
	public static final int BAD_STREAM = 1;
	public static final int DELETE_FILE_FAILED = 2;
	public static final int MOVE_FILE_FAILED = 3;
	public static final int TEXT = -1;

	public static final int DOUBLE_MODIFY = 0;
	public static final int DOUBLE_MODIFY_ARCHIVE = 1;
	public static final int REVERSE_DELETE = 2;
	public static final int TOO_MANY_CATEGORIES = 3;
	public static final int CATEGORY_DELETED = 4;
	public static final int DATE_CHANGED = 5;
	public static final int CUSTOM_LABEL = 6;
	public static final int CHANGE_CAT_FAILED = 7;
	public static final int REMOTE_READ_FAILED = 8;
	public static final int REMOTE_ADD_FAILED = 9;
	public static final int REMOTE_PURGE_FAILED = 10;
	public static final int REMOTE_CHANGE_FAILED = 11;
	public static final int REMOTE_DELETE_FAILED = 12;
	public static final int LOCAL_ADD_FAILED = 13;
	public static final int REC_COUNT_MISMATCH = 14;
	public static final int X_MAP_FAILED = 15;
	public static final int ARCHIVE_FAILED = 16;
	public static final int LOCAL_SAVE_FAILED = 17;
	public static final int RESET_FLAGS_FAILED = 18;
	public static final int SYNC_STARTED = 19;
	public static final int SYNC_FINISHED = 20;
	public static final int SYNC_ABORTED = 21;
	public static final int SYNC_WARNING = 22;
	
	public static Logger logger;

}
