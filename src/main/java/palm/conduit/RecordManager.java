package palm.conduit;

import java.io.IOException;
import java.util.Vector;

/**
 * Reconciles records between the palm database and the PC record vectors. hhRecords collects what
 * is written to the palm at the end of a sync. pcRecords, slowPCRecords and archivedRecords
 * collect the PC side. State lives in fields, so recordIndex and recordCount are shared between
 * the sync loops and deleteHHRecord.
 */
public class RecordManager {
	SyncProperties props;
	Vector hhRecords;
	Vector pcRecords;
	Vector archivedRecords;
	/**
	 * Set only by slowSyncData. While it is null, every backup lookup finds nothing, so an
	 * unflagged handheld record counts as modified.
	 */
	Vector backupRecords;
	Vector slowPCRecords;
	
	Class recordClass;
	
	int db;
	int recordIndex;
	int recordCount;
	
	/**
	 * Once slowSyncData sets it, it stays true, so later addPCRecord calls on this instance go to
	 * slowPCRecords.
	 */
	boolean slowSync;
	/**
	 *  creates a new record manager
	 *  @param props - used for synchronizing records and when writing archive records
	 *  @param db - palm db reference for readRecordById and other palm db routines
	 *  @param recordClass - used to get new records
	 */
	public RecordManager(SyncProperties props, int db, Class recordClass) {
		this.props = props;	
		this.db = db;
		this.recordClass = recordClass;
		this.hhRecords = new Vector();
		this.slowSync = false;
	}
	/**
	 * used in a slow sync, compares records and decides whether or not each record
	 * should be added, deleted, or written to the palm
	 * 
	 * @param pcRecords - records from the PC
	 * @param archivedRecords - records that have been archived  and will be transmitted later
	 * @param backupRecords - palm records from last sync
	 * @return the records to be kept in the pc database
	 * @throws SyncException, IOException - if an error occurs reading or writing to palm
	 */
	public Vector slowSyncData(Vector pcRecords, Vector archivedRecords, Vector backupRecords) throws SyncException, IOException {	
		this.backupRecords = backupRecords;
		this.pcRecords = pcRecords;
		this.archivedRecords = archivedRecords;
		if (this.pcRecords == null)
			this.pcRecords = new Vector();
		slowPCRecords = new Vector();
		slowSync = true;
		
		Record hhRecord;
		Record newRecord;
		recordCount = SyncManager.getDBRecordCount(db);
		recordIndex = 0;
		// deleteHHRecord lowers recordCount and recordIndex, so after a delete the recordIndex++
		// below brings the loop back to the same index with one fewer record to read.
		while ( recordIndex < recordCount ) {
			// Records read here are not put in hhRecords; only records the handlers push there are
			// written back.
			hhRecord = getNewRecord();
			hhRecord.setIndex( recordIndex );
			SyncManager.readRecordByIndex( db, hhRecord );
			synchronizeHHRecord(hhRecord);
			recordIndex++;
		}
		// check if all records have been moved to the palm
		for (int i = 0; i < this.pcRecords.size(); i++) {
			newRecord = (Record) this.pcRecords.elementAt(i);
			if ( newRecord.isNew() ) {
				resetAttributes(newRecord);
				addPCRecord(newRecord);
				hhRecords.addElement( newRecord );
			}
		}
		writeHHRecords();
		return slowPCRecords;
	}
	
	/**
	 * Used in a fast sync to compare records, each modified record is either added into the pcdb
	 * or written to the palm depending on how it's been modified 
	 * @param pcRecords - records from pc
	 * @param archivedRecords - previously archived records
	 * @throws SyncException, IOException - if an error occurs reading or writing to palm
	 */
	public void fastSyncData(Vector pcRecords, Vector archivedRecords) throws SyncException, IOException {
		boolean allRecordsRead = false;
		this.pcRecords = pcRecords;
		this.archivedRecords = archivedRecords;
		if (this.pcRecords == null)
			this.pcRecords = new Vector();
			
		Record pcRecord;
		Record hhRecord;
		recordIndex = 0;
		//Get the handheld modified records
  		while ( !allRecordsRead ) {
			try {
				hhRecord = getNewRecord();
				SyncManager.readNextModifiedRec( db, hhRecord );
				// Added before synchronizing so the handlers' deleteHHRecord or removeElement can
				// take it back out of the write list.
				hhRecords.addElement(hhRecord);
				synchronizeHHRecord(hhRecord);
			} catch ( SyncException x ){
				allRecordsRead = true;
			}
		}
		allRecordsRead = false;
		// getNextModifiedRecord scans pcRecords from recordIndex, and the handheld pass may have
		// moved it through deleteHHRecord, so the PC pass starts again at 0.
		recordIndex = 0;
		// Get the pc modified records and compare with hhRecords
 		while ( !allRecordsRead ) {
	 		pcRecord = getNextModifiedRecord();
	 		if ( pcRecord != null ) {
	 			synchronizePCRecord(pcRecord);
	 			resetAttributes(pcRecord);
	 		} else {
	 			allRecordsRead = true;
	 		}
 		}
		
		writeHHRecords();
	}
	
	/**
	 * synchronze a pcRecord with the corresponding hh record. Either add it 
	 * to hhRecords for later synchronization, archive it, or delete the corresponding hh record
	 * @param pcRecord
	 * @throws IOException, SyncException - if an error occurs reading from or writing to the pc database
	 */
	public void synchronizePCRecord(Record pcRecord) throws IOException, SyncException{
		Record hhRecord;
		if (!pcRecord.isNew()) {
			// retrieve corresponding record from handheld
			hhRecord = retrieveHHRecord(pcRecord);
			if (hhRecord == null) {
				// With firstDevice 2 the record is also queued, so writeHHRecords writes it to the
				// palm again.
				if (props.firstDevice == 2)
					hhRecords.addElement(pcRecord);
				SyncManager.writeRec( db, pcRecord );
			} else {
				if (pcRecord.isArchived()) {
					archiveRecord(pcRecord);
					deletePCRecord(pcRecord);
					deleteHHRecord(pcRecord);
				} else if ( pcRecord.isDeleted() ) {
					deletePCRecord(pcRecord);
					deleteHHRecord(hhRecord);
				// record was previously put on hand held, need to check if any updates
				} else if (!compareRecords(hhRecord, pcRecord)) {
					hhRecords.addElement(pcRecord);
				}
			}
		} else if (pcRecord.isArchived()) {
			archiveRecord(pcRecord);
			deletePCRecord(pcRecord);
			// pcRecords shifted down one, so getNextModifiedRecord steps back to the same index.
			recordIndex--;
		} else if (pcRecord.isDeleted()) {
			deletePCRecord(pcRecord);
			recordIndex--;
		// add this record to hhRecords to be written later
		} else {
			resetAttributes(pcRecord);
			hhRecords.addElement(pcRecord);		
		}
		
	}
	/**
	 * synchronize a handheld record with the corresponding pc record
	 * @param hhRecord - record read from the palm
	 * @throw SyncException, IOException - if an error occurs with the palm
	 */
	public void synchronizeHHRecord(Record hhRecord) throws SyncException, IOException {
		// Matching is by unique id only; the first pcRecords entry with that id is used.
		Record pcRecord = getRecordById(hhRecord.getId(), pcRecords);
		if (pcRecord == null) {
			// no matching pc record: archive, delete or add hhRecord to the pc
			if (hhRecord.isArchived()) {			
				archiveRecord(hhRecord);			
				deleteHHRecord(hhRecord);
			} else if (hhRecord.isDeleted()) {
				deletePCRecord(hhRecord);
				deleteHHRecord(hhRecord);
			// remove hhRecord from hhRecords since it will be added to pc db outside 
			// synchronizeHHRecord
			} else {
				resetAttributes(hhRecord);
				addPCRecord(hhRecord);
				// Slow sync never put this record in hhRecords; removeElement then leaves the
				// vector unchanged.
				hhRecords.removeElement(hhRecord);
			}
		} else if (hhRecord.isArchived()){
			handleArchived(hhRecord, pcRecord);
		} else if (hhRecord.isDeleted()) {
			handleDeleted(hhRecord, pcRecord);
		} else {
			handleModified(hhRecord, pcRecord);			
		}
	}
	/**
	 * helper of synchronizeHHRecord. Handles synchronization when hhRecord has 
	 * been archived and pcRecord may have been updated as well. 
	 * @param hhRecord
	 * @param pcRecord
	 */
	public void handleArchived(Record hhRecord, Record pcRecord) throws IOException{
		// An unchanged PC copy gives way to the handheld archive, which is archived and removed
		// from both sides.
		if (!pcRecord.isModified()) {
			archiveRecord(hhRecord);
			deleteHHRecord(hhRecord);
			deletePCRecord(pcRecord);
			return;
		}
		// The handheld modified flag is second-guessed only when syncType is SYNC_SLOW. A record
		// that differs from its backup, or has none, is treated as modified.
		if (!hhRecord.isModified() && !hhRecord.isNew() && !hhRecord.isDeleted() && props.syncType == SyncProperties.SYNC_SLOW) {
			Record backupRecord = getRecordById(hhRecord.getId(), backupRecords);
			if ((backupRecord == null) || (!compareRecords(hhRecord,backupRecord))) 
				hhRecord.setIsModified(true);
		}
		
		if (hhRecord.isModified()) {
			if (compareRecords(hhRecord, pcRecord)) {
				archiveRecord(hhRecord);
				deleteHHRecord(hhRecord);
				deletePCRecord(pcRecord);
			} else {
				// Both versions are kept. Id 0 and the new flag send the PC copy to the palm as a
				// separate record, through the new-record branch of synchronizePCRecord or the
				// last loop of slowSyncData.
				pcRecord.setId(0);
				pcRecord.setIsNew(true);
				resetAttributes(hhRecord);
				addPCRecord(hhRecord);
			}
		} else if (pcRecord.isArchived() || pcRecord.isDeleted()) {
			archiveRecord(hhRecord);
			deletePCRecord(pcRecord);
			deleteHHRecord(hhRecord);
		} else {
			// The handheld archived an unchanged record while the PC edited it, so the PC edit
			// wins and is rewritten to the palm, and a slow sync keeps it on the PC.
			resetAttributes(pcRecord);
			deleteHHRecord(hhRecord);
			hhRecords.addElement(pcRecord);
			if (slowSync)
				slowPCRecords.addElement(pcRecord);
		}
	}
	/**
	 * helper of synchronizeHHRecord. Handles synchronization when hhRecord
	 * is neither archived nor deleted but may have been modified 
	 * @param hhRecord
	 * @param pcRecord
	 */
	public void handleModified(Record hhRecord, Record pcRecord) throws IOException{
		// A clear modified flag is checked against the last-sync backup; a missing backup counts
		// as a change.
		if (!hhRecord.isModified()) {
			Record backupRecord = getRecordById(hhRecord.getId(), backupRecords);
			if ((backupRecord == null) || (!compareRecords(hhRecord,backupRecord)))
				hhRecord.setIsModified(true);
		}
		// if the handheld record was modified, handle all combinations of 
		// pc record being archived, deleted, modified, and being duplicated 
		if (hhRecord.isModified()) {
			// hhRecord replaces the deleted pcRecord on the pc
			if (pcRecord.isDeleted()){
				deletePCRecord(pcRecord);
				addPCRecord(hhRecord);
			// hhRecord is a simple modification, don't need to check anything else
			// since hhRecord is always correct in a simple modification
			} else if (!pcRecord.isModified()) {
				resetAttributes(hhRecord);
				deletePCRecord(pcRecord);
				addPCRecord(hhRecord);
			} else if (compareRecords(hhRecord, pcRecord)) {
				// since hhRecord is dupplicate pcRecord should be archived or deleted
				// if it has such an attribute
				if (pcRecord.isArchived()) {
					archiveRecord(pcRecord);
					deletePCRecord(pcRecord);
					deleteHHRecord(hhRecord);
				} else if ( pcRecord.isDeleted() ) {
					deletePCRecord(pcRecord);
					deleteHHRecord(hhRecord);
				} else {
					resetAttributes(pcRecord);
					if (slowSync) {
						slowPCRecords.addElement(pcRecord);
					}
				}
			// both records were modified differently, keep both			
			} else {
				// As in handleArchived, id 0 and the new flag send the PC copy to the palm as its
				// own record.
				resetAttributes(pcRecord);
				pcRecord.setIsNew(true);
				pcRecord.setId(0);
				resetAttributes(hhRecord);
				addPCRecord(hhRecord);
			}
		// hhRecord was not modified. If pc didnt have changes keep pcRecord,
		// otherwise also add pcRecord to hhRecords to be written to the palm at the end.
		} else {
			if (pcRecord.isArchived()) {
				archiveRecord(pcRecord);
				deleteHHRecord(pcRecord);
			} else if (pcRecord.isDeleted()) {
				deleteHHRecord(hhRecord);
			} else {
				// If the PC record is unchanged or equal to the handheld one, it stays on the PC
				// only. Otherwise it is also rewritten to the palm.
				if ((!pcRecord.isModified()) || (compareRecords(hhRecord, pcRecord))) {			
					slowPCRecords.addElement(pcRecord);
				} else {
					hhRecords.addElement(pcRecord);
					slowPCRecords.addElement(pcRecord);
				}
			}
			// Taken out of pcRecords so the new-record loop and the PC pass do not handle it
			// again.
			pcRecords.removeElement(pcRecord);
		}
	}
	/**
	 * helper of synchronizeHHRecord. Handles synchronization when hhRecord
	 * has been deleted. 
	 * @param hhRecord
	 * @param pcRecord
	 * @throws IOException
	 */
	public void handleDeleted(Record hhRecord, Record pcRecord) throws IOException {
		if (pcRecord.isArchived()) {
			archiveRecord(pcRecord);
			deleteHHRecord(hhRecord);
			deletePCRecord(pcRecord);
		} else if (pcRecord.isModified()) {
			// A PC edit overrides the handheld delete; the PC version goes back to the palm, and a
			// slow sync keeps it on the PC.
			resetAttributes(pcRecord);
			hhRecords.addElement(pcRecord);
			if (slowSync)
				slowPCRecords.addElement(pcRecord);
		} else {
			deleteHHRecord(hhRecord);
			deletePCRecord(pcRecord);
		}		
	}
	/**
	 * reads all records from the palm database, these records are written to the
	 * pc at the end of the HotSync
	 * @return all records on the palm
	 * @throws SyncException, IOException - if an error occurs reading from or writing to the palm
	 */
	public Vector copyHHRecords() throws SyncException, IOException {  
		// Records reach pcRecords through addPCRecord only while slowSync is false.
		pcRecords = new Vector();
		int recordCount = SyncManager.getDBRecordCount(db);
		recordIndex = 0;
  		while ( recordIndex < recordCount ) {
				Record hhRecord = getNewRecord();
				hhRecord.setIndex(recordIndex);
				SyncManager.readRecordByIndex( db, hhRecord );
				// Deleted handheld records are dropped here and purged on the palm after the loop.
				if (!hhRecord.isDeleted()) {
					resetAttributes(hhRecord);
					addPCRecord(hhRecord);
				}
				recordIndex++;
		}
		SyncManager.purgeDeletedRecs( db );
		SyncManager.resetSyncFlags( db );
		return pcRecords;
	}
	/**
	 * writes all records in a pc database to the palm 
	 * @param pcRecs - records in the pc db
	 * @return returns the records that have been copied to the palm plus
	 * the palm uniqueIds for the records
	 * @throws SyncException, IOException - if an error occurs reading from or writing to the palm
	 */
	public Vector copyPCRecords(Vector pcRecs) throws SyncException, IOException {
		pcRecords = pcRecs;
		// hhRecords is the same vector as pcRecs, so writeHHRecords writes every PC record.
		hhRecords = pcRecords;
		// The palm is emptied first and every id is set to 0, so no record keeps an id from before
		// the purge.
		SyncManager.purgeAllRecs(db);
		for (int i = 0; i < pcRecs.size(); i++) {
			Record pcRecord = (Record) pcRecs.elementAt(i);
			pcRecord.setId(0);
		}
		writeHHRecords();
		pcRecords = hhRecords;
		for (int i = 0; i < pcRecords.size(); i++) {
			Record pcRecord = (Record) hhRecords.elementAt(i);
			// Flags are cleared only after writing, so the returned records come back unflagged.
			resetAttributes(pcRecord);
		}
		return pcRecords;
	}
	/**
	 * returns the recod with the given uniqueId from the vector of records
	 * @param id - id of the desired record
	 * @param records - vector of records to be searched
	 * @return the record with the given uniqueId or null if no such
	 * record is in provided vector of records
	 */
	private Record getRecordById(int id, Vector records) {
		Record tempRecord;
		// A null vector is treated like one with no match.
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				tempRecord = (Record) records.elementAt(i);
				if (tempRecord.getId() == id)
					return tempRecord;
			}
			return null;
		} else
			return null;	
	}
	/**
	 * Archived given record. Add record to archive vector and reset the 
	 * attributes so the record doesn't get archived twice
	 * @param record - record to be archived
	 * @throws SyncException
	 */
	private void archiveRecord(Record record) throws SyncException {
		resetAttributes(record);
		archivedRecords.addElement(record);
	}
	/**
	 * deletes the given record from the palm database.
	 * Also, removes the record from hhRecords which has
	 * all the records to be written to the palm.
	 * @param record - palm record to be deleted
	 * @throws SyncException
	 */
	private void deleteHHRecord(Record record) throws SyncException {
		SyncManager.deleteRecord(db, record);
		hhRecords.removeElement(record);
		// The palm lost a record. Lowering both counters keeps the slow-sync loop on the same
		// index. It also steps getNextModifiedRecord back one after a matching deletePCRecord
		// shifts pcRecords.
		recordCount--;
		recordIndex--;
	}
	
	private Record retrieveHHRecord(Record pcRecord) throws IOException {
		 Record hhRecord = getNewRecord();
		 hhRecord.setId(pcRecord.getId());
		 // Any SyncException is taken to mean no handheld record has this id; the caller then
		 // writes the PC record.
		 try {
		 	SyncManager.readRecordById( db, hhRecord );
		 	return hhRecord;
		} catch (SyncException e) {
			return null;
		}
	}
	
	/**
	 * adds a record for the pc database. If doing a slow sync
	 * the record is added to slowPCRecords, otherwise it is added
	 * to the pcRecords vector.
	 * @param record - record to be added to pc
	 */
	private void addPCRecord(Record record) {
		if (slowSync) {
			slowPCRecords.addElement(record);
		} else {
			pcRecords.addElement(record);
		}
	}
	/**
	 * Removes the record from pcRecords
	 * @param pcRecord
	 */
	private void deletePCRecord(Record pcRecord) {	
		pcRecords.removeElement(pcRecord);
	}
	/**
	 * Sets all special attributes of the record to false
	 * @param record - record to reset attribs
	 */
	private void resetAttributes(Record record) {
		record.setIsModified(false);
		record.setIsArchived(false);
		record.setIsDeleted(false);
		record.setIsNew(false);
	}
	/**
	 * Returns the next pc record to synchronize. If props.firstDevice is 2
	 * every record is returned, otherwise only records which have been
	 * modified, added, deleted or archived.
	 */
	private Record getNextModifiedRecord() {
		Record record;
		if (pcRecords != null) {
			// Resumes at recordIndex and advances it past every scanned record, whether returned
			// or skipped.
			for (int i = recordIndex; i < pcRecords.size(); i++) {
				record = (Record) pcRecords.elementAt(i);
				recordIndex++;
				// With firstDevice 2 every record is returned, flagged or not.
				if ((props.firstDevice == 2)||
					(record.isModified()) || (record.isNew()) || 
					(record.isDeleted()) || (record.isArchived())){
					return record;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	private Record getNewRecord() {
		Record hhRecord = null;
		try {
			// Needs an accessible no-argument constructor. On any failure the error is printed and
			// null is returned.
			hhRecord = (Record) recordClass.newInstance();
		} catch (Throwable t) {
			System.out.println("Uncaught exception: " + t);
			t.printStackTrace();
		}	
		return hhRecord;
	}
	/**
	 * writes all records in hhRecords to the palm, then purges deleted
	 * records and resets the sync flags
	 * @throws IOException
	 */
	private void writeHHRecords() throws IOException{
		Record hhRecord;
		// Deleted records are purged and flags reset only after every queued record is written.
		if (hhRecords != null) {
			for (int i = 0; i < hhRecords.size(); i++) {
				hhRecord = (Record) hhRecords.elementAt(i);
				SyncManager.writeRec( db, hhRecord );
			}
			SyncManager.purgeDeletedRecs( db );
			SyncManager.resetSyncFlags( db );
		}
	}
	/**
	 * used to compare two records
	 * @param firstRecord - the first record
	 * @param secondRecord - the second record
	 * @return - returns true if all the fields are the same 
	 * @throws IOException
	 */
	private boolean compareRecords(Record firstRecord, Record secondRecord) throws IOException {
		// Category and private flag are compared first; equals decides the rest.
		if ((firstRecord.getCategoryIndex() == secondRecord.getCategoryIndex()) && 
			(firstRecord.isPrivate() == secondRecord.isPrivate()))
			return firstRecord.equals(secondRecord);
		else 
			return false;
	}
}
