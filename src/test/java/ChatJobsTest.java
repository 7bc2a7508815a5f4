/*
 * Runs whole jobs end to end. A server started once for the class serves every test, and alice
 * runs as the applet inside an AppletHost. Where a test needs bob, he is a plain FCPConnection
 * that the test drives by passing it to AppletHost.waitFor, which calls his Run between checks.
 * Tests wait on what the GUI shows, the participant list and the read-only conversation, rather
 * than on replies. AppletHost.init clears FCChat's static connection and invite before each applet
 * starts, and @After logs both users out and closes every window.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.List;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login and chat, through the applet and FCPConnection against the stub FC server.
 */
public class ChatJobsTest
{
	/**
	 * Shared with InviteJobsTest, which starts and stops it through this class's static methods;
	 * alice and bobIn both take their port from it.
	 */
	static FCServer server;
	AppletHost host;
	/**
	 * Null in tests with no second user; logOut then leaves him out.
	 */
	FCPConnection bob;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new FCServer(0);
		// The serve loop runs on its own thread so the tests can drive clients from this one.
		Thread t = new Thread(server::serve);
		// Daemon, so a serve loop still blocked when the tests end does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.close();
	}

	@After
	public void logOut()
	{
		AppletHost.logOut(host, bob);
	}

	// the applet as alice, logged in with these parameters added
	static AppletHost alice(String... more)
	{
		// The extra pairs go in first, so the fixed login, documentbase and port put after them
		// replace any pair of the same name.
		AppletHost host = new AppletHost(more);
		host.params.put("login", "alice");
		host.params.put("documentbase", "localhost/");
		host.params.put("port", "" + server.getPort());
		host.init();
		// start follows init, in the order a browser calls them.
		host.applet.start();
		return host;
	}

	static FCPConnection bobIn(String url)
	{
		FCPConnection bob = new FCPConnection();
		// The password goes in base64, the same form as the applet's password parameter; if
		// Connect returns false, the test fails at once.
		assertTrue(bob.Connect("localhost", "bob", AppletHost.base64("hunter2"), "", "", url, "" + server.getPort()));
		// bob is passed so that his connection is run between checks; every later wait that needs
		// bob's side passes him for the same reason.
		AppletHost.waitFor("bob's chat", () -> AppletHost.object(bob, ChatObject.class) != null, bob);
		return bob;
	}

	/**
	 * A chat's participants are the first FCList in its container.
	 */
	static List participants(Container c) { return AppletHost.find(c, FCList.class, null); }

	static String conversation(Container c)
	{
		for (java.awt.Component each : c.getComponents()) {
			// The conversation is the read-only editor; the editable one is the input, found the
			// same way in twoUsersChat.
			if (each instanceof FCScrolledEditor && !((FCScrolledEditor)each).isEditable()) return ((FCScrolledEditor)each).getText();
		}
		throw new AssertionError("no conversation");
	}

	/**
	 * Bob's chat has a frame of its own, while alice's is read straight from the applet.
	 */
	static Container window(FCPConnection c) { return AppletHost.object(c, ChatObject.class).getFrame(); }

	@Test
	public void passwordLoginOpensTheChat()
	{
		host = alice("password", AppletHost.base64("secret"), "url", "|Room");
		// equals, not endsWith: the conversation must hold exactly this one line.
		AppletHost.waitFor("alice entered", () -> conversation(host.applet).equals("alice has entered\n"));
		assertEquals(Arrays.asList("alice"), Arrays.asList(participants(host.applet).getItems()));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndOpensNoChat() throws Exception
	{
		host = alice("password", AppletHost.base64("guess"), "url", "|Room");
		FCErrorDialog box = errorDialog();
		// The dialog shows the error code in brackets, then the text FCResource gives for that
		// code.
		assertEquals("[1001] - Unknown user or wrong password", AppletHost.field(box, FCMessageDialog.class, "messageString"));
		AppletHost.click(AppletHost.find(box, FCButton.class, "OK"));
		AppletHost.waitFor("the dialog to close", () -> !box.isDisplayable());
		// After the failed login the connection reports itself logged out, and nothing has been
		// added to the applet.
		assertFalse(FCChat.fcp.getLoginState());
		assertEquals(0, host.applet.getComponentCount());
	}

	// the open error dialog, once its message is set
	static FCErrorDialog errorDialog()
	{
		FCErrorDialog[] box = new FCErrorDialog[1];
		AppletHost.waitFor("the error dialog", () -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames()) if (f instanceof FCErrorDialog && f.isDisplayable()) box[0] = (FCErrorDialog)f;
			// Finding the frame is not enough; its first component must also be visible, which is
			// taken to mean the message is set.
			return box[0] != null && box[0].getComponent(0).isVisible();
		});
		return box[0];
	}

	@Test
	public void md5LoginOpensTheChat() throws Exception
	{
		String challenge = "<1896.697170952@fcchat>";
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec("secret".getBytes(), "HmacMD5"));
		StringBuilder digest = new StringBuilder();
		// The digest is HMAC-MD5 of the challenge, keyed with the password and written as
		// lower-case hex, two digits a byte: the same text form that CMD5.Final produces.
		for (byte b : mac.doFinal(challenge.getBytes())) digest.append(String.format("%02x", b));
		host = alice("md5challenge", challenge, "md5digest", digest.toString());
		AppletHost.waitFor("alice in the Lobby", () -> conversation(host.applet).equals("alice has entered\n"));
	}

	@Test
	public void twoUsersChat()
	{
		host = alice("password", AppletHost.base64("secret"), "url", "|Room");
		AppletHost.waitFor("alice's chat", () -> participants(host.applet).getItemCount() == 1);
		bob = bobIn("|Room");
		AppletHost.waitFor("bob in both lists", () -> participants(host.applet).getItemCount() == 2
			&& participants(window(bob)).getItemCount() == 2, bob);
		assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(participants(host.applet).getItems()));
		assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(participants(window(bob)).getItems()));
		// Alice's chat is the applet itself, while bob's is a separate window.
		assertNotSame(host.applet, window(bob));

		FCScrolledEditor input = null;
		// The editable editor is the input, and the read-only one is the conversation.
		for (java.awt.Component each : host.applet.getComponents()) if (each instanceof FCScrolledEditor && ((FCScrolledEditor)each).isEditable()) input = (FCScrolledEditor)each;
		type(input, "hello there");
		AppletHost.click(AppletHost.find(host.applet, FCButton.class, "Send"));
		AppletHost.waitFor("the line in both", () -> conversation(host.applet).endsWith("alice: hello there\n")
			&& conversation(window(bob)).endsWith("alice: hello there\n"), bob);

		// Enter sends too; an empty input, or a lone line break, sends nothing
		enter(input, "");
		type(input, "\n");
		AppletHost.click(AppletHost.find(host.applet, FCButton.class, "Send"));
		enter(input, "by Enter");
		// The expected ending has the two lines side by side, so any line sent by the empty Enter
		// or the lone line break would make this wait time out.
		AppletHost.waitFor("the second line", () -> conversation(host.applet).endsWith("alice: hello there\nalice: by Enter\n")
			&& conversation(window(bob)).endsWith("alice: hello there\nalice: by Enter\n"), bob);
	}

	// sets the text once the events before it are handled
	static void type(FCScrolledEditor input, String text)
	{
		try {
			// invokeAndWait runs setText on the event thread after the events already queued, such
			// as an earlier Send click, so that click cannot read the new text.
			java.awt.EventQueue.invokeAndWait(() -> input.setText(text));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void enter(FCScrolledEditor input, String text)
	{
		type(input, text);
		// A KEY_TYPED line break posted through the queue, so it is handled after the setText
		// above.
		AppletHost.post(new KeyEvent(input, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
	}

	@Test
	public void closingBobsWindowTellsAliceHeLeft()
	{
		host = alice("password", AppletHost.base64("secret"), "url", "|Room");
		AppletHost.waitFor("alice's chat", () -> participants(host.applet).getItemCount() == 1);
		bob = bobIn("|Room");
		AppletHost.waitFor("bob in alice's list", () -> participants(host.applet).getItemCount() == 2);
		// Posted rather than dispatched, so bob's window handles the close on the event thread, as
		// it would a real click of its close box.
		AppletHost.post(new WindowEvent((java.awt.Window)window(bob), WindowEvent.WINDOW_CLOSING));
		// bob is pumped while waiting, so his connection runs its part of the close.
		AppletHost.waitFor("bob left", () -> conversation(host.applet).endsWith("bob has entered\nbob has left\n"), bob);
		assertEquals(Arrays.asList("alice"), Arrays.asList(participants(host.applet).getItems()));
	}

	@Test
	public void destroyLogsAliceOut()
	{
		host = alice("password", AppletHost.base64("secret"), "url", "|Room");
		AppletHost.waitFor("alice's chat", () -> participants(host.applet).getItemCount() == 1);
		bob = bobIn("|Room");
		Container bobs = window(bob);
		AppletHost.waitFor("both in bob's list", () -> participants(bobs).getItemCount() == 2, bob);
		host.applet.destroy();
		// Checked at once with no wait, so destroy must clear the static connection before it
		// returns.
		assertNull(FCChat.fcp);
		AppletHost.waitFor("alice left", () -> conversation(bobs).endsWith("alice has left\n"), bob);
		assertEquals(Arrays.asList("bob"), Arrays.asList(participants(bobs).getItems()));
	}

	// the applet as alice, started where no server listens yet, on a page that has no thread yet
	AppletHost refused(int port)
	{
		// FCChatThread is static and would otherwise still hold a thread from an earlier test.
		FCChat.FCChatThread = null;
		host = new AppletHost("login", "alice", "password", AppletHost.base64("secret"), "documentbase", "localhost/", "port", "" + port);
		host.init();
		host.applet.start();
		// The status is asserted right after this paint, with no wait in between.
		host.applet.paint(new BufferedImage(520, 380, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals("ERROR: FCP Connection Refused.", host.status);
		return host;
	}

	static int unusedPort() throws Exception
	{
		// The socket is closed at once, which frees the port; nothing listens there until a test
		// starts a server on it.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	@Test
	public void noServerShowsConnectionRefusedAndDestroyEndsTheTeardown() throws Exception
	{
		refused(unusedPort()).applet.destroy();
		// Destroying an applet that never connected must still leave DisconnectWait false.
		assertFalse(FCChat.DisconnectWait);
	}

	@Test
	public void startAgainConnectsOnceTheServerIsUp() throws Exception
	{
		int port = unusedPort();
		// stop, not destroy, so that the same applet can be started again.
		refused(port).applet.stop();
		FCServer later = new FCServer(port);
		Thread t = new Thread(later::serve);
		t.setDaemon(true);
		t.start();
		try {
			// The second start must reach the server now listening on the port that refused the
			// first.
			host.applet.start();
			AppletHost.waitFor("alice in the Lobby", () -> conversation(host.applet).equals("alice has entered\n"));
		} finally {
			later.close();
		}
	}
}
