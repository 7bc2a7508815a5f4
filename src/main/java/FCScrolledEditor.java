/*
 * A vertically scrolling text area of 4 rows by 60 columns that can take its bounds, font and
 * colours from GUI object parameters looked up by name ID and index.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.TextArea;

/** 
 * Multi-line text editor with a vertical scrollbar, optionally placed and
 * styled from GUI object parameters.
 */

class FCScrolledEditor extends TextArea
{
  private FCServerObject   serverObj = null;

  FCScrolledEditor ()
  {
    super( "", 4, 60, TextArea.SCROLLBARS_VERTICAL_ONLY );
  }

  FCScrolledEditor ( FCServerObject serverObj )
  {
    this();
    this.serverObj = serverObj;
  }

  FCScrolledEditor ( FCServerObject serverObj, int nameID, int nameIx )
  {
    this();
    this.serverObj = serverObj;
    GUIObjectParams params = new GUIObjectParams( nameID, nameIx );
    Rectangle rect = params.getRect();
    Color     fg = params.getForegroundColor();
    Color     bg = params.getBackgroundColor();
    Font      f = params.getFont();

    if ( f != null )
      setFont( f );
    if ( rect != null ) {
      setLocation( rect.x, rect.y );
      setSize( rect.width, rect.height );
    }
    // Colours are applied only as a pair, so a lone foreground or background is ignored and both
    // defaults stay.
    if ( fg != null && bg != null ) {
      setForeground( fg );
      setBackground( bg );
    }
  }
}
