/*
 * Stands in for the FC server, which can't be had here: a small working server that speaks the
 * FCP wire format FCChat uses, with logins, chats, the user directory and invitations. Users and
 * passwords come from stubs/users.properties (read from the folder it is started in). Start it
 * from the project root with: java stubs/FCServer.java [port], 5510 by default.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FCServer
{
	static final int CHARSET = 1252;
	static final Charset ENCODING = Charset.forName("windows-1252");
	// Handles start here, clear of object 7 that a login without a url opens.
	static final int FIRST_HANDLE = 100;

	private final ServerSocket listener;
	private final Properties users = new Properties();
	// guards chats and sessions, and every session's handles
	private final Object lock = new Object();
	private final Map<String, Chat> chats = new HashMap<>();
	private final List<Session> sessions = new ArrayList<>();	// logged on

	static class Chat
	{
		final String name;
		final List<Member> members = new ArrayList<>();	// a member's place is its index here
		Chat(String name) { this.name = name; }
	}

	static class Member
	{
		final Session session;
		final int handle;
		final Chat chat;
		Member(Session session, int handle, Chat chat) { this.session = session; this.handle = handle; this.chat = chat; }
	}

	static class Directory
	{
		final Chat chat;	// the chat a selected user is invited into
		final List<Session> listed;
		Directory(Chat chat, List<Session> listed) { this.chat = chat; this.listed = listed; }
	}

	public FCServer(int port) throws IOException
	{
		try (InputStream in = new FileInputStream("stubs/users.properties")) { users.load(in); }
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() { return listener.getLocalPort(); }

	// accepts connections, each on a thread of its own, until close
	public void serve()
	{
		while (!listener.isClosed()) {
			try {
				Thread t = new Thread(new Session(listener.accept()));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	public void close() throws IOException { listener.close(); }

	public static void main(String[] args) throws IOException
	{
		FCServer server = new FCServer(args.length > 0 ? Integer.parseInt(args[0]) : 5510);
		System.out.println("FCServer listening on port " + server.getPort());
		server.serve();
	}

	static int getShort(byte[] data, int at) { return (short)((data[at] << 8) | (data[at + 1] & 0xFF)); }

	static void putShort(byte[] data, int at, int value)
	{
		data[at] = (byte)(value >> 8);
		data[at + 1] = (byte)value;
	}

	// a length byte, then the text
	static String getPStr(byte[] data, int at, Charset cs) { return new String(data, at + 1, data[at] & 0xFF, cs); }

	static void putPStr(byte[] data, int at, String s)
	{
		byte[] b = s.getBytes(ENCODING);
		data[at] = (byte)b.length;
		System.arraycopy(b, 0, data, at + 1, b.length);
	}

	static String hmacMd5Hex(String key, String text) throws Exception
	{
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.ISO_8859_1))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	Chat chat(String name) { return chats.computeIfAbsent(name, Chat::new); }

	class Session implements Runnable
	{
		private final Socket socket;
		private int seq = 0;
		private String user = null;
		private String challenge = "";
		private String digest = "";
		private int nextHandle = FIRST_HANDLE;
		// handle -> Member (a chat joined), Directory, or Chat (an invitation to it)
		private final Map<Integer, Object> handles = new HashMap<>();

		Session(Socket socket) { this.socket = socket; }

		public void run()
		{
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] hdr = new byte[8];
				while (true) {
					in.readFully(hdr);
					byte[] data = new byte[getShort(hdr, 6) & 0xFFFF];
					in.readFully(data);
					synchronized (lock) { handle(hdr[3] & 0x7F, data); }
				}
			} catch (IOException e) {
				// the connection dropped or was closed
			} finally {
				synchronized (lock) { logOff(); }
			}
		}

		void handle(int cmd, byte[] data) throws IOException
		{
			switch (cmd) {
			case 51: send(51, new byte[0]); break;		// connection request
			case 9:											// login challenge and digest
				if (getShort(data, 0) == -6) {
					String text = new String(data, 12, getShort(data, 8) - 2, StandardCharsets.ISO_8859_1);
					if (getShort(data, 2) == 1001) challenge = text;
					else if (getShort(data, 2) == 1002) digest = text;
				}
				break;
			case 4: login(data); break;
			case 68: openByPath(data); break;
			case 7: open(data); break;
			case 58: chatText(data); break;
			case 59: directory(data); break;
			case 34: select(data); break;
			case 12: {
				int handle = getShort(data, 0);
				drop(handle);
				byte[] answer = new byte[4];
				putShort(answer, 2, handle);
				send(12, answer);
				break;
			}
			case 5:
				logOff();
				send(5, new byte[0]);
				socket.close();
				break;
			}
		}

		void login(byte[] data)
		{
			String name = getPStr(data, 0, StandardCharsets.ISO_8859_1);
			String password = users.getProperty(name);
			boolean passed = false;
			try {
				if ((data[39] & 1) != 0) passed = password != null && hmacMd5Hex(password, challenge).equals(digest);
				else passed = password != null && getPStr(data, 16, StandardCharsets.ISO_8859_1).equals(password);
			} catch (Exception e) {
				System.out.println("FCServer: " + e);
			}
			byte[] answer = new byte[34];
			if (passed) {
				user = name;
				sessions.add(this);
				putShort(answer, 32, CHARSET);
			}
			else putShort(answer, 0, 1001);
			send(4, answer);
		}

		// the chat named by the last path component
		void openByPath(byte[] data)
		{
			String name = null;
			int end = Math.min(getShort(data, 0) - 8, data.length);
			for (int at = 4; at + 6 <= end; at += 4 + getShort(data, at + 2)) {
				if (getShort(data, at) == 1003 && getShort(data, at + 4) == 0) name = getPStr(data, at + 6, ENCODING);
			}
			if (name == null) answerOpen(68, 1002, 0, 0);
			else join(chat(name), 68);
		}

		void open(byte[] data)
		{
			int object = getShort(data, 0);
			Object target = handles.get(object);
			if (target instanceof Chat) join((Chat)target, 7);		// an invitation accepted
			else if (target == null && object == 7 && getShort(data, 2) == 0) join(chat("Lobby"), 7);
			else answerOpen(7, 1002, 0, 0);
		}

		// cmd 7 and 60 answers; the cmd 68 one has its fields 8 bytes further on
		void answerOpen(int cmd, int status, int type, int handle)
		{
			int at = (cmd == 68) ? 8 : 0;
			byte[] answer = new byte[36 + at];
			putShort(answer, 0, status);
			answer[2 + at] = (byte)type;
			putShort(answer, 4 + at, handle);
			putShort(answer, 34 + at, CHARSET);
			send(cmd, answer);
		}

		void join(Chat chat, int cmd)
		{
			Member newcomer = new Member(this, nextHandle++, chat);
			handles.put(newcomer.handle, newcomer);
			chat.members.add(newcomer);
			answerOpen(cmd, 0, 14, newcomer.handle);
			int place = chat.members.size() - 1;
			for (int i = 0; i < place; i++) memberName(newcomer, i, chat.members.get(i).session.user);
			for (Member m : chat.members) memberName(m, place, user);
			for (Member m : chat.members) message(m, 1, place, new byte[0]);
		}

		void chatText(byte[] data)
		{
			Object target = handles.get(getShort(data, 0));
			if (!(target instanceof Member)) return;
			Member sender = (Member)target;
			byte[] text = Arrays.copyOfRange(data, 5, 5 + (data[4] & 0xFF));
			int place = sender.chat.members.indexOf(sender);
			for (Member m : sender.chat.members) message(m, 0, place, text);
		}

		void directory(byte[] data)
		{
			Object target = handles.get(getShort(data, 0));
			List<Session> listed = new ArrayList<>(sessions);
			listed.remove(this);
			int handle = nextHandle++;
			handles.put(handle, new Directory((target instanceof Member) ? ((Member)target).chat : null, listed));
			byte[] answer = new byte[8];
			putShort(answer, 2, handle);
			send(59, answer);
			for (int i = 0; i < listed.size(); i++) {
				byte[] entry = new byte[1 + listed.get(i).user.length()];
				putPStr(entry, 0, listed.get(i).user);
				objData(handle, 8010, i, entry);
			}
		}

		// invites the chosen directory entry into the directory's chat
		void select(byte[] data)
		{
			Object target = handles.get(getShort(data, 0));
			int index = getShort(data, 2);
			int status = 1002;
			if (target instanceof Directory && index >= 0 && index < ((Directory)target).listed.size()) {
				Directory dir = (Directory)target;
				Session chosen = dir.listed.get(index);
				if (!sessions.contains(chosen)) status = 1003;
				else if (dir.chat != null) {
					chosen.invite(user, dir.chat);
					status = 0;
				}
			}
			byte[] answer = new byte[2];
			putShort(answer, 0, status);
			send(34, answer);
		}

		void invite(String inviter, Chat chat)
		{
			int handle = nextHandle++;
			handles.put(handle, chat);
			answerOpen(60, 0, 15, handle);
			// inviter from 8 of the object data, chat name from 32
			byte[] names = new byte[25 + chat.name.getBytes(ENCODING).length];
			putPStr(names, 0, inviter);
			putPStr(names, 24, chat.name);
			objData(handle, 25, 0, names);
		}

		void drop(int handle)
		{
			Object target = handles.remove(handle);
			if (target instanceof Member) leave((Member)target);
		}

		void leave(Member m)
		{
			int place = m.chat.members.indexOf(m);
			m.chat.members.remove(place);
			for (Member other : m.chat.members) message(other, 2, place, new byte[0]);
		}

		void logOff()
		{
			for (Object target : handles.values()) {
				if (target instanceof Member) leave((Member)target);
			}
			handles.clear();
			sessions.remove(this);
		}

		void memberName(Member to, int place, String name)
		{
			byte[] rest = new byte[1 + name.length()];
			putPStr(rest, 0, name);
			to.session.objData(to.handle, 23, place, rest);
		}

		// kind 0 text, 1 entered, 2 left; place is the sender's
		void message(Member to, int kind, int place, byte[] text)
		{
			byte[] rest = new byte[5 + text.length];
			putShort(rest, 0, kind);
			putShort(rest, 2, place);
			rest[4] = (byte)text.length;
			System.arraycopy(text, 0, rest, 5, text.length);
			to.session.objData(to.handle, 22, 0, rest);
		}

		// object data: handle, data type, index, id 0, then the rest from 8
		void objData(int handle, int type, int index, byte[] rest)
		{
			byte[] data = new byte[8 + rest.length];
			putShort(data, 0, handle);
			putShort(data, 2, type);
			putShort(data, 4, index);
			System.arraycopy(rest, 0, data, 8, rest.length);
			send(8, data);
		}

		// The checksum stays 0: the client does not check it.
		void send(int cmd, byte[] data)
		{
			byte[] packet = new byte[8 + data.length];
			packet[0] = (byte)0xEA;
			packet[1] = (byte)0xEA;
			packet[2] = (byte)seq++;
			packet[3] = (byte)cmd;
			putShort(packet, 6, data.length);
			System.arraycopy(data, 0, packet, 8, data.length);
			try {
				OutputStream out = socket.getOutputStream();
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				try { socket.close(); } catch (IOException e2) { }
			}
		}
	}
}
