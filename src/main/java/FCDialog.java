/*
 * Builds a dialog window with a row of buttons along the bottom and a column of labelled text
 * fields, and re-runs the layout whenever a count, text, width or the window size changes. Callers
 * first size the arrays with ButtonSetNum and EditSetNum, then fill them by index, then call
 * waitForAction. That call keeps the shared FCChat.fcp connection running until a button is
 * clicked or the window is closed, and then disposes the dialog. buttonClicked afterwards reports
 * which button ended the wait.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FCDialog extends FCFrame implements FrameOwner{
/*=================================================================================================
'Class Members
=================================================================================================*/
    private int       numButtons;
    /**
     * Null until ButtonSetNum is called, so the index accessors need that call first; layout with
     * zero buttons does nothing.
     */
    private FCButton[] ButtonArray;
    /**
     * The index recorded by isClicked; it stays 0 when the dialog closes without a click.
     */
    private int       lastButtonClicked = 0;

    private int       numEditFields;
    private Label[]	 EditLabelArray;
    private TextField[] EditFieldArray;
    /**
     * Column counts passed to TextField.getPreferredSize; EditSetNum starts each one at 1.
     */
    private int[]     EditWidthArray;

    /**
     * Set by ClosePressed when a close arrives, which ends waitForAction's loop.
     */
    private boolean needClose = false;
    private boolean needButtonClick = false;
/*=================================================================================================
'Access Methods
=================================================================================================*/
    public FCButton ButtonGet(int index)
    {
        return ButtonArray[index];
    }

    public boolean ButtonSetLabel(int index, String label)
    {
        ButtonArray[index].setLabel(label);
	fixupLayout();
        return true;
    }

    /**
     * Each call creates and adds fresh FCButtons; their labels are set afterwards through
     * ButtonSetLabel.
     */
    public int ButtonSetNum(int num)
    {
        int i;
        
        ButtonArray = new FCButton[num];
        for (i = 0; i < num; i++) {
            ButtonArray[i] = new FCButton();
            add(ButtonArray[i]);
        }
        
        numButtons = num;
	fixupLayout();
        return numButtons;
    }

    public void ClosePressed()
    {
        // Without needButtonClick the window is disposed at once; either way waitForAction sees
        // needClose and ends its loop.
        if (!needButtonClick)
            dispose();
        needClose = true;
    }
    
    public String EditGetText(int index)
    {
        return EditFieldArray[index].getText();
    }

    public boolean EditSetEchoChar(int index, char echoChar)
    {
        EditFieldArray[index].setEchoChar(echoChar);
	fixupLayout();
        return true;
    }

    public boolean EditSetLabel(int index, String label)
    {
        EditLabelArray[index].setText(label);
	fixupLayout();
        return true;
    }

    /**
     * Labels, fields and widths are allocated together, so all three arrays share the same index
     * range.
     */
    public int EditSetNum(int num)
    {
        int i;
        
        EditLabelArray = new  Label[num];
        EditFieldArray = new TextField[num];
        EditWidthArray = new int[num];
        
        for (i = 0; i < num; i++) {
            EditLabelArray[i]	 = new Label();
            add(EditLabelArray[i]);
            EditFieldArray[i] = new TextField();
            EditFieldArray[i].setEditable(true);
            add(EditFieldArray[i]);
            EditWidthArray[i] = 1;
        }
        
        numEditFields = num;
	fixupLayout();
        return numEditFields;
    }

    public boolean EditSetText(int index, String text)
    {
        EditFieldArray[index].setText(text);
	fixupLayout();
        return true;
    }

    public boolean EditSetWidth(int index, int wid)
    {
        EditWidthArray[index] = wid;
	fixupLayout();
        return true;
    }

    public int buttonClicked()
    {
        return lastButtonClicked;
    }

/*=================================================================================================
'Methods
=================================================================================================*/
    private void fixupButtonLayout()
    {
        int         i;
        int         leftSpace;
        int         separationSpace;
        int         rightSpace;
        int         topSpace;
        int         bottomSpace;
        Component   ButtonComponent;
        int         Width;
        int         Height;
        int         TotalButtonWidth;

        // Calcuate the locations of buttons in the Panel
        topSpace        = 0;
        // Buttons sit 24 pixels above the bottom edge; all other margins are zero.
        bottomSpace     = 24;
        leftSpace       = 0;
        rightSpace      = 0;
        separationSpace = 0;

        // Buttons are set to their preferred size before the widest and tallest are measured.
        resizeButtons();

        // Obtain the maximum sizes of the buttons.
        Width = getMaxButtonWidth();
        Height = getMaxButtonHeight();
        
        // Calculate the space in between buttons.
        TotalButtonWidth = numButtons * Width;
        // Free width is split into numButtons+1 equal gaps, with the widest button used for every
        // slot; a 400-wide window with three 80-wide buttons gives gaps of (400-240)/4 = 40 and x
        // positions 40, 160 and 280.
        separationSpace =
            (getSize().width - leftSpace - TotalButtonWidth) /
                               (numButtons + 1);
        
        for (i = 0; i < numButtons; i++) {
            ButtonComponent = ButtonArray[i];
            // y is the height minus the tallest button minus 24, so all buttons share one bottom
            // row.
            ButtonComponent.setLocation(leftSpace + ((i+1) * separationSpace) + (i*Width),
                                        getSize().height -
                                            Height - bottomSpace);
            ButtonComponent.setVisible(true);
            ButtonComponent.setEnabled(true);
        }
        
    }

    void fixupLayout()
    {
        fixupButtonLayout();
        fixupTextLayout();
    }

    private void fixupTextLayout()
    {
        int			i;
        Component 	FieldComponent;
        int         leftSpace;
        int         separationSpace;
        int         topSpace;
        
        // Calcuate the locations of the edit labels and fields in the Panel
        topSpace        = 64;
        leftSpace       = 10;
        separationSpace = 30;

        resizeTextFields();

        for (i = 0; i < numEditFields; i++) {
            FieldComponent = EditLabelArray[i];
            FieldComponent.setLocation(leftSpace, separationSpace * i + topSpace);
            FieldComponent.setVisible(true);
        }

        for (i = 0; i < numEditFields; i++) {
            FieldComponent = EditFieldArray[i];
            // Each field starts right after its label, and resizeTextFields gives every label the
            // widest label's width, so the fields line up in one column.
            FieldComponent.setLocation(leftSpace + EditLabelArray[i].getSize().width,
                    separationSpace * i + topSpace);
            FieldComponent.setVisible(true);
            FieldComponent.setEnabled(true);
        }
    }

    private int getMaxButtonHeight()
    {
        int     Height;
        int     buttonHeight;
        int	i;

        Height = 0;
        for (i = 0; i < numButtons; i++) {
            buttonHeight = ButtonArray[i].getSize().height;
            if (buttonHeight > Height)
                Height = buttonHeight;
        }
        return Height;
    }

    private int getMaxButtonWidth()
    {
        int     Width;
        int     buttonWidth;
        int	i;
        
        Width = 0;

        for (i = 0; i < numButtons; i++) {
            buttonWidth = ButtonArray[i].getSize().width;
            if (buttonWidth > Width)
                Width = buttonWidth;
        }
        return Width;
    }

    private int getMaxEditLabelWidth()
    {
        int     Width;
        int     labelWidth;
        int	i;
        
        Width = 0;

        for (i = 0; i < numEditFields; i++) {
            labelWidth = EditLabelArray[i].getPreferredSize().width;
            if (labelWidth > Width)
                Width = labelWidth;
        }
        return Width;
    }

    public boolean isClicked()
    {
        int	i;

        // Scans in index order and records the first button that reports a click, so if two are
        // clicked the lower index wins.
        for (i = 0; i < numButtons; i++)
            if (ButtonArray[i].isClicked())
            {
                lastButtonClicked = i;
                return true;
            }
        return false;
        
    }

    private void resizeButtons()
    {
        int     i;

        for (i = 0; i < numButtons; i++) {
            ButtonArray[i].setOptimalSize();
        }
    }

    private void resizeTextFields()
    {
        int     i;
        int     Width;

        Width = getMaxEditLabelWidth();
        for (i = 0; i < numEditFields; i++) {
            EditLabelArray[i].setSize(Width,
                    EditLabelArray[i].getPreferredSize().height);
        }

        for (i = 0; i < numEditFields; i++) {
            // Widths are column counts, so a width of 20 asks for a field about 20 characters
            // wide.
            EditFieldArray[i].setSize(EditFieldArray[i].getPreferredSize(EditWidthArray[i]));
        }
    }

	/**
	 * Routes window events back to the owning dialog: closing goes through ClosePressed, and
	 * restoring from an icon re-runs the layout.
	 */
	static class DialogWindowListener extends WindowAdapter {

		private final FCDialog owner;

		DialogWindowListener(FCDialog theOwner) 
		{
			owner = theOwner;
		}

		public void windowActivated(WindowEvent event) 
		{
			owner.fixupLayout();
		}

		public void windowClosing(WindowEvent event) 
		{
			owner.ClosePressed();
		}
		
		public void windowDeiconified(WindowEvent event) 
		{
			owner.fixupLayout();
		}
		
	}
	public void setNeedButtonClick(boolean input)
	{
		needButtonClick = input;
	}
	/**
	 * Button positions depend on the window size, so every resize re-runs the layout.
	 */
	public void setSize(Dimension input)
	{
		super.setSize(input);
		fixupLayout();
	}
	public void setSize(int w,int h)
	{
		super.setSize(w,h);
		fixupLayout();
	}
	
	FCDialog()
	{
		// The dialog registers itself with FCFrame as its own FrameOwner.
		super.setFrameOwner(this);
		setBackgroundImage("fcdialog.gif");
		setTileBackground(true);
		// snd129 is null when its clip failed to load in FCChat.init, so the sound is optional.
		if (FCChat.snd129 != null)
		{
		FCChat.snd129.play();
		}
		addWindowListener(new DialogWindowListener(this));
	}
	public void waitForAction()
	{
		repaint();
		// Each pass runs the shared connection once, so chat traffic keeps being processed while
		// the caller waits here; the loop ends on a close request or on the first clicked button.
		while (!(needClose || isClicked()))
		{
			FCChat.fcp.Run(1);
		}
		// Disposed whatever ended the loop; read buttonClicked afterwards to learn which button it
		// was.
		dispose();
	}
}
