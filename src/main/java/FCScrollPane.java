/*
 * A panel that draws and sizes its own horizontal and vertical scrollbars over a document whose
 * extent and increments come from overridable methods. Layout runs in drawScrollbars, on every
 * paint and whenever setSize changes the size, and follows one of three display policies.
 * Scrollbar moves come back through catchEvent, which passes both bar values to setScrollPosition.
 * getViewportSize subtracts the thickness of each visible bar, and that viewport becomes each
 * bar's visible amount.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;

public class FCScrollPane extends FCPanel
{
  public final static int SCROLLBARS_AS_NEEDED = 0;
  public final static int SCROLLBARS_ALWAYS = 1;
  public final static int SCROLLBARS_NEVER = 2;

  /**
   * One of the three SCROLLBARS_ constants; any other value behaves as SCROLLBARS_NEVER in
   * drawScrollbars.
   */
  private int      sbDisplayPolicy = SCROLLBARS_AS_NEEDED;
  private FCScrollbar    sbH = null;
  private FCScrollbar    sbV = null;

  public FCScrollPane ()
  {
    this ( SCROLLBARS_AS_NEEDED );
  }

  /**
   * Both bars start hidden and are shown only by drawScrollbars once a size is known.
   */
  public FCScrollPane ( int sbDP )
  {
    sbDisplayPolicy = sbDP;

    sbH = new FCScrollbar( this, FCScrollbar.HORIZONTAL );
    sbV = new FCScrollbar( this, FCScrollbar.VERTICAL );
    sbH.setVisible( false );
    sbV.setVisible( false );
    setLayout( null );
    add( sbH );
    add( sbV );
  }

  /**
   * Both values are passed so one call keeps the two axes in step, whichever bar moved.
   */
  public void catchEvent(Component o, AdjustmentEvent e)
  {
    if ( o == sbH || o == sbV ) {
      setScrollPosition( sbH.getValue(), sbV.getValue() );
    }
  }

  /**
   * The document-extent methods return defaults for overriding; with width and height 0,
   * SCROLLBARS_AS_NEEDED never shows a bar.
   */
  protected int documentHLineIncrement()
  {
    return 1;
  }

  protected int documentHPageIncrement()
  {
    return 10;
  }

  protected int documentHeight()
  {
    return 0;
  }

  protected int documentVLineIncrement()
  {
    return 1;
  }

  protected int documentVPageIncrement()
  {
    return 10;
  }

  protected int documentWidth()
  {
    return 0;
  }

  private void drawScrollbars ()
  {
    // A bar with no height yet gets a default thickness of 16 pixels.
    if ( sbH.getSize().height <= 0 )
      sbH.setSize( sbH.getSize().width, 16 );
    if ( sbV.getSize().height <= 0 )
      sbV.setSize( 16, sbH.getSize().height );
    switch ( sbDisplayPolicy )
      {
      case SCROLLBARS_AS_NEEDED:
        // Each bar is shortened by the other's thickness when both show, so they do not overlap in
        // the corner. A 500x150 document in a 300x200 pane shows only the horizontal bar, 300 wide
        // at y 184.
        if ( documentWidth() > getSize().width )
        {
          sbH.setLocation( 0, getSize().height - sbH.getSize().height );
          if ( documentHeight() > getSize().height )
            sbH.setSize( getSize().width - sbV.getSize().width, sbH.getSize().height );
          else
            sbH.setSize( getSize().width, sbH.getSize().height );
          sbH.setVisible( true );
        }
        else
        {
          sbH.setVisible( false );
        }
        if ( documentHeight() > getSize().height )
        {
          sbV.setLocation( getSize().width - sbV.getSize().width, 0 );
          if ( documentWidth() > getSize().width )
            sbV.setSize( sbV.getSize().width, getSize().height - sbH.getSize().height );
          else
            sbV.setSize( sbV.getSize().width, getSize().height );
          sbV.setVisible( true );
        }
        else
        {
          sbV.setVisible( false );
        }
        break;
      // Both bars are shown and always leave room for each other, whatever the document size.
      case SCROLLBARS_ALWAYS:
        sbH.setLocation( 0, getSize().height - sbH.getSize().height );
        sbH.setSize( getSize().width - sbV.getSize().width, sbH.getSize().height );
        if ( !sbH.isVisible() )
          sbH.setVisible( true );
        sbV.setLocation( getSize().width - sbV.getSize().width, 0 );
        sbV.setSize( sbV.getSize().width, getSize().height - sbH.getSize().height );
        if ( !sbV.isVisible() )
          sbV.setVisible( true );
        break;
      default:
        if ( sbH.isVisible() )
          sbH.setVisible( false );
        if ( sbV.isVisible() )
          sbV.setVisible( false );
        break;
      }
    // Increments and ranges are refreshed only for visible bars, using the viewport after
    // visibility has been settled above.
    if ( sbH.isVisible() )
    {
      sbH.setUnitIncrement( documentHLineIncrement() );
      sbH.setBlockIncrement( documentHPageIncrement() );
      // The visible amount is the viewport width, so the value runs up to the document width less
      // the viewport width: with document 500 and viewport 300, up to 200.
      sbH.setValues( sbH.getValue(), getViewportSize().width, 0, documentWidth() );
    }
    if ( sbV.isVisible() )
    {
      sbV.setUnitIncrement( documentVLineIncrement() );
      sbV.setBlockIncrement( documentVPageIncrement() );
      sbV.setValues( sbV.getValue(), getViewportSize().height, 0, documentHeight() );
    }
  }

  public FCScrollbar getHAdjustable()
  {
    return sbH;
  }

  public int getHScrollbarHeight()
  {
    return sbH.getSize().height;
  }

  public Point getScrollPosition()
  {
    return new Point( sbH.getValue(), sbV.getValue() );
  }

  public int getScrollbarDisplayPolicy()
  {
    return sbDisplayPolicy;
  }

  public FCScrollbar getVAdjustable()
  {
    return sbV;
  }

  public int getVScrollbarWidth()
  {
    return sbV.getSize().width;
  }

  /**
   * The pane size less each visible bar: 300x200 with only a 16-wide vertical bar gives 284x200.
   */
  public Dimension getViewportSize()
  {
    int w = 0, h = 0;

    if ( sbV.isVisible() )
      w = sbV.getSize().width;
    if ( sbH.isVisible() )
      h = sbH.getSize().height;
    return new Dimension( getSize().width - w, getSize().height - h );
  }

  /**
   * Layout runs on every paint, so a changed document extent takes effect at the next repaint.
   */
  public void paint( Graphics g )
  {
    super.paint( g );
    drawScrollbars();
  }

  /**
   * Only an axis whose value differs is reset; Scrollbar.setValues keeps the value inside the
   * range allowed by the viewport size.
   */
  public void setScrollPosition( int x, int y )
  {
    if ( sbH.getValue() != x ) {
      sbH.setValues( x, getViewportSize().width, 0, documentWidth() );
    }
    if ( sbV.getValue() != y ) {
      sbV.setValues( y, getViewportSize().height, 0, documentHeight() );
    }
  }

  public void setScrollPosition (Point p)
  {
    setScrollPosition( p.x, p.y );
  }

  public void setSize( int width, int height )
  {
    Dimension oldSize = getSize();
    super.setSize( width, height );
    // Compares with the size before super.setSize, so the bars are relaid when the size changes.
    if ( width != oldSize.width || height != oldSize.height )
      drawScrollbars();
  }
}
