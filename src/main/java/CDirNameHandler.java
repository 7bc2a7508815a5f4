/**
 * Server object that shows itself in a window of its own: chats, invitations and the directory.
 * The frame is made here, though the first chat draws into the applet instead.
 */
public class CDirNameHandler extends FCServerObject
{
	///////////////////////////////////////////////////////////////////////////////
	public CDirNameHandler(FCPConnection theFCPConnection, int theObjID)
	{
		super(theFCPConnection, theObjID, true);
	}
}
