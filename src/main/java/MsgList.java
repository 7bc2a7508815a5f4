import java.awt.Font;

/**
 * The rows of an MLObject window: one icon and one line of text for each message.
 */
public class MsgList extends FCTable
{
	///////////////////////////////////////////////////////////////////////////////
	public MsgList(FCServerObject theOwner)
	{
		super();
	}

	///////////////////////////////////////////////////////////////////////////////
	// adds the row at the end of the list, whatever index and id the server gave it
	public void NewItem(int theIndex, int theID, String theText, int theIconID)
	{
		addItem(theIconID, theText, Font.PLAIN);
	}
}
