/*
 * Builds an AWT checkbox whose font, label, bounds and colours come from a GUIObjectParams
 * resource looked up by resource number and chat key. setOptimalSize can later replace the
 * resource size with the checkbox's preferred size.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class FCCheckBox extends Checkbox{
	/*=================================================================================================
	'Class Members
	=================================================================================================*/
    private FCServerObject eventCatcher = null;
    
	/*=================================================================================================
	'Methods
	=================================================================================================*/
    FCCheckBox()
    {    
	}
	/*=================================================================================================
	'Constructor
	=================================================================================================*/
   FCCheckBox(int resourceNumber, int ChatKey)
   {
		// Each setting is applied only when the resource supplies it, so missing entries keep the
		// AWT defaults.
		GUIObjectParams params = new GUIObjectParams(resourceNumber,ChatKey);
		Rectangle ln = params.getRect();
		Color foreground = params.getForegroundColor();
		Color background = params.getBackgroundColor();
		Font theChatWindowsFont = params.getFont();
		if (theChatWindowsFont != null) 
		{
			setFont(theChatWindowsFont);
		}
		if (params.getLabel() != null) 
		{
			setLabel(params.getLabel());
		}	
		if (ln != null) 
		{
		setLocation(ln.x,ln.y);
		setSize(ln.width,ln.height);
		}
		// The colours are applied as a pair; if either one is missing, neither is set.
		if (foreground != null && background != null) 
		{
		setForeground(foreground);
		setBackground(background);
		}
   	}
	public void setOptimalSize()
    {
		// Replaces the size from the resource rectangle with the preferred size and keeps its
		// position.
		setSize(getPreferredSize().width,getPreferredSize().height);
    }

}
