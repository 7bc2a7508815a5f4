/**
 * Shows a login dialog with Cancel and Login buttons and host, user ID and password fields,
 * labelled with FCResource strings. It is built through FCDialog's button and edit helpers, and
 * the index constants pick the button or field each call addresses. The dialog is shown during
 * initialization, and the title is set only after that.
 */
public class FCLoginDialog extends FCDialog {

	public static final int		BUTTON_CANCEL	= 0;
	public static final int		BUTTON_LOGIN	= 1;

	public static final int		FIELD_HOST		= 0;
	public static final int		FIELD_USERID	= 1;
	public static final int		FIELD_PASSWORD	= 2;

	private String				HostAddress		= "";
	private String				UserName		= "";
	private String				UserPassword	= "";

	private FCResource			Resource		= null;

	/**
	 * The three strings are stored first, so the host, user and password fields start with them.
	 */
	FCLoginDialog(String host, String user, String password) {

		HostAddress = host;
		UserName = user;
		UserPassword = password;
		FCLoginDialogInit();
		setHostAddress(host);

	}

	/**
	 * Fills the edit fields from the stored strings; setHostAddress afterwards sets the title.
	 */
	private void FCLoginDialogInit() {

		Resource = new FCResource();
		resize(300, 244);

		// Initialize buttons
		ButtonSetNum(2);
		ButtonSetLabel(BUTTON_CANCEL, FCResource.getString(1));
		ButtonSetLabel(BUTTON_LOGIN, FCResource.getString(6));

		// Initialize edit boxes
		EditSetNum(3);
		EditSetLabel(FIELD_HOST, FCResource.getString(10));
		EditSetLabel(FIELD_USERID, FCResource.getString(11));
		EditSetLabel(FIELD_PASSWORD, FCResource.getString(12));

		EditSetWidth(FIELD_HOST, 14);
		EditSetText(FIELD_HOST, HostAddress);

		EditSetWidth(FIELD_USERID, 14);
		EditSetText(FIELD_USERID, UserName);

		EditSetWidth(FIELD_PASSWORD, 14);
		EditSetText(FIELD_PASSWORD, UserPassword);
		EditSetEchoChar(FIELD_PASSWORD, '*');

		show();

	}

	/**
	 * The getters read the edit fields, so they return what the user typed, not the strings passed
	 * to the constructor.
	 */
	public String getHostAddress() {
		return EditGetText(FIELD_HOST);
	}

	public String getUserName() {
		return EditGetText(FIELD_USERID);
	}

	public String getUserPassword() {
		return EditGetText(FIELD_PASSWORD);
	}

	/**
	 * Changing the host here updates the title and the stored string but not the host field's
	 * text.
	 */
	public void setHostAddress(String inHostAddress) {
		setTitle(FCResource.getString(13) + " "
				+ inHostAddress);
		HostAddress = inHostAddress;
	}

}
