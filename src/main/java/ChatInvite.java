/*
 * Shows a chat invitation in its own window, with the window's layout and accept and decline
 * buttons taken from GUI parameters, and plays a sound if one is loaded. When the connection
 * delivers object data of the invite type, HandleReply stores the object ID and index and decodes
 * the inviter and chat names into a sentence, which paint then draws. Accept opens the invited
 * object with the stored ID and index and closes the window. Decline and the window's close box
 * only close it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

public class ChatInvite extends CDirNameHandler
{
	private FCResource Resource = new FCResource();
	private FCUtil Util = new FCUtil();

	private FCButton AcceptButton = null;
	private FCButton DeclineButton = null;
	private String inviteString = null;
	private String ChatName = null;
	private String Inviter = null;
	private int InviteObjID = 0;
	private int Index = 0;

	// encoding used to decode the chat and inviter names
	private String myEncoding = null;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public ChatInvite(FCPConnection theFCPConnection, int theObjID, String encoding)
	{
		super(theFCPConnection, theObjID);
		// pop window open
		GUIObjectParams d = new GUIObjectParams(1, 200);
		Rectangle winrect = d.getRect();
		Color forecolor = d.getForegroundColor();
		Color backcolor = d.getBackgroundColor();
		Font referencefont = d.getFont();
		String backgroundImage = d.getBackgroundImage();

		getFrame().setTitle(d.getLabel());
		getFrame().setFont(referencefont);
		getFrame().setLocation(winrect.x, winrect.y);
		getFrame().setSize(winrect.width, winrect.height);
		getFrame().setForeground(forecolor);
		getFrame().setBackground(backcolor);

		if (backgroundImage != null) getFrame().setBackgroundImage(backgroundImage);

		// The frame is shown before the buttons are added, so they are added to a window that is
		// already visible.
		getFrame().show();

		// save the encoding
		myEncoding = encoding;

		AcceptButton = new FCButton(1, 201);
		getFrame().add(AcceptButton);
		// InviteObjID and Index are read when the button is clicked, so they hold the values from
		// the latest invite reply, or 0 if none has arrived. ClosePressed runs whether or not
		// OpenObject throws an IOException.
		AcceptButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { try { getConnection().OpenObject(InviteObjID, Index); } catch (IOException ex) { FCException.handleException(ex); } ClosePressed(); } });

		DeclineButton = new FCButton(1, 202);
		getFrame().add(DeclineButton);
		DeclineButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { ClosePressed(); } });

		// close
		getFrame().addWindowListener(new WL(this));

		// The sound is optional and plays only if it has been loaded.
		if (FCChat.snd132 != null) FCChat.snd132.play();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void HandleReply(int theMsg, byte[] thePayload)
	{
		Debug.Print(3, "ChatInvite:HandleReply ObjID:" + GetObjID() + "\n");

		switch (theMsg)
		{
		case FCPDefs.cObjData: // dCHGrDataChannel
			// The object ID, the type and the index are shorts at payload offsets 0, 2 and 4.
			InviteObjID = FCPConnection.MotorolaShort(thePayload, 0);
			short objType = FCPConnection.MotorolaShort(thePayload, 2);
			Index = FCPConnection.MotorolaShort(thePayload, 4);

			switch (objType)
			{
			case FCPDefs.dInviteChat:
				Debug.Print(3, "dInviteChat\n");
				// Each name is stored as a length byte followed by its bytes: the inviter's length
				// is at 8 with text from 9, the chat name's length is at 32 with text from 33. Both
				// lengths are unsigned.
				int ChatNameLen = FCPConnection.Unsigned(thePayload[32]);
				int InviterLen = FCPConnection.Unsigned(thePayload[8]);
				try
				{
					// If decoding throws, the name keeps its earlier value (null at first), and
					// the concatenation below prints it as "null".
					ChatName = new String(thePayload, 33, ChatNameLen, myEncoding);
					Inviter = new String(thePayload, 9, InviterLen, myEncoding);
				}
				catch (Exception e) { FCException.handleException(e); }
				inviteString = "Invitation to join " + ChatName + " by " + Inviter;
				// The repaint makes paint draw the new sentence.
				repaint();
				break;
			// Object types other than the invite type are ignored.
			default:
			}
			break;
		default:
			Debug.Print(3, "ChatInvite: Unhandled reply:" + theMsg + "\n");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void finalize()
	{
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	static class WL extends WindowAdapter
	{
		private final ChatInvite chatInvite;
		WL(ChatInvite gc) { chatInvite = gc; }
		
		/**
		 * Closing the window does the same as Decline.
		 */
		public void windowClosing(WindowEvent e) { chatInvite.ClosePressed(); }
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void paint(Graphics graph)
	{
		super.paint(graph);
		// Nothing is drawn until an invite reply has set inviteString.
		if (inviteString != null)
		{
			graph.setColor(Color.black);
			// left justified
			graph.drawString(inviteString, 10, (bounds().height / 2));
		}
	}
}
