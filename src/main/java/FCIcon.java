/*
 * Shows one image looked up by numeric id through FCChat, waiting for it on each paint and
 * resizing the canvas to match once the image reports a positive size.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class FCIcon extends Canvas {

	private FCImageLoader	imageLoader	= null;
	private Image			image		= null;

	public FCIcon(int in_id) {
		image = FCChat.getCICN(in_id);
		imageLoader = new FCImageLoader(this);
		imageLoader.loadImage(image);
	}

	public void paint(Graphics g) {
		imageLoader.waitForImage(image);
		int width = image.getWidth(this), height = image.getHeight(this);

		g.drawImage(image, 0, 0, null);

		if (size().width != width || size().height != height)
			if (width > 0 && height > 0)
				resize(width, height);
	}

}
