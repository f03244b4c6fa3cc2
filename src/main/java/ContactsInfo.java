/*
 * Runs a MIDP contact manager: a list of contacts from ContactsDatabase, plus forms for viewing,
 * adding, editing and deleting them. startApp builds a fresh database and every screen, then shows
 * the list. commandAction dispatches each command by the screen that raised it and by its label.
 * List position i shows database contact i because showMainMenu refills the list in database
 * order, and every change runs it before returning to the list. The eight TextField fields are
 * shared by the add and edit forms and replaced whenever either form opens, so Save reads the form
 * opened last.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Registered as listener on all five screens, so every command lands in commandAction.
 */
public class ContactsInfo extends MIDlet  implements CommandListener {
	/** Application name */
	private String _appName = "ContactsInfo v1.0";

	/** ContactsInfo Variables */
	private ContactsDatabase _database;
	private Display _display;
	private List _mainMenu;
	private Form _detailsForm;
	private Form _newContactForm;
	private Form _editContactForm;
	private Form _aboutForm;
	/**
	 * Set by showNewContactForm and showEditContactForm and read by the Save handlers, together
	 * with the seven fields below.
	 */
	private TextField _firstNameField;
	private TextField _lastNameField;
	private TextField _mobileNumberField;
	private TextField _homeNumberField;
	private TextField _officeNumberField;
	private TextField _faxNumberField;
	private TextField _otherNumberField;
	private TextField _emailField;

	/** Default constructor for ContactsInfo application. */
	public ContactsInfo() {
	}

	/** Start application to initialize UI */
	public void startApp() {
		// The database is created on every startApp call, so a resume after pause reloads from the
		// store. The handle opened by the previous call is closed first.
		if (_database != null)
			_database.closeDatabase();
		_database = new ContactsDatabase();
		// Screens are rebuilt on each start and must exist before showMainMenu fills and shows the
		// list.
		initializeUI();
		showMainMenu();
	}

	/** Pause application */
	public void pauseApp() {
	}

	/** Destroy application */
	public void destroyApp(boolean unconditional) {
		// Also reached from the Exit command, which calls this before notifyDestroyed so the store
		// is closed on a normal exit.
		_database.closeDatabase();
	}

	/** Implements commandAction listener */
	public void commandAction(Command c, Displayable d) {
		// Commands are matched by label text, so a label changed in initializeUI must change here
		// too.
		if (d == _mainMenu) {
			if (c.getLabel().equals("Exit")) {
				destroyApp(false);
				notifyDestroyed();
			} else if (c.getLabel().equals("Details")) {
				// getSelectedIndex is -1 on an empty list, so Details, Edit and Delete do nothing
				// then.
				int index = _mainMenu.getSelectedIndex();
				if (index >= 0) {
					Contact ci = _database.getContact(index);
					showContactDetails(ci);
				}
			} else if (c.getLabel().equals("Add Contact")) {
				showNewContactForm();
			} else if (c.getLabel().equals("Edit Contact")) {
				int index = _mainMenu.getSelectedIndex();
				if (index >= 0) {
					Contact ci = _database.getContact(index);
					showEditContactForm(ci);
				}
			} else if (c.getLabel().equals("Delete Contact")) {
				int index = _mainMenu.getSelectedIndex();
				if (index >= 0) {
					// The list index is used directly as the database index, which holds because
					// the list is filled in database order.
					_database.deleteContact(index);
					// Refilling the list drops the deleted row and shifts later rows to match the
					// shortened vectors.
					showMainMenu();
				}
			} else if (c.getLabel().equals("About...")) {
				showAbout();
			}
		} else if (d == _detailsForm) {
			if (c.getLabel().equals("Back"))
				_display.setCurrent(_mainMenu);
		} else if (d == _newContactForm) {
			if (c.getLabel().equals("Cancel")) {
				_display.setCurrent(_mainMenu);
			} else if (c.getLabel().equals("Save")) {
				// Only the first name is required; it also sets the sort order on the next load.
				if (_firstNameField.getString().equals("")) {
					Alert alert = new Alert(_appName, "Enter FirstName.", null,
							AlertType.ERROR);
					// The form stays current behind the alert, so the user can fill in the first
					// name and save again.
					_display.setCurrent(alert);
					return;
				}
				Contact ci = new Contact();
				ci.FirstName = _firstNameField.getString();
				ci.LastName = _lastNameField.getString();
				ci.MobileNumber = _mobileNumberField.getString();
				ci.HomeNumber = _homeNumberField.getString();
				ci.OfficeNumber = _officeNumberField.getString();
				// Other and fax are read in a different order than shown, which does not matter
				// since each goes to its own field.
				ci.OtherNumber = _otherNumberField.getString();
				ci.FaxNumber = _faxNumberField.getString();
				ci.EMail = _emailField.getString();
				// A failed write keeps the form, and the typed values, behind the alert.
				if (!_database.addContact(ci)) {
					Alert alert = new Alert(_appName, "Contact not saved.", null,
							AlertType.ERROR);
					_display.setCurrent(alert);
					return;
				}
				showMainMenu();
			}
		} else if (d == _editContactForm) {
			if (c.getLabel().equals("Cancel")) {
				_display.setCurrent(_mainMenu);
			} else if (c.getLabel().equals("Save")) {
				if (_firstNameField.getString().equals("")) {
					Alert alert = new Alert(_appName, "Enter FirstName.", null,
							AlertType.ERROR);
					_display.setCurrent(alert);
					return;
				}
				Contact ci = new Contact();
				ci.FirstName = _firstNameField.getString();
				ci.LastName = _lastNameField.getString();
				ci.MobileNumber = _mobileNumberField.getString();
				ci.HomeNumber = _homeNumberField.getString();
				ci.OfficeNumber = _officeNumberField.getString();
				ci.OtherNumber = _otherNumberField.getString();
				ci.FaxNumber = _faxNumberField.getString();
				ci.EMail = _emailField.getString();
				// The main list is hidden while editing, so its selection still marks the contact
				// the form was opened for.
				int index = _mainMenu.getSelectedIndex();
				// With no selection the write is skipped and the list is shown again.
				if (index >= 0 && !_database.editContact(index, ci)) {
					Alert alert = new Alert(_appName, "Contact not saved.", null,
							AlertType.ERROR);
					_display.setCurrent(alert);
					return;
				}
				// The edited contact keeps its list position until the next start reloads the
				// records in name order.
				showMainMenu();
			}
		} else if (d == _aboutForm) {
			if (c.getLabel().equals("Back"))
				_display.setCurrent(_mainMenu);
		}
	}

	/** Initialize the user interface */
	private void initializeUI() {
		_display = Display.getDisplay(this);

		// * Main menu */
		_mainMenu = new List(_appName, List.IMPLICIT);
		// As the select command, Details fires when an item is chosen, not only from the command
		// menu.
		_mainMenu.setSelectCommand(new Command("Details", Command.OK, 0));
		_mainMenu.addCommand(new Command("Add Contact", Command.OK, 0));
		_mainMenu.addCommand(new Command("Edit Contact", Command.OK, 1));
		_mainMenu.addCommand(new Command("Delete Contact", Command.OK, 2));
		_mainMenu.addCommand(new Command("About...", Command.OK, 3));
		_mainMenu.addCommand(new Command("Exit", Command.EXIT, 0));
		_mainMenu.setCommandListener(this);

		// * Details form */
		_detailsForm = new Form(_appName);
		_detailsForm.addCommand(new Command("Back", Command.BACK, 0));
		_detailsForm.setCommandListener(this);

		// * New contact form */
		_newContactForm = new Form(_appName);
		_newContactForm.addCommand(new Command("Save", Command.OK, 0));
		_newContactForm.addCommand(new Command("Cancel", Command.BACK, 0));
		_newContactForm.setCommandListener(this);

		// * Edit contact form */
		_editContactForm = new Form(_appName);
		_editContactForm.addCommand(new Command("Save", Command.OK, 0));
		_editContactForm.addCommand(new Command("Cancel", Command.BACK, 0));
		_editContactForm.setCommandListener(this);

		// * About Form */
		_aboutForm = new Form(_appName);
		_aboutForm.append(new StringItem("Author", "Jane Doe"));
		_aboutForm.append(new StringItem("EMail", "jane.doe@mail.example"));
		_aboutForm.append(new StringItem("Contact", "+00 00 00 00 00 00"));
		_aboutForm.addCommand(new Command("Back", Command.BACK, 0));
		_aboutForm.setCommandListener(this);
	}

	/** Loads the contacts information to main menu*/
	private void loadContactsToMenu() {
		// Cleared first so a refill after add, edit or delete leaves no stale rows.
		_mainMenu.deleteAll();
		for (int i = 0; i < _database.size(); i++) {
			Contact c = _database.getContact(i);
			// Rows show first and last name separated by a space; an empty last name leaves a
			// trailing space.
			_mainMenu.append(c.FirstName + " " + c.LastName, null);
		}
	}

	/** Loads the main menu */
	private void showMainMenu() {
		loadContactsToMenu();
		_display.setCurrent(_mainMenu);
	}

	/** Display the contact information */
	private void showContactDetails(Contact ci) {
		// The form is reused, so the previous contact's items are removed first.
		_detailsForm.deleteAll();
		_detailsForm.append(new StringItem("FirstName:",
				ci.FirstName));
		_detailsForm.append(new StringItem("LastName:",
				ci.LastName));
		_detailsForm.append(new StringItem("MobileNumber:",
				ci.MobileNumber));
		_detailsForm.append(new StringItem("HomeNumber:",
				ci.HomeNumber));
		_detailsForm.append(new StringItem("OfficeNumber:",
				ci.OfficeNumber));
		_detailsForm.append(new StringItem("FaxNumber:", ci.FaxNumber));
		_detailsForm.append(new StringItem("OtherNumber:",
				ci.OtherNumber));
		_detailsForm.append(new StringItem("EMail:", ci.EMail));

		_display.setCurrent(_detailsForm);
	}

	/** Displays new contact window */
	private void showNewContactForm() {
		// Null text starts each field empty; each accepts up to 32 characters, and the constraint
		// chooses the input mode.
		_firstNameField = new TextField("FirstName:", null, 32, TextField.INITIAL_CAPS_WORD);
		_lastNameField = new TextField("LastName:", null, 32, TextField.INITIAL_CAPS_WORD);
		_mobileNumberField = new TextField("MobileNumber:", null, 32, TextField.PHONENUMBER);
		_homeNumberField = new TextField("HomeNumber:", null, 32, TextField.PHONENUMBER);
		_officeNumberField = new TextField("OfficeNumber:", null, 32, TextField.PHONENUMBER);
		_faxNumberField = new TextField("FaxNumber:", null, 32, TextField.PHONENUMBER);
		_otherNumberField = new TextField("OtherNumber:", null, 32, TextField.PHONENUMBER);
		_emailField = new TextField("EMail:", null, 32, TextField.EMAILADDR);
		// Removes the fields from the previous visit, whose objects the assignments above have
		// just replaced.
		_newContactForm.deleteAll();
		_newContactForm.append(_firstNameField);
		_newContactForm.append(_lastNameField);
		_newContactForm.append(_mobileNumberField);
		_newContactForm.append(_homeNumberField);
		_newContactForm.append(_officeNumberField);
		_newContactForm.append(_faxNumberField);
		_newContactForm.append(_otherNumberField);
		_newContactForm.append(_emailField);
		_display.setCurrent(_newContactForm);
	}

	/** Displays edit contact window */
	private void showEditContactForm(Contact ci) {
		// Fields start with the contact's stored values, which fit the 32-character limit when
		// they were typed into these forms.
		_firstNameField = new TextField("FirstName:", ci.FirstName, 32, TextField.INITIAL_CAPS_WORD);
		_lastNameField = new TextField("LastName:", ci.LastName, 32, TextField.INITIAL_CAPS_WORD);
		_mobileNumberField = new TextField("MobileNumber:", ci.MobileNumber, 32, TextField.PHONENUMBER);
		_homeNumberField = new TextField("HomeNumber:", ci.HomeNumber, 32, TextField.PHONENUMBER);
		_officeNumberField = new TextField("OfficeNumber:", ci.OfficeNumber, 32, TextField.PHONENUMBER);
		_faxNumberField = new TextField("FaxNumber:", ci.FaxNumber, 32, TextField.PHONENUMBER);
		_otherNumberField = new TextField("OtherNumber:", ci.OtherNumber, 32, TextField.PHONENUMBER);
		_emailField = new TextField("EMail:", ci.EMail, 32, TextField.EMAILADDR);
		_editContactForm.deleteAll();
		_editContactForm.append(_firstNameField);
		_editContactForm.append(_lastNameField);
		_editContactForm.append(_mobileNumberField);
		_editContactForm.append(_homeNumberField);
		_editContactForm.append(_officeNumberField);
		_editContactForm.append(_faxNumberField);
		_editContactForm.append(_otherNumberField);
		_editContactForm.append(_emailField);
		_display.setCurrent(_editContactForm);
	}

	/** Displays about window */
	private void showAbout() {
		// The about form is built once in initializeUI and only shown here.
		_display.setCurrent(_aboutForm);
	}
}
