import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Blocks a caller until a component's image reports ALLBITS, using this object's monitor.
 */
public class FCImageLoader implements ImageObserver {

	private Component	comp = null;

	public FCImageLoader(Component inComp) {
		comp = inComp;
	}

	
	public boolean imageIsLoaded(Image img) {
		if ((comp.checkImage(img, null) & ALLBITS) != 0)
			return true;
		else
			return false;
	}

	
	public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {
		// Wakes waiters on a complete image or a failed one, and returning true keeps updates
		// coming.
		if ((infoflags & (ALLBITS | ERROR | ABORT)) != 0)
			notifyAll();
		return true;
	}

	
	public void loadImage(Image img) {
		comp.prepareImage(img, this);
	}

	
	public synchronized void waitForImage(Image img) {
		loadImage(img);
		// Rechecks the flags after each wake, since notifyAll fires for any image this observer
		// watches; an image that failed to load ends the wait too.
		while (!imageIsLoaded(img) && (comp.checkImage(img, null) & (ERROR | ABORT)) == 0) {
			try {
				wait();
			} catch (InterruptedException ie) {
				;
			}

		}
	}

}
