/*
 * Runs the invite flow end to end on the server that ChatJobsTest starts, reusing that class's
 * helpers for logging in, reading lists and waiting. Alice opens the directory from her chat and
 * double-clicks bob, whose FCPConnection is pumped while waiting so that his invitation object
 * appears. The tests then accept, decline, or invite after bob has gone. Cleanup is left to the
 * @After hook, which logs both users out and closes every window.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Inviting through the directory, and answering the invitation, against the stub FC server.
 */
public class InviteJobsTest
{
	AppletHost host;
	FCPConnection bob;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// ChatJobsTest's static server field serves both classes, so alice and bobIn reach the
		// same port from here.
		ChatJobsTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		ChatJobsTest.stopServer();
	}

	@After
	public void logOut()
	{
		AppletHost.logOut(host, bob);
	}

	static java.util.List<ChatObject> chats(FCPConnection c)
	{
		java.util.List<ChatObject> chats = new ArrayList<>();
		// Collects every chat object on the connection, in FCObjTable's order; bobAccepts picks by
		// content instead of by position.
		for (Object o : c.FCObjTable.values()) if (o instanceof ChatObject) chats.add((ChatObject)o);
		return chats;
	}

	// alice in Room, bob elsewhere; alice presses Invite and gets the directory
	List aliceOpensTheDirectory()
	{
		host = ChatJobsTest.alice("password", AppletHost.base64("secret"), "url", "|Room");
		AppletHost.waitFor("alice's chat", () -> ChatJobsTest.participants(host.applet).getItemCount() == 1);
		// bob joins a different room, and the directory is then expected to list only him.
		bob = ChatJobsTest.bobIn("|Elsewhere");
		AppletHost.click(AppletHost.find(host.applet, FCButton.class, "Invite"));
		// No connection is passed here, so nothing is pumped while alice's directory opens.
		AppletHost.waitFor("the directory", () -> AppletHost.object(FCChat.fcp, CDirList.class) != null);
		List names = AppletHost.find(AppletHost.object(FCChat.fcp, CDirList.class).getFrame(), FCList.class, null);
		AppletHost.waitFor("bob listed", () -> names.getItemCount() == 1);
		assertEquals("bob", names.getItem(0));
		return names;
	}

	static void doubleClick(List names, int row)
	{
		names.select(row);
		// The row is selected first because CDirList's listener sends the entry at
		// getSelectedIndex, and with no selection it sends nothing.
		AppletHost.post(new ActionEvent(names, ActionEvent.ACTION_PERFORMED, names.getItem(row)));
	}

	ChatInvite bobIsInvited() throws Exception
	{
		doubleClick(aliceOpensTheDirectory(), 0);
		AppletHost.waitFor("bob's invitation", () -> AppletHost.object(bob, ChatInvite.class) != null, bob);
		ChatInvite invite = AppletHost.object(bob, ChatInvite.class);
		// field turns a failed read into an AssertionError and holds turns that into false, so the
		// wait carries on until the text is set.
		AppletHost.waitFor("its text", () -> AppletHost.holds(() -> field(invite) != null), bob);
		assertEquals("Invitation to join Room by alice", field(invite));
		return invite;
	}

	static Object field(ChatInvite invite)
	{
		try { return AppletHost.field(invite, ChatInvite.class, "inviteString"); } catch (Exception e) { throw new AssertionError(e); }
	}

	@Test
	public void aliceInvitesBob() throws Exception
	{
		assertTrue(bobIsInvited().getFrame().isShowing());
	}

	@Test
	public void bobAccepts() throws Exception
	{
		ChatInvite invite = bobIsInvited();
		AppletHost.click(AppletHost.find(invite.getFrame(), FCButton.class, "Accept"));
		// bob then has two chats: his own room with one name, and Room with alice and him, three
		// names in all.
		AppletHost.waitFor("bob in Room", () -> chats(bob).size() == 2
			&& ChatJobsTest.participants(chats(bob).get(0).getFrame()).getItemCount() + ChatJobsTest.participants(chats(bob).get(1).getFrame()).getItemCount() == 3, bob);
		Container room = null;
		// No order in FCObjTable is relied on; Room is the chat with two names.
		for (ChatObject c : chats(bob)) if (ChatJobsTest.participants(c.getFrame()).getItemCount() == 2) room = c.getFrame();
		assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(ChatJobsTest.participants(room).getItems()));
		assertTrue(room.isShowing());
		AppletHost.waitFor("bob entered", () -> ChatJobsTest.conversation(host.applet).endsWith("bob has entered\n"));
		// Accepting closes the invitation window and removes its object from bob's connection.
		assertFalse(invite.getFrame().isDisplayable());
		assertNull(AppletHost.object(bob, ChatInvite.class));
	}

	@Test
	public void bobDeclines() throws Exception
	{
		ChatInvite invite = bobIsInvited();
		AppletHost.click(AppletHost.find(invite.getFrame(), FCButton.class, "Decline"));
		AppletHost.waitFor("the invitation to go", () -> !invite.getFrame().isDisplayable());
		// bob says something in his own chat, so the server has had all he sent before
		Container elsewhere = chats(bob).get(0).getFrame();
		ChatJobsTest.type(AppletHost.find(elsewhere, FCScrolledEditor.class, null), "no thanks");
		AppletHost.click(AppletHost.find(elsewhere, FCButton.class, "Send"));
		AppletHost.waitFor("bob's line", () -> ChatJobsTest.conversation(elsewhere).endsWith("bob: no thanks\n"), bob);
		// The decline opened no second chat, and alice is still alone in Room.
		assertEquals(1, chats(bob).size());
		assertEquals(Arrays.asList("alice"), Arrays.asList(ChatJobsTest.participants(host.applet).getItems()));
	}

	@Test
	public void invitingSomeoneWhoLeftShowsTheError() throws Exception
	{
		List names = aliceOpensTheDirectory();
		// bob is gone before the double-click, and error 1003 is then expected in reply.
		bob.Disconnect();
		assertFalse(bob.getLoginState());
		doubleClick(names, 0);
		FCErrorDialog box = ChatJobsTest.errorDialog();
		assertEquals("[1003] - That user is no longer logged on", AppletHost.field(box, FCMessageDialog.class, "messageString"));
		AppletHost.click(AppletHost.find(box, FCButton.class, "OK"));
	}

	@Test
	public void inviteParameterOpensTheDirectory()
	{
		// The invite parameter opens the directory by itself, without the Invite button.
		host = ChatJobsTest.alice("password", AppletHost.base64("secret"), "url", "|Room", "invite", "bob");
		AppletHost.waitFor("the directory", () -> AppletHost.object(FCChat.fcp, CDirList.class) != null);
		assertTrue(AppletHost.object(FCChat.fcp, CDirList.class).getFrame().isShowing());
	}
}
