/*
 * Runs a fixed sequence of sync calls against a handheld over a serial port and prints each
 * result, as a console exercise of the SyncManager API. main opens the port through a
 * CTransportPAD, polls until the device answers, establishes the connection and hands the
 * transport to SyncManager.sunwSyncInit before any other SyncManager call. It then reads system,
 * user and database information, and opens the memo database, whose one-byte handle is reused for
 * record reads, writes and deletes. It opens a second database for the resource-record calls and
 * ends the session with sunwSyncEndOfSync before exiting. Most steps catch their exception and
 * print whatever default the variable held before the call.
 */
package palm.conduit;

import com.sun.pdasync.SyncMgr.CSyncFindDbByNameParams;
import com.sun.pdasync.SyncMgr.CSyncFindDbByTypeCreatorParams;
import com.sun.pdasync.SyncMgr.CSyncReadOpenDbInfoParams;
import com.sun.pdasync.Transport.CTransportPAD;

import java.io.IOException;

public final class cdkjTester {
    
    /**
     * Shared connection object, created in main and passed to SyncManager.sunwSyncInit; being
     * public and static, other code in the package can reach the same link.
     */
    public static CTransportPAD transport;
    
    public static String filename = new String("AddressDB");
    /**
     * Bytes of the database name shown in the closing summary; main fills it from "MemoDB" before
     * the first open.
     */
    public static byte[] fName;
    
    public static void main(String[] args) {
        String port = null;
        // Scans every argument, so a later -port overrides an earlier one, and a trailing -port
        // with no value after it is ignored; for example args {"-port","COM1"} give port "COM1".
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-port") && ((i+1)<args.length))
                port = new String(args[i+1]);
        }
        // With no usable -port argument the default device path is used.
        if (port == null)
            port = new String("/dev/term/a");
        
        transport = new CTransportPAD(false);
        // A nonzero result is only printed; the program still goes on to poll the connection.
        long err = transport.MakePlatformSerialPort(port);
        if (err!= 0)
            System.out.println("Error Making Platform Serial Port: " + err);
        transport.m_padState = 16384;
        
        System.out.println("Establishing Connection ...");
        // Polls every 100 ms until PollConnection returns 0, with no attempt limit, so without a
        // device the program waits here indefinitely; an interrupt is printed and polling
        // continues.
        while((err = transport.PollConnection()) != 0)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
                System.out.println(ie);
            }
        }
        // The result only selects the message; every later step runs even when the connection was
        // not established.
        err = transport.EstablishConnection();
        if(err == 0)
        {
            System.out.println("Connection Established");
        }
        else
        {
            System.out.println("Connection NOT! Established");
        }
        
        try {
            
            // A failure is printed and the remaining calls still run.
            SyncManager.sunwSyncInit(transport);
        }
        catch (SyncException sue)
        {
            System.out.println(sue);
        }
        
        try {
            
            // A failure skips the whole listing, including the length line; otherwise each entry
            // is printed with its index and its dumpFormatted(1) text.
            DbList [] dblist=SyncManager.readDBList(0,0,true);
            System.out.println("DBList length = " + dblist.length);
            for (int i=0;i<dblist.length;i++) {
                System.out.println("Database " + i + ":\n" +
                dblist[i].dumpFormatted(1));
            }
            
        }
        
        catch (SyncException sue)
        {
            System.out.println(sue);
        }
        
        System.out.println("");
        System.out.println("Begin readSysDateTime .. ");
        // One-element holder for the device time; it stays 0 if the read fails, and that 0 is then
        // what the next step writes back.
        long dateTime[] = new long[1];
        dateTime[0] = 0;
        
        try {
            dateTime[0] = SyncManager.readSysDateTime();
            
        }
        catch (SyncException sue) {
            
        }
        
        System.out.println(" ");
        System.out.println("Date/Time = " + dateTime[0]);
        System.out.println("");
        System.out.println("End readSysDateTime .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin writeSysDateTime .. ");
        
        try {
            // The long is narrowed to int, so only its low 32 bits are sent; the value printed
            // afterwards is the local one, not a fresh read from the device.
            SyncManager.writeSysDateTime((int) dateTime[0]);
            
        }
        catch (SyncException sue) {
            
        }
        
        System.out.println(" ");
        System.out.println("Updated Date/Time = " + dateTime[0]);
        System.out.println("");
        System.out.println("End writeSysDateTime .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readUserID  .. ");
        // Default built from 0, so a failed read prints whatever name that default holds.
        UserInfo cuser = new UserInfo (0);
        
        try {
            cuser = SyncManager.readUserID(0);
            
        }
        
        catch (SyncException sue) {
            
        }
        
        System.out.println("");
        System.out.println("readUserID - UserName  = " + cuser.name);
        System.out.println("");
        System.out.println("End readUserID  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin openDB  .. ");
        // Holds the memo database handle as one byte, since the int from openDB is cast to byte;
        // every later memo call passes rHandle[0], which stays 0 if the open fails.
        byte [] rHandle = new byte [1] ;
        
        // This local shadows the static filename field for the rest of main; fName takes its bytes
        // for the final summary.
        String filename = new String("MemoDB");
        fName = filename.getBytes();
        
        try {
            // Opens by name on card 0 with flag -32, the same value later passed to readOpenDbInfo
            // and findDbByName.
            rHandle[0] = (byte) SyncManager.openDB("MemoDB", 0, -32);
            
        }
        
        catch (SyncException sue) {
            
        }
        
        System.out.println("");
        System.out.println("End openDB  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin getHHOSVersion  .. ");
        // Two-element default, so the print below still has indexes 0 and 1 when the call fails
        // and shows 0 and 0.
        short [] version = new short[2];
        
        try {
            version = SyncManager.getHHOSVersion();
            
        }
        
        catch (SyncException sue) {
            
        }
        
        System.out.println("");
        System.out.println("HHOSVersion major = " + version[0] +
        " minor = " + version[1]);
        System.out.println("");
        System.out.println("End getHHOSVersion  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readFeature  .. ");
        int [] featureValue = new int[1];
        
        try {
            featureValue[0] = SyncManager.readFeature(1937339248, (short)2);
            
        }
        
        catch (SyncException sue) {
            
        }
        
        System.out.println("");
        System.out.println("End readFeature  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin purgeAllRecsInCategory  .. ");
        
        System.out.println("");
        System.out.println("End purgeAllRecsInCategory  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin purgeDeletedRecs.. ");
        try {
            SyncManager.purgeDeletedRecs(rHandle[0]);
            
        }
        
        catch (SyncException sue) {}
        
        System.out.println("");
        System.out.println("End purgeDeletedRecs  .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readAppPreference.. ");
        
        // Fallback with the same creator and id 1 as the read below, but a 100-byte zeroed buffer.
        AppPreferenceInfo appInfo = new AppPreferenceInfo(  1835100524, 
        (short)1, (short)100, (short)100, true, new byte[100]);
        try {
            // 32767 is the largest positive short and matches the (short)32767 size argument;
            // (short)0xffff is -1 as a short.
            byte[] retBytes = new byte[32767] ;
            appInfo = SyncManager.readAppPreference(  1835100524, (short)1, 
            (short)0xffff, (short)32767, true, retBytes) ;
            // The returned bytes are decoded with the platform default charset only for printing.
            System.out.println("****ReadAppPreferenceInfo   *****" +
                new String(appInfo.getBytes()) );
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("End readAppPreference.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin writeAppPreference.. ");
        try {
            // Relies on appInfo from the read step, or on the fallback above if that read failed,
            // and writes back its version and bytes.
            byte[] retBytes = appInfo.getBytes() ;
            appInfo = SyncManager.writeAppPreference(appInfo.version, 1835100524,
            (short)1, true, retBytes);
            System.out.println("****WriteAppPreferenceInfo   *****" + new String(appInfo.getBytes()) );
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("End writeAppPreference.. ");
        
        SyncProdCompInfo syncProd = new SyncProdCompInfo();
        
        System.out.println("");
        System.out.println("Begin readPositionXMap.. ");
        
        byte[] positionMap = new byte[1] ;
        try {
            positionMap = SyncManager.readPositionXMap(rHandle[0],(short) 0,(short)10);
            System.out.println("");
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("End readPositionXMap.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readProdCompInfo.. ");
        
        
        try {
            syncProd = SyncManager.readProdCompInfo();
            
        }
        
        catch (SyncException sue) {}
        
        System.out.println("");
        System.out.println("End readProdCompInfo.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin purgeAllRecs.. ");
        System.out.println("");
        System.out.println("End purgeAllRecs.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin writeDBAppInfoBlock .. ");
        
        System.out.println("");
        System.out.println("End writeDBAppInfoBlock .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readDBAppInfoBlock .. ");
        
        byte[] mybytes = new byte[1] ;
        try {
            // Starts as a one-byte zero array so the print below never sees null; on failure it
            // prints a single NUL character.
            mybytes = SyncManager.readDBAppInfoBlock(rHandle[0], "MemoDB");
        }
        
        catch (SyncException sue) {}
        
        System.out.println("****ReadDBAppInfoBlock() *****" + new String(mybytes));
        System.out.println("");
        System.out.println("End readDBAppInfoBlock .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin writeDBSortInfoBlock .. ");
        
        try {
            // Writes the four bytes of "1234"; the next step reads the sort block back, so its
            // output can be compared with this value.
            byte[] writeBytes = new String("1234").getBytes();
            SyncManager.writeDBSortInfoBlock(rHandle[0] ,"MemoDB", writeBytes);
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("End writeDBSortInfoBlock .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readDBSortInfoBlock .. ");
        
        // Same one-byte default as the app info read, so a failure prints a single NUL character.
        byte[] sortBytes = new byte[1] ;
        try {
            sortBytes = SyncManager.readDBSortInfoBlock(rHandle[0], "MemoDB");
        }
        
        catch (SyncException sue) {}
        
        System.out.println("");
        System.out.println("****ReadDBSortInfoBlock() *****" + new String(sortBytes));
        System.out.println("End readDBSortInfoBlock .. ");
        
        
        
        // The params object only carries the -32 flag, which is passed as the first argument
        // together with the memo handle.
        CSyncReadOpenDbInfoParams params = new CSyncReadOpenDbInfoParams();
        params.bOptFlags_u        = -32;
        
        // info supplies the record count and storage total printed in the findDbByName section; if
        // readOpenDbInfo fails those lines show a default SyncDatabaseInfo.
        SyncDatabaseInfo info = new SyncDatabaseInfo();
        try {
            info = SyncManager.readOpenDbInfo(params.bOptFlags_u, rHandle[0]);
            
        }
        
        catch (SyncException sue) {}
        
        
        
        CSyncFindDbByNameParams rParams = new CSyncFindDbByNameParams();
        rParams.bOptFlags_u        =	-32;
        rParams.dwCardNum_u        =	0;
        filename = new String("MemoDB");
        rParams.pcDatabaseName	    =	filename.getBytes();
        
        SyncDatabaseInfo nameInfo = new SyncDatabaseInfo();
        
        // Mirrors the literal arguments of the call below: the same option flag, search flag -128
        // and a zero type and creator.
        CSyncFindDbByTypeCreatorParams   params1 = new CSyncFindDbByTypeCreatorParams();
        params1.bOptFlags_u     =   rParams.bOptFlags_u;
        params1.bSrchFlags_u    =   -128;
        params1.dwType_u        =   0;
        params1.dwCreator_u     =   0;
        System.out.println("");
        System.out.println("Begin findDbTypeCreator .. ");
        
        SyncDatabaseInfo typeCreatorInfo = new SyncDatabaseInfo();
        
        try {
            typeCreatorInfo = SyncManager.findDbByTypeCreator(params1.bOptFlags_u,
            (byte)-128, 0 , 0);
        }
        
        catch (SyncException sue) {}
        
        System.out.println("");
        System.out.println("End findDbTypeCreator .. ");
        
        System.out.println("");
        System.out.println("Begin findDbByName .. ");
        
        try {
            // nameInfo is not printed. The summary below comes from readOpenDbInfo, not from this
            // lookup.
            nameInfo = SyncManager.findDbByName(rParams.bOptFlags_u, 0, filename);
        }
        
        catch (SyncException sue) {}
        
        System.out.println(" ");
        System.out.println("****************************************** ");
        System.out.println("Accessing database ... " + "'" + new String(fName) + "'");
        System.out.println("Number of records in the database " + "'"+ new String(fName)+ "'" + 
        " = " + info.numRecords);
        System.out.println("Total bytes of storage used by database = " + 
        info.totalBytes );
        System.out.println("****************************************** ");
        System.out.println(" ");
        
        System.out.println("");
        System.out.println("End findDbByName .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin getDBRecordCount .. ");
        
        // Stays 0 on failure; it is printed after the readOpenDbInfo count so the two sources can
        // be compared.
        int recordCount = 0;
        
        try {
            recordCount = SyncManager.getDBRecordCount(rHandle[0]);
        }
        
        catch (SyncException sue) {}
        
        System.out.println(" ");
        System.out.println("NUMBER OF RECORDS FROM ANOTHER COMMAND");
        System.out.println("CONFIRM ABOVE COUNT = " + recordCount);
        System.out.println("");
        System.out.println("End getDBRecordCount .. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readRecordByIndex .. ");
        // rec is reused by the index read, the id read, the resetRecordIndex print and the
        // category reads below, so each of those steps starts from the fields the previous one
        // left in it.
        MemoRecord rec = new MemoRecord();
        rec.setIndex (0);
        try {
            SyncManager.readRecordByIndex(rHandle[0],rec);
        }
        
        catch (IOException ioe) {}
        System.out.println(rec.toString());        System.out.println("ReadRecordByIndex - RecordID is = " + 
        rec.getId() + " ");
        System.out.println("End readRecordByIndex .. ");
        
        System.out.println("Begin readRecordById .. ");
        
        try {
            // Passes the same rec the index read filled, so its id comes from that read, or is
            // whatever a new MemoRecord holds if that read failed.
            SyncManager.readRecordById(rHandle[0],rec);
            
        }
        
        catch (IOException ioe) {}
        System.out.println(rec.toString());        System.out.println("ReadRecordById - RecordID is = " + 
        rec.getId() + " ");
        System.out.println("End readRecordById .. ");
        
        System.out.println("");
        System.out.println("Begin readNextModifiedRec .. ");
        // Each of the three readNextModifiedRec steps gets a fresh record, so its printed fields
        // come only from that call.
        MemoRecord rec1 = new MemoRecord ();
        try {
            System.out.println("Before"+rec1.toString());
            SyncManager.readNextModifiedRec(rHandle[0], rec1);
            System.out.println("After"+rec1.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End readNextModifiedRec .. ");
        
        System.out.println("");
        System.out.println("Begin readNextModifiedRec .. ");
        rec1 = new MemoRecord ();
        try {
            System.out.println("Begin "+rec1.toString());
            SyncManager.readNextModifiedRec(rHandle[0], rec1);
            System.out.println("End "+rec1.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End readNextModifiedRec .. ");
        
        System.out.println("");
        System.out.println("Begin readNextModifiedRec .. ");
        
        MemoRecord rec2 = new MemoRecord ();
        try {
            SyncManager.readNextModifiedRec(rHandle[0], rec2);
            System.out.println(rec2.toString());       
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End readNextModifiedRec .. ");
        
        System.out.println("");
        System.out.println("Begin readNextModifiedRecInCategory .. ");
        
        MemoRecord rec3 = new MemoRecord ();
        try {
            SyncManager.readNextModifiedRecInCategory(rHandle[0], rec3);
            System.out.println(rec3.toString());       
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End readNextModifiedRecInCategory .. ");
        
        System.out.println("");
        System.out.println("Begin resetRecordIndex .. ");
        
        try {
            SyncManager.resetRecordIndex(rHandle[0]);
            // rec is not passed to resetRecordIndex; this prints what the earlier by-id read left
            // in it.
            System.out.println(rec.toString());
        }
        
        catch (IOException ioe) {}
        System.out.println("End resetRecordIndex .. ");
        
        System.out.println("");
        System.out.println("End closeDBEx .. ");
        
        System.out.println("Begin openDB  .. ");
        // Separate handle for "Saved Preferences", used by the resource-record calls; like rHandle
        // it stays 0 if the open fails.
        byte [] rHandle1 = new byte [1] ;
        
        try {
            rHandle1[0] = (byte) SyncManager.openDB("Saved Preferences", 0, -32);
            
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("openDB handle is =  .. " + rHandle1[0]);
        System.out.println("End openDB  .. ");
        
        MemoRecord rec4 = new MemoRecord ();
        // rec4 is shared by the resource read, write and delete steps, so the write and deletes
        // act on the record as the index-0 read left it.
        rec4.setIndex (0);
        
        System.out.println("");
        System.out.println("Begin readResRecordByIndex .. ");
        
        try {
            SyncManager.readResRecordByIndex(rHandle1[0],rec4, false);
            System.out.println(rec4.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End readResRecordByIndex.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin writeResourceRec .. ");
        
        try {
            SyncManager.writeResourceRec(rHandle1[0], rec4);
            System.out.println(rec4.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End writeResourceRec.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin deleteResourceRec .. ");
        
        try {
            SyncManager.deleteResourceRec(rHandle1[0],rec4);
            System.out.println(rec4.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End deleteResourceRec.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin deleteAllResourceRec .. ");
        
        try {
            SyncManager.deleteResourceRec(rHandle1[0],rec4);
            System.out.println(rec4.toString());
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End deleteAllResourceRec.. ");
        System.out.println("");
        
        System.out.println("");
        System.out.println("Begin readNextRecInCategory .. ");
        
        try {
            // Goes back to the memo handle rather than rHandle1 after the resource steps.
            SyncManager.readNextRecInCategory(rHandle[0] ,rec);
            System.out.println(rec.toString());
        }
        
        catch (IOException ioe) {}
        System.out.println("End readNextRecInCategory .. ");
        System.out.println("");
        
        
        
        // Three more category reads into rec; when j is 2, resetRecordIndex runs right after that
        // iteration's read and before the j == 3 read, unless that read throws and skips it. Each
        // iteration prints rec as it stands even after an IOException.
        for (int j = 1; j < 4; j++) {
            try {
                SyncManager.readNextRecInCategory(rHandle[0] ,rec);
                if (j==2)
                    SyncManager.resetRecordIndex(rHandle[0]);
            }
            
            catch (IOException ioe) {}
            System.out.println(rec.toString());
            System.out.println("GET MEMO  - = " + rec.getMemo() + " " );
            System.out.println("***********************");
        }
        
        System.out.println("***********************");
        System.out.println("ReadRecordByIndex - index is = " + rec.getIndex() + " " );
        System.out.println("GET MEMO  - = " + rec.getMemo() + " " );
        System.out.println("***********************");
        System.out.println("");
        System.out.println("Begin writeRec .. ");
        
        
        // The local filename now holds the memo text; writeRec1 and writeRec4 carry it with
        // indexes 1 and 4.
        filename = new String("If this message shows up in your Memo List then "+
        "Writing records to the HH is working");
        MemoRecord writeRec1 = new MemoRecord ()   ;  
        writeRec1.setMemo (filename );
        writeRec1.setIndex (1);
        
        // Both writes share one try block, so an IOException from the first write skips the
        // second.
        try {
            SyncManager.writeRec(rHandle[0] ,writeRec1);
            
            MemoRecord writeRec4 = new MemoRecord ();  
            writeRec4.setMemo (filename );
            writeRec4.setIndex (4);
            
            SyncManager.writeRec(rHandle[0] ,writeRec4);
        }
        
        catch (IOException ioe) {}
        
        System.out.println("");
        System.out.println("End writeRec .. ");
        
        
        try {
            // Deletes the first written record, using the same writeRec1 object that was passed to
            // writeRec.
            SyncManager.deleteRecord(rHandle[0] ,writeRec1);
            
        }
        
        catch (IOException ioe) {}
        
        
        Card c = new Card();
        try {
            // Card 0's info is read here but printed in the maxRemoteRecordSize section; on
            // failure the default Card fields are printed.
            c = SyncManager.readSingleCardInfo(0);
        }
        
        catch (SyncException sue) {}
        
        System.out.println("");
        System.out.println("Begin maxRemoteRecordSize .. ");
        int [] recSize = new int [1];
        try {
            recSize[0] = SyncManager.maxRemoteRecordSize();
            
        }
        
        catch (SyncException sue) {}
        System.out.println("");
        System.out.println("****MaxRemoteRecSize = "+ recSize[0]+ "*****");
        System.out.println("CardName is = '" + c.cardName + "'"+
        " = " + " Manufacture name = " + "'" + c.manufName + "'" );
        System.out.println("");
        System.out.println("End maxRemoteRecordSize .. ");
        System.out.println(" ");
        
        System.out.println("");
        System.out.println("Begin sunwSyncEndOfSync .. ");
        
        try {
            // A failure here is only printed.
            SyncManager.sunwSyncEndOfSync(0);
        } catch (SyncException sue) {
            System.out.println(sue);
        }
        
        System.out.println("");
        System.out.println("End sunwSyncEndOfSync .. ");
        System.out.println(" ");
        
        System.out.println("PDASync complete.");
        // Exits with status 0 whatever the earlier steps reported.
        System.exit(0);
    }
}
