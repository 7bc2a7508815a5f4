import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the stub and context that a browser gives an applet, and the
 * window that holds it. The code base is the resources folder.
 */
class AppletHost implements AppletStub, AppletContext
{
	final FCChat applet = new FCChat();
	final Frame window = new Frame("FCChat host");
	final Map<String, String> params = new HashMap<>();
	volatile String status = "";

	// parameters as name, value pairs
	AppletHost(String... nameValues)
	{
		for (int i = 0; i < nameValues.length; i += 2) params.put(nameValues[i], nameValues[i + 1]);
	}

	FCChat init()
	{
		FCChat.fcp = null;
		FCChat.m_invite = "";
		applet.setStub(this);
		window.setLayout(null);
		window.add(applet);
		applet.setBounds(0, 0, 520, 380);
		window.setSize(520, 380);
		window.setVisible(true);
		applet.init();
		return applet;
	}

	// closes every window that a test left open
	static void closeWindows()
	{
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	// destroys the applet and logs the other user out, as a test left them
	static void logOut(AppletHost host, FCPConnection other)
	{
		if (host != null && FCChat.fcp != null) host.applet.destroy();
		if (other != null && other.os != null) other.Disconnect();
		closeWindows();
	}

	static void waitFor(String what, BooleanSupplier done, FCPConnection... pumped)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!holds(done)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			for (FCPConnection c : pumped) c.Run(1);
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
	}

	// false while what it asks about is not there yet
	static boolean holds(BooleanSupplier condition)
	{
		try { return condition.getAsBoolean(); } catch (AssertionError e) { return false; }
	}

	// the first component of that class in the container, and, with a label, the button so labelled
	static <T extends Component> T find(Container c, Class<T> type, String label)
	{
		for (Component each : c.getComponents()) {
			if (type.isInstance(each) && (label == null || label.equals(((Button)each).getLabel()))) return type.cast(each);
		}
		throw new AssertionError("no " + type.getName() + " " + label + " in " + c);
	}

	// the last open object of that class on the connection
	static <T> T object(FCPConnection c, Class<T> type)
	{
		T found = null;
		for (Iterator it = c.FCObjTable.values().iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (type.isInstance(o)) found = type.cast(o);
		}
		return found;
	}

	// as a user's action: through the event queue
	static void post(AWTEvent e)
	{
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	static void click(Button b)
	{
		post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	static Object field(Object o, Class<?> declaring, String name) throws Exception
	{
		java.lang.reflect.Field f = declaring.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String base64(String s)
	{
		return java.util.Base64.getEncoder().encodeToString(s.getBytes());
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase()
	{
		try { return new URL("http://localhost/"); } catch (Exception e) { throw new RuntimeException(e); }
	}
	public URL getCodeBase()
	{
		try { return new File("src/main/resources/").toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String s) { status = s; }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
