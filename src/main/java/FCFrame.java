/*
 * Draws a background image for a null-layout AWT frame, then hands the rest of painting to a
 * FrameOwner. setBackgroundImage loads the image from "img/" under the applet's code base and
 * creates the loader. paint waits on that loader until the image is done, then tiles it or draws
 * it once at (10, 30). A frame that never had an image set skips that step.
 */
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

public class FCFrame extends Frame {

	private FrameOwner		owner					= null;
	private Image			backgroundImage			= null;
	private boolean			tileBackground			= false;
	private String			backgroundImageName		= null;
	private FCImageLoader	imageLoader				= null;
	
	FCFrame() {
		setLayout(null);
	}

	FCFrame(FrameOwner inOwner) {
		owner = inOwner;
		setLayout(null);
	}
	
	public FrameOwner getFrameOwner() {
		return owner;
	}
	
	public void paint(Graphics g) {
		
		if (imageLoader != null) {
			imageLoader.waitForImage(backgroundImage);
			int imageWidth = backgroundImage.getWidth(this), imageHeight = backgroundImage
					.getHeight(this);

			Rectangle bounds = getBounds();

			if (tileBackground) {
				// Tiles per axis are the quotient plus one, so partial tiles cover the remainder;
				// a 250-pixel height with 100-pixel tiles draws three rows.
				for (int h = 0; h < (bounds.height / imageHeight) + 1; h++)
					for (int w = 0; w < (bounds.width / imageWidth) + 1; w++)
						g.drawImage(backgroundImage, (w * imageWidth),
								(h * imageHeight), imageWidth, imageHeight, this);
			} else {
				g.drawImage(backgroundImage, 10, 30, this);
			}
		}
		
		// A frame that is its own owner, as FCMessageDialog is, must not delegate, or owner.paint
		// would re-enter this paint without end.
		if (owner != null && owner != this)
			owner.paint(g);
	}

	public void peekEvent(Event e) {
	}

	public void setBackgroundImage(String inName) {

		try {
			URL tempUrl = new URL(FCChat.gApplet.getCodeBase(), "img/"
					+ inName);
			Debug
					.Print(2, "(FCFrame) Image URL: " + tempUrl.toString()
							+ "\n");
			backgroundImage = FCChat.gApplet.getImage(tempUrl);
			if (backgroundImage != null)
				backgroundImageName = inName;
		} catch (Exception e) {
			FCException.handleException(e);
		}

		imageLoader = new FCImageLoader(this);
		imageLoader.loadImage(backgroundImage);
		
		}

	public void setFrameOwner(FrameOwner inOwner) {
		owner = inOwner;
	}
	
	public void setTileBackground(boolean inTile) {
		tileBackground = inTile;
	}

}
