/*
 * Stores contacts in the RMS record store named ContactsInfo, which the constructor opens or
 * creates. It mirrors the store in two parallel vectors, one of record ids and one of parsed
 * Contact objects, so index i means the same contact in both. Loading reads the records sorted by
 * lower-cased first name, using this class as comparator. Add, edit and delete write to the store
 * before touching the vectors, so a failed write leaves memory unchanged. Each record is the
 * contact's eight fields as text, each followed by a colon.
 */
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ContactsDatabase implements RecordComparator {
	private RecordStore _rs;
	/**
	 * Holds Integer record ids in the same order as _records; added contacts go to the end of both
	 * vectors until the next load sorts them again.
	 */
	private Vector _recordIds = new Vector();
	private Vector _records = new Vector();

	/** Intitalizes data */
	public ContactsDatabase() {
		readDatabase();
	}

	/** Gets the size */
	public int size() {
		return _records.size();
	}

	/** Gets the contact */
	public Contact getContact(int index) {
		return (Contact)_records.elementAt(index);
	}

	/** Adds new contact, returns false when it was not stored */
	public boolean addContact(Contact c) {
		try {
			byte[] rec = buildRecord(c);
			int id = _rs.addRecord(rec, 0, rec.length);
			_recordIds.addElement(new Integer(id));
			_records.addElement(c);
			return true;
		} catch (Exception e) {
			System.out.println("Error: " + e);
			return false;
		}
	}

	/** Edits contact, returns false when it was not stored */
	public boolean editContact(int index, Contact c) {
		try {
			byte[] rec = buildRecord(c);
			// An index out of range throws here, so the method returns false without writing.
			int id = ((Integer)_recordIds.elementAt(index)).intValue();
			_rs.setRecord(id, rec, 0, rec.length);
			_records.setElementAt(c, index);
			return true;
		} catch (Exception e) {
			System.out.println("Error: " + e);
			return false;
		}
	}

	/** Delete contact */
	public void deleteContact(int index) {
		try {
			int id = ((Integer)_recordIds.elementAt(index)).intValue();
			_rs.deleteRecord(id);
			_recordIds.removeElementAt(index);
			_records.removeElementAt(index);
		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

	/** Close the database */
	public void closeDatabase() {
		try {
			_rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

	/** Compares 2 contacts name  */
	public int compare(byte[] rec1, byte[] rec2)
	{
		// Both records are parsed on every comparison; for example "bob" against "Alice" compares
		// "bob" with "alice", which is positive, so the result is FOLLOWS.
		int ret = parseRecord(rec1).FirstName.toLowerCase()
			.compareTo(parseRecord(rec2).FirstName.toLowerCase());

        if (ret < 0)
            return RecordComparator.PRECEDES;
        else if (ret > 0)
            return RecordComparator.FOLLOWS;
		else
            return RecordComparator.EQUIVALENT;
	}

	/** Read the database to memory */
	private void readDatabase() {
		int pos = -1;
		try {
			_rs = RecordStore.openRecordStore("ContactsInfo", true);
			// No filter, this object as comparator for the order, and false so the enumeration is
			// not kept updated by later changes.
			RecordEnumeration recEnum = _rs.enumerateRecords(null, this, false);
			while (recEnum.hasNextElement()) {
				int id = recEnum.nextRecordId();
				byte[] rec = _rs.getRecord(id);
				_recordIds.addElement(new Integer(id));
				_records.addElement(parseRecord(rec));
			}
			recEnum.destroy();
		} catch (Exception e) {
			// On failure the vectors keep the records read before the error.
			System.out.println("Error: " + pos + "," + _records.size() + e);
		}
	}

	/** Parses the record to Contact */
	private Contact parseRecord(byte[] rec) {
		Vector part = new Vector();
		int pos = 0; int lastPos = -1;
		// Each colon ends a field: "Ann:Lee:1::::::" yields eight parts, with an empty string
		// between adjacent colons and nothing kept after the last colon.
		for (pos=0; pos<rec.length; pos++) {
			if (rec[pos] == ':') {
				part.addElement(new String(rec, lastPos+1, pos-1-lastPos));
				lastPos = pos;
			}
		}
		Contact c = new Contact();
		// A record with fewer than eight colons makes elementAt throw here.
		c.FirstName = (String)part.elementAt(0);
		c.LastName = (String)part.elementAt(1);
		c.MobileNumber = (String)part.elementAt(2);
		c.HomeNumber = (String)part.elementAt(3);
		c.OfficeNumber = (String)part.elementAt(4);
		c.FaxNumber = (String)part.elementAt(5);
		c.OtherNumber = (String)part.elementAt(6);
		c.EMail = (String)part.elementAt(7);
		return c;
	}

	/** Builds the record from the contact, fields separated by ':' */
	private byte[] buildRecord(Contact c) {
		String rec = "";
		rec += c.FirstName + ":";
		rec += c.LastName + ":";
		rec += c.MobileNumber + ":";
		rec += c.HomeNumber + ":";
		rec += c.OfficeNumber + ":";
		rec += c.FaxNumber + ":";
		rec += c.OtherNumber + ":";
		rec += c.EMail + ":";
		return rec.getBytes();
	}
}
