/*
 * Builds an AWT list from the GUIObjectParams for an object id and type, applying font and bounds
 * when present and the colors only when both are given.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.List;
import java.awt.Rectangle;

class FCList extends List {

	FCList() {
	}

	FCList(int inObjectID, int inType) {

		GUIObjectParams objParams = new GUIObjectParams(inObjectID, inType);
		Rectangle r = objParams.getRect();
		Color fg = objParams.getForegroundColor();
		Color bg = objParams.getBackgroundColor();
		Font f = objParams.getFont();

		if (f != null)
			setFont(f);
		if (r != null) {
			setLocation(r.x, r.y);
			setSize(r.width, r.height);
		}
		if (fg != null && bg != null) {
			setForeground(fg);
			setBackground(bg);
		}
		
	}
	
}
