/*
 * Tests the ContactsInfo MIDlet by starting it in MicroEmulator's headless host and sending it
 * commands through commandAction, just as its key presses would. Each helper then polls the
 * display until a different screen object is current. The tests check the screens and also the raw
 * records in the "ContactsInfo" store, where a contact is eight fields, each followed by ':'.
 * Every test relies on start having set _midlet first, and each one reads the display through it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives ContactsInfo in MicroEmulator's headless host, as the phone's keys do */
public class ContactsInfoTest {
	/**
	 * The running MIDlet instance taken from the host; every helper reaches the display and sends
	 * commands through it.
	 */
	private ContactsInfo _midlet;

	/** Starts the MIDlet with a fresh in-memory record store */
	@Before
	public void start() throws Exception {
		// The cast on the next line only works if the MIDlet's class is the same ContactsInfo
		// class the test sees.
		Headless.main(new String[] {"--usesystemclassloader", "ContactsInfo"});
		_midlet = (ContactsInfo)MIDletBridge.getCurrentMIDlet();
		// Passing null returns as soon as any screen is current, so each test begins once startApp
		// has shown its first screen.
		waitForChange(null);
	}

	private Displayable current() {
		return Display.getDisplay(_midlet).getCurrent();
	}

	/** Waits until the screen is no longer the given one */
	private Displayable waitForChange(Displayable before) throws InterruptedException {
		// 250 polls of 20 ms give the MIDlet about five seconds to switch screens.
		for (int i = 0; i < 250; i++) {
			Displayable d = current();
			// The check is by identity, so a new screen object counts as a change, but the same
			// object shown again does not.
			if (d != null && d != before)
				return d;
			Thread.sleep(20);
		}
		fail("the screen did not change");
		// This line is never reached, because fail throws; it is there only so the method
		// compiles.
		return null;
	}

	/** Presses the command of that label on the current screen */
	private Displayable press(String label) throws InterruptedException {
		Displayable before = current();
		// This Command was never added to any screen, so the test relies on the MIDlet telling
		// commands apart by their label.
		_midlet.commandAction(new Command(label, Command.OK, 0), before);
		return waitForChange(before);
	}

	/** Selects the list item, then presses the command */
	private Displayable press(String label, int index) throws InterruptedException {
		((List)current()).setSelectedIndex(index, true);
		// The selection is set before the command, so the command acts on the chosen row.
		return press(label);
	}

	/** Deletes the list item; the list stays on screen */
	private String delete(int index) {
		List list = (List)current();
		list.setSelectedIndex(index, true);
		// Nothing waits here, because the list stays the current screen; the MIDlet must update it
		// before commandAction returns.
		_midlet.commandAction(new Command("Delete Contact", Command.OK, 0), list);
		return items(list);
	}

	/** Presses Save on the form, expects the alert and dismisses it as the Done key does */
	private void saveRefused() throws InterruptedException {
		Form form = (Form)current();
		Alert alert = (Alert)press("Save");
		assertEquals("Enter FirstName.", alert.getString());
		// Showing the form again does what the alert's Done key does; waiting for the alert to go
		// keeps later helpers off it.
		Display.getDisplay(_midlet).setCurrent(form);
		waitForChange(alert);
	}

	/** Types the values into the form's first TextFields */
	private void type(String[] values) {
		Form form = (Form)current();
		// Only the first values.length fields are set; the fields after them keep what they held.
		for (int i = 0; i < values.length; i++)
			((TextField)form.get(i)).setString(values[i]);
	}

	private static Contact contact(String first, String last) {
		Contact c = new Contact();
		c.FirstName = first; c.LastName = last; c.MobileNumber = "1"; c.HomeNumber = "2";
		c.OfficeNumber = "3"; c.FaxNumber = "4"; c.OtherNumber = "5"; c.EMail = first + "@mail.example";
		return c;
	}

	/** Stores the contacts and starts the MIDlet again, as the host does on resume */
	private void restartWith(Contact[] contacts) throws InterruptedException {
		// Writes go straight to the store and skip the UI; startApp then has to read them back.
		ContactsDatabase db = new ContactsDatabase();
		for (int i = 0; i < contacts.length; i++)
			db.addContact(contacts[i]);
		Displayable before = current();
		_midlet.startApp();
		waitForChange(before);
	}

	private static String items(List list) {
		String s = "";
		for (int i = 0; i < list.size(); i++)
			s += list.getString(i) + "|";
		return s;
	}

	private static String record(int id) throws Exception {
		// Record ids in a new store start at 1, so the first contact saved is record 1.
		return new String(RecordStore.openRecordStore("ContactsInfo", false).getRecord(id));
	}

	@Test
	public void startListsStoredContactsSortedByFirstName() throws Exception {
		restartWith(new Contact[] {contact("Bob", "Lee"), contact("ann", "Kay")});
		List list = (List)current();
		assertEquals("ContactsInfo v1.0", list.getTitle());
		// "ann" comes before "Bob", so the list is sorted ignoring case; by raw char code, 'B'
		// (66) would come before 'a' (97).
		assertEquals("ann Kay|Bob Lee|", items(list));
	}

	@Test
	public void addContactSavesOrRefusesOrCancels() throws Exception {
		press("Add Contact");
		type(new String[] {"", "Lee"});
		// With FirstName empty, Save must show the alert and keep the form, including the LastName
		// typed in.
		saveRefused();
		assertEquals("Lee", ((TextField)((Form)current()).get(1)).getString());
		assertEquals("", items((List)press("Cancel")));
		assertEquals(0, new ContactsDatabase().size());

		press("Add Contact");
		type(new String[] {"Bob", "Lee", "1", "2", "3", "4", "5", "bob@mail.example"});
		press("Save");
		press("Add Contact");
		type(new String[] {"Ann", "Kay"});
		// Contacts saved in this session keep the order they were added; only a restart shows them
		// sorted.
		assertEquals("Bob Lee|Ann Kay|", items((List)press("Save")));
		assertEquals("Bob:Lee:1:2:3:4:5:bob@mail.example:", record(1));
		// Fields left empty still get their ':' separator, so the record keeps all eight
		// positions.
		assertEquals("Ann:Kay:::::::", record(2));
	}

	@Test
	public void detailsShowsTheChosenContact() throws Exception {
		restartWith(new Contact[] {contact("Ann", "Kay"), contact("Bob", "Lee")});
		// Index 1 of the sorted list is Bob.
		Form form = (Form)press("Details", 1);
		String[] labels = {"FirstName:", "LastName:", "MobileNumber:", "HomeNumber:",
				"OfficeNumber:", "FaxNumber:", "OtherNumber:", "EMail:"};
		String[] values = {"Bob", "Lee", "1", "2", "3", "4", "5", "Bob@mail.example"};
		assertEquals(8, form.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(labels[i], form.get(i).getLabel());
			assertEquals(values[i], ((StringItem)form.get(i)).getText());
		}
		assertTrue(press("Back") instanceof List);
	}

	@Test
	public void editContactRewritesItsRecord() throws Exception {
		restartWith(new Contact[] {contact("Ann", "Kay"), contact("Bob", "Lee")});
		Form form = (Form)press("Edit Contact", 1);
		assertEquals("Bob", ((TextField)form.get(0)).getString());
		assertEquals("Bob@mail.example", ((TextField)form.get(7)).getString());

		// Only FirstName is cleared; the other fields keep the values filled in from the record.
		type(new String[] {""});
		saveRefused();
		assertEquals("Bob:Lee:1:2:3:4:5:Bob@mail.example:", record(2));
		// Overwrites the cleared first field and LastName; the number and email fields stay as
		// loaded.
		type(new String[] {"Bea", "Ray"});
		assertEquals("Ann Kay|Bea Ray|", items((List)press("Save")));
		assertEquals("Bea:Ray:1:2:3:4:5:Bob@mail.example:", record(2));
		assertEquals("Ann:Kay:1:2:3:4:5:Ann@mail.example:", record(1));

		press("Edit Contact", 0);
		type(new String[] {"Zed"});
		// Cancel must throw away "Zed" and leave record 1 as it was.
		assertEquals("Ann Kay|Bea Ray|", items((List)press("Cancel")));
		assertEquals("Ann:Kay:1:2:3:4:5:Ann@mail.example:", record(1));
	}

	@Test
	public void deleteContactRemovesOnlyTheChosenOne() throws Exception {
		restartWith(new Contact[] {contact("Ann", "Kay"), contact("Bob", "Lee"), contact("Cid", "Moe")});
		assertEquals("Ann Kay|Cid Moe|", delete(1));
		ContactsDatabase db = new ContactsDatabase();
		assertEquals(2, db.size());
		// After Bob is deleted, Cid moves from position 2 to position 1.
		assertEquals("Cid@mail.example", db.getContact(1).EMail);
		assertEquals("Ann@mail.example", db.getContact(0).EMail);
	}

	@Test
	public void aboutShowsTheAuthor() throws Exception {
		Form form = (Form)press("About...");
		assertEquals("Author", form.get(0).getLabel());
		assertEquals("EMail", form.get(1).getLabel());
		assertEquals("Contact", form.get(2).getLabel());
		assertTrue(press("Back") instanceof List);
	}

	@Test
	public void exitClosesTheStoreAndEnds() throws Exception {
		// This handle is opened before Exit; the test expects Exit to leave it unusable.
		RecordStore rs = RecordStore.openRecordStore("ContactsInfo", false);
		_midlet.commandAction(new Command("Exit", Command.EXIT, 0), current());
		// A null context shows that the host no longer holds the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(_midlet));
		try {
			rs.getNumRecords();
			fail("the store is still open");
		} catch (RecordStoreNotOpenException e) {
		}
	}

	@Test
	public void contactsAreKeptSortedBetweenStarts() throws Exception {
		String[] names = {"cid", "Bob", "ann"};
		for (int i = 0; i < names.length; i++) {
			press("Add Contact");
			type(new String[] {names[i]});
			press("Save");
		}
		_midlet.commandAction(new Command("Exit", Command.EXIT, 0), current());
		ContactsDatabase db = new ContactsDatabase();
		// The names were added in the order cid, Bob, ann; a fresh reader after Exit must find
		// them sorted ignoring case.
		assertEquals("ann", db.getContact(0).FirstName);
		assertEquals("Bob", db.getContact(1).FirstName);
		assertEquals("cid", db.getContact(2).FirstName);
	}

	@Test
	public void recordWithEmptyFieldsIsReadBack() throws Exception {
		Contact c = contact("Ann", "");
		c.HomeNumber = "";
		c.EMail = "";
		new ContactsDatabase().addContact(c);
		Contact read = new ContactsDatabase().getContact(0);
		assertEquals("Ann", read.FirstName);
		assertEquals("", read.LastName);
		assertEquals("", read.HomeNumber);
		// OtherNumber still reads "5", so the empty fields before it did not shift the later
		// fields.
		assertEquals("5", read.OtherNumber);
		assertEquals("", read.EMail);
	}

	@Test
	public void editAndDeleteReachTheirRecordsAfterAMiddleDelete() throws Exception {
		restartWith(new Contact[] {contact("Ann", "Kay"), contact("Bob", "Lee"), contact("Cid", "Moe")});
		delete(1);
		// After Bob is deleted, list row 1 is Cid, but his record id is still 3, so Edit must map
		// the row to the right record.
		press("Edit Contact", 1);
		type(new String[] {"Cy"});
		press("Save");
		assertEquals("Cy:Moe:1:2:3:4:5:Cid@mail.example:", record(3));
		assertEquals("Ann Kay|", delete(1));
		RecordStore rs = RecordStore.openRecordStore("ContactsInfo", false);
		assertEquals(1, rs.getNumRecords());
		assertEquals("Ann:Kay:1:2:3:4:5:Ann@mail.example:", record(1));
	}
}
