/**
 * Public string fields for one contact's names, five phone numbers and e-mail.
 */
public class Contact {
	public String FirstName;
	public String LastName;
	public String MobileNumber;
	public String HomeNumber;
	public String OfficeNumber;
	public String FaxNumber;
	public String OtherNumber;
	public String EMail;
}
