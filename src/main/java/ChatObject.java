import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

//////////////////////////////////////////////////////////////////////////////////
// chat handler: shows the conversation and the participants list and sends
// the typed text to the server.
public class ChatObject extends CDirNameHandler
{
	/**
	 * This count is shared by all chat windows; the first chat placed in the applet is the one
	 * that sees it at zero.
	 */
	private static int Instance = 0; // this keeps count of the number of chats open
	/**
	 * Decides the container: the first chat draws into the applet, and later ones open their own
	 * frame.
	 */
	private boolean amFirstInstance = false; // when amFirstInstance is true, the applet is used as container
	private FCServerObject thisObject = null;

	private FCResource Resource = new FCResource();  // instance is here to call the util routines from the resources file.
	private FCUtil Util = new FCUtil();  // instance is here to call the util routines from the resources file.

	// gui objects
	private FCCheckBox ChatSoundsEnabled;
	private FCScrolledEditor OutputBox; // the conversation will resolve into this box
	private FCScrolledEditor InputBox; // this is where type is entered
	private FCButton InviteButton;
	private FCButton SendButton;
	private FCList ParticipantsList;
	private FCLabel ParticipantsListLabel;
	private FCLabel InputBoxLabel;
	private FCLabel OutputBoxLabel;

	// encoding used for chat text
	private String myEncoding = null;

	///////////////////////////////////////////////////////////////////////////////
	static class WL extends WindowAdapter
	{
		private final ChatObject chatObject;
		WL(ChatObject gc) { chatObject = gc; }
		
		public void windowClosing(WindowEvent e) { chatObject.ClosePressed(); }
	}

	///////////////////////////////////////////////////////////////////////////////
	public ChatObject(FCPConnection theFCPConnection, int theObjID, String encoding)
	{
		super(theFCPConnection, theObjID);
		thisObject = this;

		// Finalizing the chat in the applet resets the counter to 0, so the next chat is placed in
		// the applet again.
		if (Instance == 0) amFirstInstance = true;
			else amFirstInstance = false;
		Instance++;

		if (!amFirstInstance) {
			GUIObjectParams d = new GUIObjectParams(1, 100);
			Rectangle winrect = d.getRect();
			Color forecolor = d.getForegroundColor();
			Color backcolor = d.getBackgroundColor();
			Font referencefont = d.getFont();
			String backgroundImage = d.getBackgroundImage();

			// pop window open
			getFrame().setTitle(d.getLabel());
			getFrame().setFont(referencefont);
			// The window is shifted 32 pixels below its stored position.
			getFrame().setLocation(winrect.x, winrect.y+32);
			getFrame().setSize(winrect.width, winrect.height);
			getFrame().setForeground(forecolor);
			getFrame().setBackground(backcolor);

			getFrame().addWindowListener(new WL(this));

			if (backgroundImage != null) getFrame().setBackgroundImage(backgroundImage);

			getFrame().show();
		}

		// save the encoding
		myEncoding = encoding;
		Debug.Print(5, "myEncoding for chatobj is " + myEncoding + "\n");

		Container contain = getContainer();
		Debug.Print(6, "**** container=" + contain + " ****\n");
		ChatSoundsEnabled = new FCCheckBox(1, 103);	contain.add(ChatSoundsEnabled);
		ChatSoundsEnabled.setState(true);

		InviteButton = new FCButton(1, 108);			contain.add(InviteButton);
		// Invite opens the server directory for this chat object.
		InviteButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { getConnection().DoDirectory(true, thisObject, "", 0, 0, -1); } });

		SendButton = new FCButton(1, 109);			contain.add(SendButton);
		SendButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { SendTyping(); InputBox.requestFocus(); } });

		InputBoxLabel = new FCLabel(1, 101);			contain.add(InputBoxLabel);
		InputBox = new FCScrolledEditor(this, 1, 102);	InputBox.addKeyListener(new KL(this));	contain.add(InputBox);

		ParticipantsListLabel = new FCLabel(1, 106);	contain.add(ParticipantsListLabel);
		ParticipantsList = new FCList(1, 107); 		contain.add(ParticipantsList);

		OutputBoxLabel = new FCLabel(1, 104);			contain.add(OutputBoxLabel);
		OutputBox = new FCScrolledEditor(null, 1, 105); OutputBox.setEditable(false); contain.add(OutputBox);

		ChatSoundsEnabled.setVisible(true);
		InviteButton.setVisible(true);
		SendButton.setVisible(true);
		InputBox.setVisible(true);
		InputBoxLabel.setVisible(true);
		ParticipantsListLabel.setVisible(true);
		ParticipantsList.setVisible(true);
		OutputBoxLabel.setVisible(true);
		OutputBox.setVisible(true);

		// get the focus
		InputBox.requestFocus();

		// An invitation passed in at startup opens the directory straight away.
		preInvite();
	}

	///////////////////////////////////////////////////////////////////////////////
	public void HandleReply(int theMsg, byte[] thePayload)
	{
		String textstring = null;

		Debug.Print(3, "ChatObject::HandleReply ObjID:" + GetObjID() + "\n");
		switch (theMsg)
		{
		case FCPDefs.cObjData: // dCHGrDataChannel
			/*
			dCHGrDataChannel
			short		State
			short		ObjType
			short		ObjIndex				//position of channel in partnership list
			short		ObjID
			short		data2
			char[256]	channelName
			*/
			short objType = FCPConnection.MotorolaShort(thePayload, 2);
			// objIndex is the participant position, and is where a member name is inserted.
			short objIndex = FCPConnection.MotorolaShort(thePayload, 4);
			switch (objType)//what type data is it?
			{
			case FCPDefs.dChatMsg: //refers to message data
				short msgKind = FCPConnection.MotorolaShort(thePayload, 8);
				short msgIndex = FCPConnection.MotorolaShort(thePayload, 10);
				switch (msgKind)
				{
				case chNormal: //Indicates a chat message
					// Bytes 12 and on hold a length followed by the text. Masking with 0x7f and
					// then adding 0x80 back gives the unsigned 0..255 value; for example, 0xC8
					// gives 200.
					int msgsize = thePayload[12] & 0x7f;
					if ((thePayload[12] & 0x80) == 0x80) msgsize |= 0x80;
					try {
						textstring = new String(thePayload, 13, msgsize, myEncoding);
					} catch (Exception e) { FCException.handleException(e); }
					// msgIndex is the sender's position in the participants list; when it is out
					// of range, the raw number is shown in place of the name.
					if (msgIndex < ParticipantsList.getItemCount()) OutputBox.append(ParticipantsList.getItem(msgIndex) + ": " + textstring);
					else OutputBox.append(msgIndex + ": " + textstring);
					OutputBox.append("\n");
					// play sound
					if (ChatSoundsEnabled.getState() && FCChat.snd129 != null) FCChat.snd129.play();
					break;
				case chEnter: //Indicates the user has entered a channel
					if (msgIndex < ParticipantsList.getItemCount()) OutputBox.append(ParticipantsList.getItem(msgIndex) + " " + FCResource.SAGetIndString(133, 2));
					else OutputBox.append(msgIndex + " " + FCResource.SAGetIndString(133, 2));
					OutputBox.append("\n");
					// play sound
					if (ChatSoundsEnabled.getState() && FCChat.snd130 != null) FCChat.snd130.play();
					break;
				case chLeave: //Indicates the user has left the channel
					if (msgIndex < ParticipantsList.getItemCount())
					{
						OutputBox.append(ParticipantsList.getItem(msgIndex) + " " + FCResource.SAGetIndString(133, 3));
						// A leaving user is removed by position, so every later index shifts down
						// by one.
						ParticipantsList.remove(msgIndex); //remove it from list
					}
					else OutputBox.append(msgIndex + " " + FCResource.SAGetIndString(133, 3));
					OutputBox.append("\n");
					// play sound
					if (ChatSoundsEnabled.getState() && FCChat.snd131 != null) FCChat.snd131.play();
					break;
				default:
				}
				break;
			case FCPDefs.dChatName: // Indicates the name of a channel member
				// Member names are decoded with the server encoding, not the chat encoding. The
				// length byte is unsigned, 0 to 255.
				int strsize = FCPConnection.Unsigned(thePayload[8]);
				try {
					textstring = new String(thePayload, 9, strsize, FCCharset.getServerEncoding());
				} catch (Exception e) { FCException.handleException(e); }
				// If decoding failed, textstring is still null when it is added.
				ParticipantsList.add(textstring, objIndex);
				break;
			default:
				Debug.Print(3, "ChatObject: Unhandled ObjDatatype:" + objType + "\n");
			}
			break;
		default:
			Debug.Print(3, "ChatObject: Unhandled reply:" + theMsg + "\n");
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	private void SendChatText(String textline)
	{
		// sends at most 230 bytes of the text in a single packet
		Debug.Print(5, "SendChatText(\"" + textline + "\")\n");

		// The packet is a fixed 244 bytes: 13 header bytes, then at most 231 text bytes.
		byte[] message = new byte[244];
		message[0] = (byte)0xEA;
		message[1] = (byte)0xEA;
		message[2] = (byte)0x02;
		message[3] = FCPDefs.cChat;
		message[7] = (byte)0xEC; //dCHClient
		// The object id goes in big-endian order in bytes 8 and 9.
		message[8] = (byte)(GetObjID() >> 8);
		message[9] = (byte)(GetObjID() & 0xff);
		message[10] = (byte)0;
		message[11] = (byte)0;
		message[12] = (byte)0; //message length

		try {
			byte[] bytebuf;
			// The chat encoding is used only when translation is on; otherwise the platform
			// default applies.
			if (FCChat.doTranslate) bytebuf = textline.getBytes(myEncoding);
				else bytebuf = textline.getBytes();
			int msgindex = 13;
			int inputindex = 0;
			// At most 230 bytes are copied, and multi-byte text can be cut inside a character.
			// Byte 12 counts the copied bytes, so it stays at 230 or less.
			while (inputindex < bytebuf.length && inputindex < 230)
			{
				message[msgindex++] = bytebuf[inputindex++];
				message[12]++; //count the byte in the message length
			}
		} catch (Exception e) { FCException.handleException(e); }
		try {
			getConnection().SendPacket(message);
		} catch (IOException e) { FCException.handleException(e); }
	}

	// sends text in the typing pane and resets box
	// use when return hit
	///////////////////////////////////////////////////////////////////////////////
	private void SendTyping()
	{
		String tempstring = InputBox.getText(); //get the data out
		// clear
		InputBox.setText("");
		tempstring = tempstring.trim();
		
		// Empty or blank input sends nothing.
		if (tempstring.length() > 0)
		{
			tempstring = removeTerminators(tempstring);
			if (tempstring.length() > 0) SendChatText(tempstring);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	long UnsignedLong(int theNumber)
	{
		// Maps a negative int to its unsigned 32-bit value; for example, -1 gives 4294967295. Zero
		// returns 0.
		if (theNumber >= 0) return theNumber;
		return (4294967296L + theNumber);
	}

	///////////////////////////////////////////////////////////////////////////////
	public void finalize()
	{
		// Lets the next chat reuse the applet as its container once the chat in it is gone.
		if (amFirstInstance) setInstance(0);
	}

	///////////////////////////////////////////////////////////////////////////////
	public Container getContainer() { return (amFirstInstance ? FCChat.gApplet : getFrame()); }
	///////////////////////////////////////////////////////////////////////////////
	public void preInvite() {
		// m_invite must be non-null here.
		if (!FCChat.m_invite.equals("")) getConnection().DoDirectory(true, this, "", 0, 0, -1);
	}

	///////////////////////////////////////////////////////////////////////////////
	// removes an eol character at the first and at the last position
	private String removeTerminators(String theString)
	{
		// An end-of-line character is kept only when it sits strictly inside the string, so
		// "\nhi\n" becomes "hi". A one-character "\n" becomes empty.
		char[] b = theString.toCharArray();
		String returnstring = "";
		int i = 0;
		for (i = 0 ; i < theString.length(); i++) {
			if ((b[i] != '\n') && (b[i] != '\r'))
				returnstring = returnstring + b[i];
			else if (i > 0 && i < b.length-1)
				returnstring = returnstring + b[i];
		}
		return returnstring;
	}

	///////////////////////////////////////////////////////////////////////////////
	static class KL extends KeyAdapter
	{
		private final ChatObject chatObject;
		KL(ChatObject gc) { chatObject = gc; }
		
		public void keyTyped(KeyEvent e)
		{
			// Enter sends the input at once.
			if (e.getKeyChar() == '\n') chatObject.SendTyping();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	public static void setInstance(int theInst) { Instance = theInst; }

	public static final int MAXCHATCHARS = 231;

	public static final int chNormal = 0;
	public static final int chEnter = 1;
	public static final int chLeave = 2;
}
