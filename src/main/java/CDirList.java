import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * The server's directory of users, opened by the chat's Invite button: a window listing the names
 * the server sends. A double-click on a name selects that entry, which invites the user into the
 * chat.
 */
public class CDirList extends CDirNameHandler
{
	private FCList NameList = null;
	// the server's entry index of each row of NameList
	private Vector EntryIndexes = new Vector();

	// encoding used to decode the names
	private String myEncoding = null;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public CDirList(FCPConnection theFCPConnection, int theObjID, String encoding)
	{
		super(theFCPConnection, theObjID);
		// pop window open
		GUIObjectParams d = new GUIObjectParams(1, 300);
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

		getFrame().show();

		// save the encoding
		myEncoding = encoding;

		NameList = new FCList(1, 301);
		getFrame().add(NameList);
		// A double-click on a name selects that entry on the server.
		NameList.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { SelectEntry(NameList.getSelectedIndex()); } });

		// close
		getFrame().addWindowListener(new WL(this));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void HandleReply(int theMsg, byte[] thePayload)
	{
		Debug.Print(3, "CDirList:HandleReply ObjID:" + GetObjID() + "\n");

		if (theMsg == FCPDefs.cObjData && FCPConnection.MotorolaShort(thePayload, 2) == FCPDefs.dObjName)
		{
			// The entry index is at 4; the name's length byte is at 8 and its text from 9.
			short entryIndex = FCPConnection.MotorolaShort(thePayload, 4);
			try
			{
				NameList.add(new String(thePayload, 9, FCPConnection.Unsigned(thePayload[8]), myEncoding));
				EntryIndexes.addElement(new Integer(entryIndex));
			}
			catch (Exception e) { FCException.handleException(e); }
		}
		else Debug.Print(3, "CDirList: Unhandled reply:" + theMsg + "\n");
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// sends cSelect with this directory and the entry index of the given row
	private void SelectEntry(int theRow)
	{
		if (theRow < 0) return;
		int entryIndex = ((Integer)EntryIndexes.elementAt(theRow)).intValue();
		byte[] data = new byte[12];
		data[0] = (byte)0xEA;
		data[1] = (byte)0xEA;
		data[3] = FCPDefs.cSelect;
		data[7] = 4; // data size
		data[8] = (byte)(GetObjID() >> 8);
		data[9] = (byte)GetObjID();
		data[10] = (byte)(entryIndex >> 8);
		data[11] = (byte)entryIndex;
		try {
			getConnection().SendPacket(data);
		} catch (IOException e) { FCException.handleException(e); }
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	static class WL extends WindowAdapter
	{
		private final CDirList dirList;
		WL(CDirList dl) { dirList = dl; }
		
		public void windowClosing(WindowEvent e) { dirList.ClosePressed(); }
	}
}
