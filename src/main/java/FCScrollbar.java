/*
 * Scrollbar that forwards each of its adjustment events, together with itself as the source, to an
 * FCPanel's catchEvent hook; with no panel set, events are dropped.
 */
import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class FCScrollbar extends Scrollbar
{
  /**
   * Receiver of the forwarded events; may be null or replaced later through setEventCatcher.
   */
  FCPanel      eventCatcher = null;
  Component    thisObject = null;

  /**
   * Inner listener that each constructor registers once, so each adjustment is forwarded exactly
   * once.
   */
  class ScrlL implements AdjustmentListener
  {
    public void adjustmentValueChanged (AdjustmentEvent e)
    {
      if( eventCatcher != null )
		eventCatcher.catchEvent(thisObject, e);
    }
  }

  public FCScrollbar()
  {
    super();
    thisObject = this;
    addAdjustmentListener(new ScrlL());
  }

  public FCScrollbar( FCPanel p)
  {
    super();
    thisObject = this;
    addAdjustmentListener(new ScrlL());
    setEventCatcher(p);
  }

  public FCScrollbar( FCPanel p, int orientation )
  {
    super(orientation);
    thisObject = this;
    addAdjustmentListener(new ScrlL());
    setEventCatcher(p);
  }

  public FCScrollbar(FCPanel p, int orientation, int value, int visible, int minimum, int maximum)
  {
    super(orientation, value, visible, minimum, maximum);
    thisObject = this;
    addAdjustmentListener(new ScrlL());
    setEventCatcher(p);
  }

  public void setEventCatcher( FCPanel p )
  {
	eventCatcher = p;
  }
  
}
