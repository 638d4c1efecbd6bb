/*
 * Memo record whose body is one zero-terminated string. writeData writes the memo's
 * default-charset bytes followed by a 0 byte, and readData reads them back with
 * AbstractRecord.readCString. A null memo writes no bytes at all.
 */
package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MemoRecord extends AbstractRecord {
	String memo;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String string) {
		memo = string;
	}

	public void writeData(DataOutputStream out) throws IOException {
		if(memo != null) {
			out.write(memo.getBytes());
			out.write(0);
		}
	}

	public void readData(DataInputStream in) throws IOException {
		memo = AbstractRecord.readCString(in);
	}
	
	public String toString() {
	    return "Memo record: " + getMemo() + " " + super.toString();
	}
	
	public String toFormattedString() {
	    return "Memo record: {\r\n" + 
	    	   "  memo: " + getMemo() + "\r\n" + 
	    	   "}\r\n" + 
	    	   super.toFormattedString();
	}
	
}
