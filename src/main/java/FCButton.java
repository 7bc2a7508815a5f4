import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FCButton extends Button
{
	// the boolean variable is written when clicked
	// isClicked() reads it and if true, returns it and resets it to false again
	// If not clicked, isClicked() returns false
	// this is designed to keep any other object from reading a click from a button
	// which it didn't really click
	// better don't let two guys use the same button for different purposes
	private boolean clickAction = false;
	private FCServerObject eventCatcher = null;
	
	///////////////////////////////////////////////////////////////////////////////
	FCButton()
	{
		setSize(80, 30);
		// Only a click sets the flag, and reading it through isClicked clears it.
		addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { clickAction = true;    } });
	}
	
	///////////////////////////////////////////////////////////////////////////////
	FCButton(int theSource, int theID)
	{
		GUIObjectParams d = new GUIObjectParams(theSource, theID);
		Rectangle rect = d.getRect();
		Color forecolor = d.getForegroundColor();
		Color backcolor = d.getBackgroundColor();
		Font referencefont = d.getFont();

		if (referencefont != null) setFont(referencefont);
		// A new label also resizes the button to its preferred size through setLabel, which
		// overrides any layout size.
		if (d.getLabel() != null) setLabel(d.getLabel());
		// The stored rectangle applies after the label, so it wins over the optimal size.
		if (rect != null) {
			setLocation(rect.x, rect.y);
			setSize(rect.width, rect.height);
		}
		// Colors are set only when both are present.
		if ((forecolor != null) && (backcolor != null)) {
			setForeground(forecolor);
			setBackground(backcolor);
		}
		addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { clickAction = true;    } });
	}

	public FCServerObject getEventCatcher() { return eventCatcher; }

	///////////////////////////////////////////////////////////////////////////////
	public boolean isClicked()
	{
		boolean returnvalue = clickAction;
		// Reading the click clears it, so only one caller sees each click.
		clickAction = false;
		return returnvalue;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	public void setEventCatcher(FCServerObject theObject) { eventCatcher = theObject; }
	
	///////////////////////////////////////////////////////////////////////////////
	public void setLabel(String theLabel)
	{
		super.setLabel(theLabel);
		setOptimalSize();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	public void setOptimalSize() { setSize(getPreferredSize().width, getPreferredSize().height); }
}
