/*
 * Client-side handle for one server object, identified by an ID on a shared FCPConnection and
 * optionally owning an FCFrame. Open and close requests go through the connection with that ID;
 * window operations such as title, size, visibility and repaint are passed to the frame. Reply,
 * event, paint and peek handlers are default hooks that log or do nothing.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Methods that use MyFrame need the frame made by the willHaveFrame constructor; otherwise MyFrame
 * is null.
 */
public class FCServerObject implements FrameOwner
  {
  private int       ObjID;
  private FCPConnection MyConnection = null;
  private FCFrame       MyFrame = null;

  public FCServerObject()
  {
    }

  public FCServerObject( FCPConnection connect, int myID )
  {
    ObjID = myID;
    MyConnection = connect;
    }

  public FCServerObject( FCPConnection connect, int myID, boolean willHaveFrame )
  {
    ObjID = myID;
    MyConnection = connect;
    if ( willHaveFrame )
        MyFrame = new FCFrame( this );
	  }
 
  /**
   * Needs a connection, which the no-argument constructor leaves unset.
   */
  public void Close () throws IOException
    {
    MyConnection.CloseObject( ObjID );
    }

  /**
   * The window is disposed before the close request goes out; if disposal fails, Close is skipped
   * and the exception is passed to FCException.
   */
  public void ClosePressed ()
    {
    try
        {
        getFrame().dispose();
        Close();
        } 
    catch (Exception e) 
	{
	FCException.handleException( e );
	}
    }
 
  public int GetObjID()
    {
    return ObjID;
    }

  /**
   * Default reply handler only logs the reply code at debug level 2 and ignores the data.
   */
  public void HandleReply( int objReply, byte[] data )
    {
    Debug.Print( 2,
		 "FCServerObject: unhandled reply: " + objReply  + "\n" );
    }

  /**
   * Opens the sub-item numbered indexNum of this object through the connection.
   */
  public void OpenIndex( int indexNum ) throws IOException
    {
    MyConnection.OpenObject( ObjID, indexNum );
    }

  public Rectangle bounds()
    {
    return MyFrame.getBounds();
    }

  /**
   * Default event hook that logs the event at debug level 4.
   */
  public void catchEvent( Component o, Event e )
    {
    Debug.Print( 4,
		 "Unhandled event: " + e.toString() + "\n" );
    }

  public FCPConnection getConnection()
    {
    return MyConnection;
    }
 
  public FCFrame getFrame()
    {
    return MyFrame;
    }

  public java.lang.String getTitle()
    {
    return MyFrame.getTitle();
    }

  public void paint( Graphics g )
    {
    }

  public void peekEvent( Event e )
    {
    }

  public void repaint()
    {
    MyFrame.repaint();
    }

  public void resize( int width, int height )
    {
    MyFrame.setSize( width, height );
    }

  public void resize( Dimension newSize )
    {
    MyFrame.setSize( newSize );
    }

  public void setBackgroundImage( String imageName )
    {
    MyFrame.setBackgroundImage( imageName );
    }

  public void setTitle( java.lang.String str )
    {
    MyFrame.setTitle( str );
    }

  public void setVisible( boolean makeVisible )
    {
    MyFrame.setVisible( makeVisible );
  }
}
