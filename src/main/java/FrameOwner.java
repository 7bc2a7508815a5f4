import java.awt.Graphics;

/**
 * What an FCFrame paints over its background: the server object or dialog that owns the frame.
 */
public interface FrameOwner
{
	public void paint(Graphics g);
}
