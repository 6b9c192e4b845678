/*
 * Starts the suite jar once under MicroEmulator's headless launcher, waits until GameMIDlet has
 * run startApp, and keeps the MIDlet's class loader in a static field. Every test then reaches the
 * suite's static methods and fields by reflection through call, get and set, so startSuite must
 * finish before any of them runs. The tests check GameUtils' results against fixed values. Tests
 * that change shared static state (soundEnabled, SmsSender.channel) put it back in a finally
 * block, because the suite stays loaded across all tests.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Each job through the suite jar that MicroEmulator starts; the suite's classes are reached through
 * the MIDlet's class loader. The test classes folder gives the MIDlet the test palette PNG.
 */
public class GameUtilsTest {
	/**
	 * Set once by startSuite; the suite's classes are looked up by name through it, since they
	 * come from the MIDlet's own loader.
	 */
	static ClassLoader suite;
	/**
	 * Read right after startup, before smsPurchaseOnBothChannels reruns initConfig with another
	 * channel, so startShowsGameView sees the startup value whatever order the tests run in.
	 */
	static Object channelAtStart;

	@BeforeClass
	public static void startSuite() throws Exception {
		// The folder that holds palette.png becomes the MIDlet's extra class path, so the suite
		// can load "/palette.png" as a resource.
		String testData = new File(GameUtilsTest.class.getResource("/palette.png").toURI()).getParent();
		// -d makes the emulator use VibrationDevice, so a vibration the suite asks for lands in
		// VibrationDevice.asked.
		Headless.main(new String[] { "-d", VibrationDevice.class.getName(), "--appclasspath", testData, System.getProperty("suite.jar") });
		MIDlet current = null;
		// Polls up to 100 times, 100 ms apart (about 10 s), until the current MIDlet is GameMIDlet
		// and its static midlet field is set, which startApp does first.
		for (int i = 0; i < 100; i++) {
			current = MIDletBridge.getCurrentMIDlet();
			if (current != null && current.getClass().getName().equals("GameMIDlet") && current.getClass().getField("midlet").get(null) != null)
				break;
			Thread.sleep(100);
		}
		suite = current.getClass().getClassLoader();
		assertNotNull("GameMIDlet did not start", get("GameMIDlet", "midlet"));
		channelAtStart = get("GameUtils", "channelId");
	}

	/**
	 * Matches only by name and argument count and invokes the first public method found. Arguments
	 * are boxed by the varargs call and unboxed by invoke.
	 */
	static Object call(String cls, String name, Object... args) throws Exception {
		for (Method m : suite.loadClass(cls).getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(null, args);
		throw new NoSuchMethodException(name);
	}

	static Object get(String cls, String field) throws Exception {
		return suite.loadClass(cls).getField(field).get(null);
	}

	static void set(String cls, String field, Object value) throws Exception {
		suite.loadClass(cls).getField(field).set(null, value);
	}

	/**
	 * The mask drops the alpha byte so results compare as 0xRRGGBB.
	 */
	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void startShowsGameView() throws Exception {
		MIDlet midlet = (MIDlet) get("GameMIDlet", "midlet");
		assertSame(MIDletBridge.getCurrentMIDlet(), midlet);
		assertEquals("GameView", Display.getDisplay(midlet).getCurrent().getClass().getName());
		assertEquals("Z600", channelAtStart);
	}

	@Test
	public void effectsRecolourThePalette() throws Exception {
		// One expected colour for pixel 0,0 per effect index; the count must equal filterNames'
		// length.
		int[] expected = { 0x5a1ec8, 0x6a6a6a, 0x9169da, 0xc8b4ec, 0xffffff, 0x3c1486, 0x1e0a43, 0x000000, 0xa5e137, 0x605542 };
		String[] names = (String[]) get("GameUtils", "filterNames");
		assertEquals(expected.length, names.length);
		for (int effect = 0; effect < expected.length; effect++) {
			Image image = (Image) call("GameUtils", "loadFilteredImage", effect, "/palette.png");
			assertEquals(names[effect], Integer.toHexString(expected[effect]), Integer.toHexString(rgb(image, 0, 0)));
		}
		// Index 10, one past the ten effects, is expected to give null.
		assertNull(call("GameUtils", "loadFilteredImage", 10, "/palette.png"));
	}

	/**
	 * Packs each 0xRRGGBB into three bytes: i % 3 of 0, 1, 2 shifts by 16, 8, 0, so 0x5a1ec8
	 * becomes 0x5a, 0x1e, 0xc8. applyFilter takes no length, so the byte count goes into
	 * dataLength first.
	 */
	static int[] filter(int type, int p1, int p2, int p3, int[] colours) throws Exception {
		byte[] palette = new byte[colours.length * 3];
		for (int i = 0; i < palette.length; i++)
			palette[i] = (byte) (colours[i / 3] >> (16 - 8 * (i % 3)));
		set("GameUtils", "dataLength", palette.length);
		call("GameUtils", "applyFilter", palette, 0, type, p1, p2, p3);
		int[] result = new int[colours.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (int) (long) (Long) call("GameUtils", "readInt24", palette[i * 3], palette[i * 3 + 1], palette[i * 3 + 2]);
		return result;
	}

	/**
	 * Compares hex strings so a failure shows readable colours; only expected.length entries are
	 * checked.
	 */
	static void assertFilter(int type, int p1, int p2, int p3, int[] colours, int[] expected) throws Exception {
		int[] result = filter(type, p1, p2, p3, colours);
		for (int i = 0; i < expected.length; i++)
			assertEquals("type " + type, Integer.toHexString(expected[i]), Integer.toHexString(result[i]));
	}

	@Test
	public void filterTypesOnAPalette() throws Exception {
		int[] c = { 0x5a1ec8 };
		assertFilter(0, 0x804020, 0, 0, new int[] { 0x808080 }, new int[] { 0xbf9f8f });
		assertFilter(2, 64, 0, 0, new int[] { 0xc81480 }, new int[] { 0xf00080 });
		// The two colours differ by one in blue; type 5 is expected to change both, type 6 only
		// the first.
		assertFilter(5, 319, 0, 0, new int[] { 0x5a1ec8, 0x5a1ec7 }, new int[] { 0xffffff, 0 });
		assertFilter(6, 319, 0, 0, new int[] { 0x5a1ec8, 0x5a1ec7 }, new int[] { 0x6a6a6a, 0x5a1ec7 });
		assertFilter(7, 0x102030, 0, 0, new int[] { 0xfa1ec8 }, new int[] { 0xff3ef8 });
		assertFilter(8, 0x5a1ec8, 0, 0x112233, new int[] { 0x5a1ec8, 0x010203 }, new int[] { 0x5a1ec8, 0x112233 });
		assertFilter(9, 0x5a1ec8, 0, 0, new int[] { 0x5a1ec8, 0x00ff00 }, new int[] { 0x5a1ec8, 0x555555 });
		assertFilter(10, 4, 0, 0, c, new int[] { 0x5010c0 });
		assertFilter(11, 0x102030, 0, 0, c, new int[] { 0x4a0098 });
		assertFilter(12, 0, 0, 0, new int[] { 0x5a1ec8, 0xffffff }, new int[] { 0x605542, 0xffffee });
		assertFilter(13, 0, 0, 0, new int[] { 0xff1000 }, new int[] { 0xfe0100 });
		assertFilter(14, 0, 0, 0, new int[] { 0x808080 }, new int[] { 0x7f7f40 });
		assertFilter(15, 0, 0, 0, new int[] { 0x64c832 }, new int[] { 0x27134e });
		assertFilter(16, 0, 0, 0, new int[] { 0xc80a64 }, new int[] { 0x004eff });
	}

	/**
	 * Reads the first 82 bytes of palette.png; the first assertion fails if read returns fewer.
	 */
	@Test
	public void pngChunksAndCrc() throws Exception {
		InputStream in = GameUtilsTest.class.getResourceAsStream("/palette.png");
		byte[] png = new byte[82];
		assertEquals(82, in.read(png));
		// Offset 41 follows the four chunk type bytes at 37 to 40; dataLength is expected to
		// become 3, one palette entry.
		assertEquals(41, call("GameUtils", "findChunkOffset", png));
		assertEquals(3, get("GameUtils", "dataLength"));
		CRC32 crc = new CRC32();
		// As in PNG, the CRC covers the chunk type and data: 4 + 3 = 7 bytes from 37, and is
		// stored big-endian at 44 to 47.
		crc.update(png, 37, 7);
		assertEquals(crc.getValue(), call("GameUtils", "crc32", png, 37, 7));
		byte[] written = new byte[4];
		call("GameUtils", "writeInt32", written, 0, crc.getValue());
		assertArrayEquals(new byte[] { png[44], png[45], png[46], png[47] }, written);
		// Altering a chunk type byte is expected to make findChunkOffset answer 0.
		png[38] = 'l';
		assertEquals(0, call("GameUtils", "findChunkOffset", png));
	}

	@Test
	public void sineAndCosineInEveryQuarter() throws Exception {
		// With 256 as unit scale the values show a full turn of 72: 18 gives 256, 54 gives -256,
		// and 78 repeats 6.
		int[] angles = { 0, 6, 18, 30, 36, 42, 54, 66, 72, 78 };
		int[] sines = { 0, 127, 256, 127, 0, -127, -256, -127, 0, 127 };
		for (int i = 0; i < angles.length; i++)
			assertEquals("sine " + angles[i], sines[i], call("GameUtils", "sine", angles[i]));
		assertEquals(256, call("GameUtils", "cosine", 0));
		assertEquals(-221, call("GameUtils", "cosine", 42));
	}

	@Test
	public void valueHelpers() throws Exception {
		// Argument order is value, upper, lower: 20 clamps to 10, -5 to 0.
		assertEquals(10, call("GameUtils", "clamp", 20, 10, 0));
		assertEquals(0, call("GameUtils", "clamp", -5, 10, 0));
		assertEquals(5, call("GameUtils", "clamp", 5, 10, 0));
		// 12 over the range 0 to 9 wraps to 2; the second call passes the bounds the other way
		// round and -1 wraps to 9.
		assertEquals(2, call("GameUtils", "wrap", 12, 9, 0));
		assertEquals(9, call("GameUtils", "wrap", -1, 0, 9));
		// Both random helpers are expected to be inclusive at both ends; 200 draws per call.
		for (int i = 0; i < 200; i++) {
			int r = (Integer) call("GameUtils", "randomRange", 5, 3);
			assertTrue(r >= 3 && r <= 5);
			r = (Integer) call("GameUtils", "randomUpTo", 2);
			assertTrue(r >= 0 && r <= 2);
		}
		// True where both rectangles reach the value 10, false where the second starts at 11.
		assertEquals(true, call("GameUtils", "rectsIntersect", 0, 0, 10, 10, 10, 10, 20, 20));
		assertEquals(false, call("GameUtils", "rectsIntersect", 0, 0, 10, 10, 11, 0, 20, 10));
	}

	@Test
	public void measureAndWrapText() throws Exception {
		Font font = (Font) get("ScreenConfig", "font");
		// Only a, b and c count: "#" with the six characters after it, and everything from "|" on,
		// add no width.
		assertEquals(font.charWidth('a') + font.charWidth('b') + font.charWidth('c'), call("GameUtils", "stringWidth", "ab#123456c|d"));
		// "|" and "\n" both break lines, "||" gives an empty line, a trailing break adds none, and
		// width 0 breaks nothing.
		assertArrayEquals(new String[] { "ab", "", "cd", "e" }, (String[]) call("GameUtils", "wrapTextFixed", "ab||cd\ne|", '|', 0));
		assertArrayEquals(new String[] { "abc", "def", "g" }, (String[]) call("GameUtils", "wrapTextFixed", "abcdefg", '|', 30));
		assertArrayEquals(new String[] { "" }, (String[]) call("GameUtils", "wrapTextFixed", "", '|', 0));
		assertArrayEquals(new String[] { "iii", "ii", "x" }, (String[]) call("GameUtils", "wrapTextMeasured", "iiiii|x|", '|', 3 * font.charWidth('i')));
	}

	/**
	 * An "H" drawn plain in blue and one outlined in red with a blue centre, both anchored at x
	 * 20. Every blue pixel of the plain one must also be blue in the outlined one, so the outline
	 * never covers the text.
	 */
	@Test
	public void drawTextAndOutline() throws Exception {
		Image plain = Image.createImage(40, 30);
		call("GameUtils", "drawText", plain.getGraphics(), "H", 20, 5, 0x0000ff, Graphics.TOP | Graphics.HCENTER);
		Image outlined = Image.createImage(40, 30);
		call("GameUtils", "drawOutlinedText", outlined.getGraphics(), "H", 20, 5, 0xff0000, 0x0000ff, Graphics.TOP | Graphics.HCENTER);
		int left = 40, right = 0, top = 30, outline = 0;
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) {
				if (rgb(plain, x, y) == 0x0000ff) {
					assertEquals("centre on top", 0x0000ff, rgb(outlined, x, y));
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
				}
				if (rgb(outlined, x, y) == 0xff0000)
					outline++;
			}
		assertTrue("text centred under the anchor", left < 20 && right > 20 && top >= 5);
		assertTrue(outline > 0);
	}

	@Test
	public void colourBlends() throws Exception {
		// Step 1 of 2 from 0 to 0xff8040 halves each channel with flooring: 0xff → 0x7f, 0x80 →
		// 0x40, 0x40 → 0x20.
		assertEquals(0x7f4020, call("GameUtils", "blendColor", 1, 2, 0, 0xff8040));
		assertEquals(0xff8040, call("GameUtils", "blendColor", 2, 2, 0, 0xff8040));
		// Four steps from 0 to 255 are expected to be 255·k/4 floored: 0, 63, 127, 191, with the
		// end value left out.
		assertArrayEquals(new int[] { 0, 63, 127, 191 }, (int[]) call("GameUtils", "makeGradient", 4, 0, 0xff));
	}

	@Test
	public void arrayHelpers() throws Exception {
		short[] input = { 5, 1, 5, 3 };
		short[] copy = (short[]) call("GameUtils", "copyShorts", input);
		assertArrayEquals(input, copy);
		assertNotSame(input, copy);
		assertArrayEquals(new short[] { 1, 3, 5, 5 }, (short[]) call("GameUtils", "sortShorts", input, false));
		assertArrayEquals(new short[] { 1, 3, 5 }, (short[]) call("GameUtils", "sortShorts", input, true));
		assertArrayEquals(new short[] { 5, 1, 5, 3 }, input);
		assertEquals(true, call("GameUtils", "containsShort", (short) 3, input));
		assertEquals(false, call("GameUtils", "containsShort", (short) 4, input));
		assertEquals(2, call("GameUtils", "indexOf", 7, new int[] { 1, 2, 7 }));
		assertEquals(-1, call("GameUtils", "indexOf", 8, new int[] { 1, 2, 7 }));
		Object[] objects = { "a", "b" };
		// Cast to Object so the array is passed as one argument rather than spread by varargs.
		call("GameUtils", "clearArray", (Object) objects);
		assertArrayEquals(new Object[2], objects);
		int[] target = new int[4];
		// Copies two ints from source index 1 to target index 2.
		call("GameUtils", "arrayCopy", new int[] { 1, 2, 3 }, 1, target, 2, 2);
		assertArrayEquals(new int[] { 0, 0, 2, 3 }, target);
	}

	@Test
	public void unpackFullAndShortGroups() throws Exception {
		byte[] packed = { (byte) 0x85, -1, 1, 1, 1, 1, 1, 1, 0x01, (byte) 0x85, 3, 0x20 };
		short[] values = (short[]) call("GameUtils", "unpackBits", packed, 10);
		assertArrayEquals(new short[] { 0x6005, -1, 1, 1, 1, 1, 1, 1, 0x6005, 3 }, values);
		short[] placed = (short[]) call("GameUtils", "scatterValues", new short[] { 2, 0 }, new byte[] { (byte) 0x85, 3, 0x20 }, 4);
		assertArrayEquals(new short[] { 3, -1, 0x6005, -1 }, placed);
	}

	@Test
	public void musicTracksPlayAndStop() throws Exception {
		set("GameUtils", "soundEnabled", false);
		call("GameUtils", "playMusic", 1, false);
		assertEquals(1, get("GameUtils", "currentMusic"));
		assertEquals(false, get("GameUtils", "musicLoop"));
		assertNull(get("GameUtils", "musicPlayer"));
		set("GameUtils", "soundEnabled", true);
		try {
			for (int track = 0; track < 2; track++) {
				// Track 0 loops and track 1 plays once; each is expected to reach STARTED.
				call("GameUtils", "playMusic", track, track == 0);
				assertEquals(track, get("GameUtils", "currentMusic"));
				assertEquals(Player.STARTED, ((Player) get("GameUtils", "musicPlayer")).getState());
			}
			// -1 records silence; the next track gets a player of its own.
			Player last = (Player) get("GameUtils", "musicPlayer");
			call("GameUtils", "playMusic", -1, false);
			call("GameUtils", "playMusic", 0, false);
			assertNotSame(last, get("GameUtils", "musicPlayer"));
			assertEquals(Player.CLOSED, last.getState());
			call("GameUtils", "stopMusic");
			assertNull(get("GameUtils", "musicPlayer"));
		} finally {
			set("GameUtils", "soundEnabled", false);
		}
	}

	@Test
	public void vibrateAsksTheDevice() throws Exception {
		call("GameUtils", "vibrate2", 150);
		// The duration is expected to reach the emulator's device unchanged.
		assertEquals(150, VibrationDevice.asked);
	}

	@Test
	public void smsPurchaseOnBothChannels() throws Exception {
		String[] results = (String[]) get("GameUtils", "resultMessages");
		// The result and both upgrade text tables are expected to have 19 entries each.
		assertEquals(19, results.length);
		assertEquals(19, ((String[]) get("GameUtils", "upgradeTexts")).length);
		assertEquals(19, ((String[]) get("GameUtils", "altUpgradeTexts")).length);
		assertTrue(results[1].indexOf("金" + get("GameView", "goldReward")) >= 0);
		try {
			call("GameUtils", "initConfig");
			// SmsSender always answers unpaid, so sendSms gives false; on channel 0 purchase 1
			// goes through sendFull with index 4 and cost 6.
			assertEquals(false, call("GameUtils", "sendSms", 1));
			assertEquals(4, get("SmsSender", "lastIndex"));
			assertEquals(6, get("SmsSender", "lastCost"));
			set("SmsSender", "channel", 1);
			call("GameUtils", "initConfig");
			// Channel 1 takes effect only after initConfig runs again; lastCost -1 shows purchase
			// 12 went through sendIndexed, which resets it.
			assertEquals(false, call("GameUtils", "sendSms", 12));
			assertEquals(3, get("SmsSender", "lastIndex"));
			assertEquals(-1, get("SmsSender", "lastCost"));
		} finally {
			set("SmsSender", "channel", 0);
			call("GameUtils", "initConfig");
		}
	}

	@Test
	public void openUrlReachesTheHandset() throws Exception {
		final Vector messages = new Vector();
		// The emulator reports the URL request as a message; the listener collects the texts,
		// polled for up to about 5 s.
		Message.addListener((level, title, text, e) -> messages.add(text));
		assertEquals(false, call("GameUtils", "openUrl", "http://localhost/help", false));
		for (int i = 0; i < 50 && messages.isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(messages.toString(), messages.toString().indexOf("http://localhost/help") >= 0);
	}

	@Test
	public void helpTexts() throws Exception {
		assertTrue(((String) call("GameUtils", "getHelpText", (byte) 0)).startsWith("〖操作说明〗"));
		assertEquals("1.0.0", call("GameUtils", "getHelpText", (byte) 4));
		assertEquals("Z600", call("GameUtils", "getHelpText", (byte) 5));
		// A selector without help text is expected to give an empty string.
		assertEquals("", call("GameUtils", "getHelpText", (byte) 99));
	}

	@Test
	public void dateStamp() throws Exception {
		// The stamp is accepted against the time read either before or after the call, in case a
		// minute boundary falls between them.
		SimpleDateFormat format = new SimpleDateFormat("M/dd HH:mm");
		String before = format.format(new Date());
		String stamp = (String) call("GameUtils", "formatDateTime");
		assertTrue(stamp, stamp.equals(before) || stamp.equals(format.format(new Date())));
	}
}
