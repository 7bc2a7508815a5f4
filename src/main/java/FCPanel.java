/*
 * Base panel with no layout manager, so children are placed by hand; catchEvent is an empty hook
 * for scrollbar adjustments.
 */
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.AdjustmentEvent;

public class FCPanel extends Panel
{
  public FCPanel()
  {
    setLayout( null );
  }

  public void catchEvent( Component o, AdjustmentEvent e )
  {

  }
}
