/*
 * Builds a label from the GUIObjectParams for an object id and type, setting its text, alignment,
 * font and bounds when given.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;

class FCLabel extends Label {

	FCLabel() {
	}

	FCLabel(int inObjectID, int inType) {
		
		GUIObjectParams objParams = new GUIObjectParams(inObjectID, inType);
		Rectangle r = objParams.getRect();
		Color fg = objParams.getForegroundColor();
		Color bg = objParams.getBackgroundColor();
		Font f = objParams.getFont();

		if (objParams.getLabel() != null)
			setText(objParams.getLabel());
		setAlignment(objParams.getLabelAlignment());

		if (f != null)
			setFont(f);
		if (r != null) {
			setLocation(r.x, r.y);
			setSize(r.width, r.height);
		}
		// Colors apply only as a pair; if either is missing, both stay at their defaults.
		if (fg != null && bg != null) {
			setForeground(fg);
			setBackground(bg);
		}
		
	}
	
}
