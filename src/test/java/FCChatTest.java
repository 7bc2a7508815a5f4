/*
 * Checks single pieces with no server. One AppletHost is set up for the whole class; its applet is
 * initialised but never started, and every window is closed after the last test. The other tests
 * build their objects directly (a frame, a dialog, a table, a packer) and compare the results with
 * exact values. Several of them read private state through reflection or call listeners directly
 * instead of going through the event queue. The charset test swaps a private static table and puts
 * it back in finally, so later tests see the shipped one.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet starting in its host, and the rules the jobs rest on: path packing, charsets, GUI
 * records, resource look-ups, the packet checksum, image waits, dialogs and tables.
 */
public class FCChatTest
{
	static AppletHost host;

	@BeforeClass
	public static void startApplet()
	{
		host = new AppletHost();
		// Only init is called, so the tests see the applet's layout and resources without start.
		host.init();
	}

	@AfterClass
	public static void closeWindows()
	{
		AppletHost.closeWindows();
	}

	@Test(timeout = 20000)
	public void appletStartsWithItsResources()
	{
		assertNull(host.applet.getLayout());
		// The same colour as the background of GUI record 100, read in
		// readsFullAndShortGuiRecords.
		assertEquals(new Color(212, 208, 200), host.applet.getBackground());
		BufferedImage shot = new BufferedImage(520, 380, BufferedImage.TYPE_INT_RGB);
		host.applet.paint(shot.getGraphics());		// waits for the background image
		// A point away from the edges is expected to carry the background colour.
		assertEquals(new Color(212, 208, 200).getRGB(), shot.getRGB(300, 200));
	}

	@Test(timeout = 20000)
	public void missingBackgroundImageDoesNotHangPainting()
	{
		FCFrame frame = new FCFrame();
		frame.setBackgroundImage("missing.gif");
		// The test's timeout is what fails it if painting waits forever for an image that cannot
		// load.
		frame.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test(timeout = 20000)
	public void loginDialogStartsFilledAndACloseEndsTheWait()
	{
		FCLoginDialog dialog = new FCLoginDialog("localhost", "alice", "secret");
		assertEquals("localhost", dialog.getHostAddress());
		assertEquals("alice", dialog.getUserName());
		assertEquals("secret", dialog.getUserPassword());
		// dispatchEvent delivers the close on this thread before waitForAction is called, so the
		// wait must return at once and leave the dialog disposed.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		dialog.waitForAction();
		assertFalse(dialog.isDisplayable());
	}

	// a table of 30 rows that is not on screen
	static FCTable table()
	{
		FCTable table = new FCTable();
		table.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Every row has the same icon id and plain style; only the text differs.
		for (int i = 0; i < 30; i++) table.addItem(9200, "row " + i, Font.PLAIN);
		return table;
	}

	@Test
	public void tableSelectsRows()
	{
		FCTable table = table();
		table.selectRow(3);
		table.selectRow(5);
		assertArrayEquals(new int[] { 5 }, table.getSelectedRows());
		// Without multi-selection, a new selection replaces the old one.
		assertFalse(table.isSelected(3));

		table.setMulti(true);
		table.deselectAll();
		assertEquals(0, table.countSelected());
		table.selectRow(2);
		assertArrayEquals(new int[] { 2 }, table.getSelectedRows());
		table.selectRow(4);
		table.selectRow(4);
		// Selecting a row that is already selected keeps it in the list once.
		assertArrayEquals(new int[] { 2, 4 }, table.getSelectedRows());
		assertTrue(table.isSelected(4));
		table.deselectRow(2);
		assertArrayEquals(new int[] { 4 }, table.getSelectedRows());
		table.selectRow(6);
		table.clear();
		// clear drops the selection along with the rows.
		assertEquals(0, table.countSelected());
		assertFalse(table.isSelected(6));
	}

	@Test
	public void tableScrollsWithinItsRowsAndMovesByKey()
	{
		FCTable table = table();
		table.setSize(200, 100);
		table.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
		// The paint comes first; after it, the vertical scrollbar's visible amount must equal the
		// viewport height.
		assertEquals(table.getViewportSize().height, table.getVAdjustable().getVisibleAmount());

		table.selectRow(0);
		KeyEvent down = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		// Each key listener is called directly instead of posting the event, and the down key
		// moves the selection from row 0 to row 1.
		for (java.awt.event.KeyListener each : table.getKeyListeners()) each.keyPressed(down);
		assertEquals(1, table.getRowSelected());
	}

	@Test
	public void packsEachKindOfPathComponent()
	{
		byte[] buff = new byte[244];
		int end = new PackOOQ().PackOOQPath(buff, 12, "|~home|/7:3|Room%20One");
		// 54 is 12 plus the three records checked below: 11 bytes for home, 16 for the object and
		// index, and 15 for the path component.
		assertEquals(54, end);
		// home page: id 1008, length 7, string type, length byte, text
		assertArrayEquals(new byte[] { 0x03, (byte)0xF0, 0, 7, 0, 0, 4, 'h', 'o', 'm', 'e' }, slice(buff, 12, 23));
		// object and index: ids 1000 and 1001, length 4, short type 7, value
		assertArrayEquals(new byte[] { 0x03, (byte)0xE8, 0, 4, 0, 7, 0, 7, 0x03, (byte)0xE9, 0, 4, 0, 7, 0, 3 }, slice(buff, 23, 39));
		// path component with %20 turned into a space
		assertArrayEquals(new byte[] { 0x03, (byte)0xEB, 0, 11, 0, 0, 8 }, slice(buff, 39, 46));
		// Each record is a two-byte id, a two-byte length and that many further bytes; for Room
		// One, 11 = 2 type bytes + 1 length byte + 8 characters.
		assertEquals("Room One", new String(buff, 46, 8));
		// a lone key character at the end packs nothing, and an object without index neither
		assertEquals(12 + 4 + 2 + 5, new PackOOQ().PackOOQPath(new byte[244], 12, "|Room|/7|~"));
	}

	static byte[] slice(byte[] b, int from, int to)
	{
		return java.util.Arrays.copyOfRange(b, from, to);
	}

	@Test
	public void mapsCharsets() throws Exception
	{
		assertEquals("Cp1252", FCCharset.s2u("1252"));
		// An index that has no row falls back to Cp1252, the same result as 1252.
		assertEquals("Cp1252", FCCharset.s2u("4711"));
		assertEquals("20000", FCCharset.u2s("Cp1252"));
		assertEquals("10000", FCCharset.u2s("UTF8"));
		assertEquals("1250", FCCharset.languageToCharset("PL"));
		assertEquals("1251", FCCharset.languageToCharset("uk"));
		assertEquals("1251", FCCharset.languageToCharset("mk"));
		assertEquals("1252", FCCharset.languageToCharset("fo"));
		// A language with no mapping, such as xx, gets 1252, as fo does.
		assertEquals("1252", FCCharset.languageToCharset("xx"));
		// This is static state, so it stays set for any test that runs after this one.
		FCCharset.setServerCharset((short)1251);
		assertEquals("Cp1251", FCCharset.getServerEncoding());

		// an encoding this JVM lacks is passed over for the next row of the same index
		java.lang.reflect.Field map = FCCharset.class.getDeclaredField("serverToUnicodeMap");
		map.setAccessible(true);
		Object shipped = map.get(null);
		// Index 77 has a usable second row and index 78 has none, so these rows exercise both the
		// skip and the fallback.
		map.set(null, new String[][] { { "77", "NoSuchEncoding" }, { "77", "Cp1250" }, { "78", "NoSuchEncoding" }, { "", "" } });
		try {
			assertEquals("Cp1250", FCCharset.s2u("77"));
			assertEquals("Cp1252", FCCharset.s2u("78"));
		} finally {
			// Restoring in finally keeps the swap from leaking into other tests even when an
			// assertion fails.
			map.set(null, shipped);
		}
	}

	@Test
	public void readsFullAndShortGuiRecords()
	{
		// A full record supplies every field.
		GUIObjectParams full = new GUIObjectParams(1, 100);
		assertEquals(new Font("Dialog", Font.PLAIN, 12), full.getFont());
		assertEquals("FCChat", full.getLabel());
		assertEquals(new Rectangle(20, 20, 520, 380), full.getRect());
		assertEquals(new Color(212, 208, 200), full.getBackgroundColor());
		assertEquals("chatbg.gif", full.getBackgroundImage());
		assertTrue(full.getEnable());
		assertEquals("0", full.getExtention2());

		// A short record lacks the later fields, so the image and extension read null and enable
		// reads false.
		GUIObjectParams shortRecord = new GUIObjectParams(1, 201);
		assertEquals("Accept", shortRecord.getLabel());
		assertEquals(java.awt.Label.CENTER, shortRecord.getLabelAlignment());
		assertEquals(new Rectangle(80, 110, 100, 30), shortRecord.getRect());
		assertNull(shortRecord.getBackgroundImage());
		assertFalse(shortRecord.getEnable());
		assertNull(shortRecord.getExtention1());
	}

	@Test
	public void resourceLookupsFallBack()
	{
		// A string that is not found comes back as str#, its list id, a dot and its index, rather
		// than null.
		assertEquals("str#999.1", FCResource.SAGetIndString(999, 1));
		assertEquals("OK", FCResource.getString(2));
		// The same text that InviteJobsTest expects in its error dialog.
		assertEquals("That user is no longer logged on", FCResource.SAErrorToString(1003));
	}

	@Test
	public void checksumFoldsTheCarry()
	{
		FCPConnection c = new FCPConnection();
		// 0x0906 matches the bytes read as big-endian 32-bit words, the short last one padded with
		// zeros: 0x01020304 + 0x05000000 = 0x06020304, then 0x0602 + 0x0304 = 0x0906.
		assertEquals(0x0906, c.CalcCS4(new byte[] { 1, 2, 3, 4, 5 }));
		// 0xFFFF0001 + 0x00020000: the sum wraps, and its high half folds into the low one
		assertEquals(0x0002, c.CalcCS4(new byte[] { (byte)0xFF, (byte)0xFF, 0, 1, 0, 2, 0 }));
	}
}
