/*
 * Static helpers for a J2ME game: recolouring indexed PNG images by editing their palette bytes,
 * fixed-point trigonometry, clamping and random numbers, text measuring and wrapping, sorting and
 * bit unpacking of short arrays, MIDI playback, purchase SMS sending through SmsSender, and fixed
 * help strings. Image recolouring runs readResource, then findChunkOffset (which stores the
 * palette byte count in the static dataLength), then applyFilter over that many bytes, then crc32
 * and writeInt32 to patch the chunk checksum before decoding, so these steps must stay in that
 * order. Music uses one shared static Player: playMusic loads a track through loadMusicFrom, and
 * stopMusic closes and clears it. sendSms reads the channel fields that initConfig sets, so
 * initConfig has to run first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameUtils implements Runnable {
	/**
	 * True only when ScreenConfig.screenWidth is exactly 128, evaluated once when the class loads.
	 */
	public static final boolean isLargeScreen = ScreenConfig.screenWidth == 128;
	/**
	 * Byte length of the palette chunk data found by the last findChunkOffset call; applyFilter
	 * walks this many bytes, so it is state shared between the two and is overwritten by every
	 * image load.
	 */
	public static int dataLength = 0;
	/**
	 * Display names whose positions match the effect numbers 0 to 9 handled by loadFilteredImage.
	 */
	public static final String[] filterNames = { "普通", "灰色", "1/3渐白", "2/3渐白", "全白", "1/3渐黑", "2/3渐黑", "全黑", "反色", "做旧" };

	/**
	 * Quarter-wave sine scaled by 256, one entry per 5 degree step: index 18 (90 degrees) holds
	 * 256 and index 9 (45 degrees) holds 181, which is 0.707 times 256.
	 */
	public static final int[] sineTable = { 0, 22, 44, 66, 87, 108, 127, 146, 164, 181, 196, 209, 221, 232, 240, 247, 252, 255, 256 };

	/**
	 * Shared generator for randomRange and randomUpTo, seeded from the clock so sequences differ
	 * between runs.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * When false, playMusic only records the requested track and loop flag without touching the
	 * player.
	 */
	public static boolean soundEnabled = false;
	/**
	 * Track id last requested through playMusic, or -1 for none.
	 */
	public static int currentMusic = -1;
	public static boolean musicLoop = true;
	/**
	 * The single player shared by playMusic, loadMusicFrom and stopMusic; null when no track is
	 * loaded.
	 */
	public static Player musicPlayer;
	public static final String[] smsCodes = { "01", "01", "06", "01", "01", "01", "01", "01", "01", "01", "01", "03", "01", "01", "01", "01", "01", "01", "01" };
	public static final byte[] zeroBlock = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] itemIds = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 16, 22, 20, 0, 0 };
	/**
	 * smsCosts and smsChannelIndex both have 19 entries, one per sms id passed to sendSms; an id
	 * outside 0 to 18 throws ArrayIndexOutOfBoundsException there.
	 */
	public static final int[] smsCosts = { 15, 6, 12, 11, 14, 15, 16, 17, 18, 19, 20, 3, 22, 10, 3, 0, 0, 3, 0 };
	public static final int[] smsChannelIndex = { 2, 4, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 3, 5, 0, 0, 0, 3, 0 };
	// SMS prompt texts (normal)
	public static final String[] upgradeTexts = {
			"开启双倍经验，战斗中获得经验加倍，并赠送100元宝。",
			"囊中羞涩怎可抱得美人归，金钱大礼包20000金，并赠送200元宝。",
			"只差些许时间便可将其诛杀，马上满血复活继续战斗，并赠送200元宝。",
			"想让小龙女加入队伍吗？",
			"打开等级上限:", "解除怒气限制:",
			"想要开通剧情奖励吗？",
			"驾驶直升机，翻山越岭不用怕，跨海渡江不用愁。并赠送100元宝。",
			"习得妙手空空，尽情的开宝箱，捡金钱，并赠送100元宝。:",
			"购买打折卡:",
			"开启即时存档:",
			"难逢的穿越时机，拿起传说中的黄马褂，从此不再是龙套，改变记忆中的大清历史，解救危难中的绝色美女，成为万民敬仰的御赐钦差，惩罚贪污腐败的硕鼠贪官。",
			"难逢的穿越时机，拿起传说中的黄马褂，从此不再是龙套，改变记忆中的大清历史，解救危难中的绝色美女，成为万民敬仰的御赐钦差，惩罚贪污腐败的硕鼠贪官。",
			"瞬间秒杀全部敌人，建议对BOSS使用。并赠送2000金。",
			"真缘不给力，怎能飞速提升功力。马上购买50个真缘，并赠送6000金",
			"嚣张的敌人不可一世，全队人员连升5级，便可狂虐一切敌人。",
			"只要累计消费满8元，便可获得终极大礼包，赠送100000金，1000元宝，50个汉堡，50瓶啤酒，50只鲍鱼。",
			"元宝匮乏，寸步难行。购买2000元宝，并赠送200元宝。",
			"拥有最强火力的核弹火箭炮，轰掉一切敌人。购买火箭炮，并赠送200元宝。" };

	// SMS prompt texts (alternative wording)
	public static final String[] altUpgradeTexts = {
			upgradeTexts[0],
			"囊中羞涩怎可抱得美人归，金钱大礼包20000金，并赠送200元宝。",
			upgradeTexts[2],
			"想让小龙女加入队伍吗？",
			"打开等级上限:", "解除怒气限制:",
			"想要开通剧情奖励吗？",
			"驾驶直升机，翻山越岭不用怕，跨海渡江不用愁。并赠送100元宝。",
			"习得妙手空空，尽情的开宝箱，捡金钱，并赠送100元宝。:",
			"购买打折卡:",
			"开启即时存档:",
			"难逢的穿越时机，拿起传说中的黄马褂，从此不再是龙套，改变记忆中的大清历史，解救危难中的绝色美女，成为万民敬仰的御赐钦差，惩罚贪污腐败的硕鼠贪官。",
			"难逢的穿越时机，拿起传说中的黄马褂，从此不再是龙套，改变记忆中的大清历史，解救危难中的绝色美女，成为万民敬仰的御赐钦差，惩罚贪污腐败的硕鼠贪官。",
			"瞬间秒杀全部敌人，建议对BOSS使用。并赠送2000金。",
			"真缘不给力，怎能飞速提升功力。马上购买50个真缘，并赠送6000金",
			"嚣张的敌人不可一世，全队人员连升5级，便可狂虐一切敌人。",
			"只要累计消费满8元，便可获得终极大礼包，赠送100000金，1000元宝，50个汉堡，50瓶啤酒，50只鲍鱼。",
			"元宝匮乏，寸步难行，购买2000元宝并赠送200元宝。",
			"拥有最强火力的核弹火箭炮，轰掉一切敌人。购买火箭炮，并赠送200元宝。" };

	/**
	 * Built during class initialization, so the gold amount is read from GameView.goldReward once;
	 * later changes to that field do not show in this text.
	 */
	public static final String[] resultMessages = { "已开启双倍经验，无需再次开启。",
			"您获得了金" + GameView.goldReward + "|并赠送200元宝|请您注意即时存档", "队友全部复活", "成功冲破千年束缚随时可以加入战斗",
			"等级限制已经解除", "怒气限制已经解除",
			"所有剧情奖励已经开通", "直升飞机已开启，无需再次开启。", "已学会了妙手空空，无需再次开启。", "今后购物将享受五折优惠", "即时存档功能已经开启",
			"剧情开启成功！", "剧情开启成功！", "成功瞬间秒杀全部敌人！并赠送2000金！", "成功购买2000元宝！并赠送200元宝！请注意存档！", "步步高升5级成功！",
			"终极大礼包，赠送100000金，1000元宝，50个汉堡，50瓶啤酒，50只鲍鱼。", "成功购买2000元宝！并赠送200元宝！请注意存档！", "成功购买核弹火箭炮，无需再次购买。", };

	public static String userId = null;
	public static String channelId = "888";
	public static String deviceModel = "N7610";
	public static String extraInfo = null;
	public static int gameId = 105;
	public static int defaultLimit = 15;
	public static int baseLimit = 100;
	public static int sessionCount = 0;
	/**
	 * Set by initConfig; selects which SmsSender call sendSms makes.
	 */
	public static boolean useAltSmsChannel = false;
	static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f','g','h',
			'i','j','k', 
			'l','m','n',
			'o','p','q',
			'r','s','t',
			'u','v','w',
			'x','y','z',
			};
	private static final String[] channelCodes = { "9605", "J 240" };
	private static final String[] serviceNumbers = { "106695883", "106610985" };
	public static int optionValue = 0;
	public static int smsStage = 0;
	private int ready;
	public static int optionIndex = 0;
	public static int optionCount = 0;
	public static boolean optionFlag = false;
	public static String optionText = null;
	public static boolean optionChanged = false;

	/**
	 * Scans PNG chunks for the palette chunk, returns the offset of its first data byte and stores
	 * its length in dataLength. Starting at 33 skips the 8 byte signature and the 25 byte header
	 * chunk (4 length, 4 type, 13 data, 4 CRC). When the loop ends without a match, 0 is returned
	 * and dataLength keeps its previous value.
	 */
	public static int findChunkOffset(byte[] data) {
		int offset = 0;
		// skip the PNG signature and the IHDR chunk
		int i = 33;
		while (i < data.length) {
			// chunk type "PLTE"
			if ((readInt32(data[i + 4], data[i + 5], data[i + 6], data[i + 7]) & 0xffffffffL) == 1347179589L) {
				dataLength = (int) readInt32(data[i], data[i + 1], data[i + 2], data[i + 3]);
				// Adding 8 skips the length and type fields to reach the first palette byte.
				offset = i + 8;
				break;
			}
			// Each chunk is a 4 byte length, 4 byte type, the data and a 4 byte CRC, hence length
			// plus 12 to reach the next one.
			i += (int) (readInt32(data[i], data[i + 1], data[i + 2], data[i + 3]) + 12L);
		}
		return offset;
	}

	/**
	 * Big-endian combination of four bytes. The shifts are done in int, so a first byte of 0x80 or
	 * more gives a negative long; callers that need the unsigned value mask with 0xffffffffL as
	 * findChunkOffset does.
	 */
	public static long readInt32(byte b0, byte b1, byte b2, byte b3) {
		return (((b0 & 0xFF) << 24) + ((b1 & 0xFF) << 16) + ((b2 & 0xFF) << 8) + (b3 & 0xFF));
	}

	/**
	 * Packs three bytes as 0xRRGGBB; the result is never negative because the top byte lands at
	 * bit 16.
	 */
	public static long readInt24(byte b0, byte b1, byte b2) {
		return ((((b0 & 0xFF) << 16) + ((b1 & 0xFF) << 8) + (b2 & 0xFF)));
	}

	/**
	 * Reads a whole classpath resource into a byte array one byte at a time. path.getClass() is
	 * the String class, so the path is resolved through that class and should be absolute. On an
	 * IOException the trace is printed and null is returned, since data is assigned only after the
	 * whole stream is read.
	 */
	public static byte[] readResource(String path) {
		byte[] data = null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			InputStream in = path.getClass().getResourceAsStream(path);
			int ch = 0;
			while ((ch = in.read()) > (-1)) {
				buffer.write(ch);
			}
			data = buffer.toByteArray();
			in.close();
			in = null;
			buffer.close();
			buffer = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Loads an indexed PNG and recolours it by rewriting only its palette entries, so every pixel
	 * using an entry changes together. Order matters: findChunkOffset sets dataLength, applyFilter
	 * uses it, and the chunk CRC must be recomputed after the palette bytes change or the decoder
	 * may reject the checksum mismatch.
	 */
	public static Image loadImage(String path, int effect, int p1, int p2, int p3) {
		byte[] data = readResource(path);
		int offset = findChunkOffset(data);

		applyFilter(data, offset, effect, p1, p2, p3);
		// The CRC covers the 4 type bytes before offset plus the data, hence offset - 4 and
		// dataLength + 4; it is stored right after the data.
		long crc = crc32(data, offset - 4, dataLength + 4);
		writeInt32(data, offset + dataLength, crc);
		return Image.createImage(data, 0, data.length);
	}

	/**
	 * Reflected CRC-32 table with polynomial 0xEDB88320, the variant PNG uses; it is rebuilt on
	 * every crc32 call.
	 */
	private static long[] buildCrcTable() {
		long[] table = new long[256];
		for (int n = 0; n < 256; n++) {
			long c = n;
			for (int k = 0; k < 8; k++) {
				if ((c & 0x1) == 1)
					c = 0xedb88320L ^ (c >>> 1);
				else
					c = c >>> 1;
			}
			table[n] = c & 0xffffffffL;
		}
		return table;
	}

	/**
	 * Table-driven CRC-32: start with all ones, fold in each byte low byte first, and invert at
	 * the end. Masking with 0xff makes the sign extension of negative bytes harmless, and the
	 * result fits in 32 bits for writeInt32.
	 */
	public static long crc32(byte[] buf, int offset, int len) {
		long crc = 0xffffffffL;
		long[] crcTable = buildCrcTable();
		for (int n = offset; n < offset + len; n++)
			crc = crcTable[(int) ((crc ^ buf[n]) & 0xff)] ^ (crc >> 8);
		return crc ^ 0xffffffffL;
	}

	/**
	 * Maps a filterNames index to an applyFilter type and parameters. Index 0 loads without
	 * recolouring through GameView.loadAsset; 2 to 7 use blend type 1 with ratio 1/3, 2/3 or 3/3
	 * toward white (0xffffff) or black (0); any index outside 0 to 9 returns null.
	 */
	public static Image loadFilteredImage(int effect, String path) {
		Image result = null;
		switch (effect) {
		case 0: {   //普通
			result = GameView.loadAsset(path);
			break;
		}
		case 1: {   //灰色
			result = loadImage(path, 4, 0, 0, 0);
			break;
		}
		case 2: {   // 1/3渐白
			result = loadImage(path, 1, 1, 3, 0xffffff);
			break;
		}
		case 3: {  // 2/3渐白
			result = loadImage(path, 1, 2, 3, 0xffffff);
			break;
		}
		case 4: {  //全白
			result = loadImage(path, 1, 3, 3, 0xffffff);
			break;
		}
		case 5: {  //1/3渐黑
			result = loadImage(path, 1, 1, 3, 0);
			break;
		}
		case 6: {  // 2/3渐黑
			result = loadImage(path, 1, 2, 3, 0);
			break;
		}
		case 7: {  // 全黑
			result = loadImage(path, 1, 3, 3, 0);
			break;
		}
		case 8: {  // 反色
			result = loadImage(path, 3, 0, 0, 0);
			break;
		}
		case 9: {  // 做旧
			result = loadImage(path, 12, 0, 0, 0);
			break;
		}
		}
		return result;
	}

	/**
	 * Recolours dataLength bytes starting at offset, treated as consecutive R, G, B triples as in
	 * a PNG palette. The meaning of p1, p2 and p3 depends on type, and an unknown type leaves the
	 * bytes unchanged. dataLength must be set by findChunkOffset beforehand.
	 */
	public static void applyFilter(byte[] pixels, int offset, int type, int p1, int p2, int p3) {
		switch (type) {
		case 0: {
			// Map intensity onto the range from color p1 to white
			for (int i = 0; i < dataLength; i += 3) {
				// For p1 = 0x000080 the blue channel runs from 128 at intensity 0 to 128 + 255 *
				// 127 / 255 = 255 at intensity 255, while red and green run from 0 up to the
				// intensity.
				int intensity = ((pixels[offset + i] & 0xff) + (pixels[offset + i + 1] & 0xff) + (pixels[offset + i + 2] & 0xff)) / 3;
				int targetR = (p1 >> 16) & 0xff;
				int targetG = (p1 >> 8) & 0xff;
				int targetB = p1 & 0xff;
				pixels[offset + i] = (byte) (targetR + intensity * (255 - targetR) / 255);
				pixels[offset + i + 1] = (byte) (targetG + intensity * (255 - targetG) / 255);
				pixels[offset + i + 2] = (byte) (targetB + intensity * (255 - targetB) / 255);
			}
			break;
		}
		case 1: {
			// Blend toward color p3 by p1/p2
			int colorR = (p3 >> 16) & 0xff;
			int colorG = (p3 >> 8) & 0xff;
			int colorB = p3 & 0xff;
			for (int i = 0; i < dataLength; i += 3) {
				int pixR = pixels[offset + i] & 0xff;
				int pixG = pixels[offset + i + 1] & 0xff;
				int pixB = pixels[offset + i + 2] & 0xff;
				// p2 must be nonzero. Example p1 = 1, p2 = 3 toward white: a channel of 0 becomes
				// 0 + 255 * 1 / 3 = 85; with p1 equal to p2 every channel becomes p3 exactly.
				pixels[offset + i] = (byte) (pixR + (colorR - pixR) * p1 / p2);
				pixels[offset + i + 1] = (byte) (pixG + (colorG - pixG) * p1 / p2);
				pixels[offset + i + 2] = (byte) (pixB + (colorB - pixB) * p1 / p2);
			}
			break;
		}
		case 2: {
			// Contrast adjustment
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// The scale factor is (256 + p1) squared over 65536, so p1 = 0 leaves values
				// unchanged. Example p1 = 64, r = 228: 320 * 320 * 100 >> 16 = 156, plus 128 gives
				// 284, clamped to 255.
				int newR = ((256 + p1) * (256 + p1) * (r - 128) >> 16) + 128;
				int newG = ((256 + p1) * (256 + p1) * (g - 128) >> 16) + 128;
				int newB = ((256 + p1) * (256 + p1) * (b - 128) >> 16) + 128;
				pixels[offset + i] = (byte) clamp(newR, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(newG, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(newB, 0, 255);
			}
			break;
		}
		case 3: {
			// Invert colors
			for (int i = 0; i < dataLength; i += 3) {
				// XOR with -1 flips all bits; after the byte cast that is 255 minus the channel,
				// so 0x30 becomes 0xCF.
				int r = pixels[offset + i] ^ -1;
				int g = pixels[offset + i + 1] ^ -1;
				int b = pixels[offset + i + 2] ^ -1;
				pixels[offset + i] = (byte) r;
				pixels[offset + i + 1] = (byte) g;
				pixels[offset + i + 2] = (byte) b;
			}
			break;
		}
		case 4: {
			// Grayscale
			for (int i = 0; i < dataLength; i += 3) {
				int gray = ((pixels[offset + i] & 0xff) + (pixels[offset + i + 1] & 0xff) + (pixels[offset + i + 2] & 0xff)) / 3;
				pixels[offset + i] = (byte) gray;
				pixels[offset + i + 1] = (byte) gray;
				pixels[offset + i + 2] = (byte) gray;
			}
			break;
		}
		case 5: {
			// Binary threshold (black or white)
			for (int i = 0; i < dataLength; i += 3) {
				// p1 is a threshold on the sum of the three channels, between 0 and 765.
				int sum = (pixels[offset + i] & 0xff) + (pixels[offset + i + 1] & 0xff) + (pixels[offset + i + 2] & 0xff);
				if (sum <= p1) {
					pixels[offset + i] = 0;
					pixels[offset + i + 1] = 0;
					pixels[offset + i + 2] = 0;
				} else {
					pixels[offset + i] = -1;
					pixels[offset + i + 1] = -1;
					pixels[offset + i + 2] = -1;
				}
			}
			break;
		}
		case 6: {
			// Desaturate pixels brighter than the threshold
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// p1 is compared with the channel sum, 0 to 765; entries at or below it keep their
				// colour.
				if (r + g + b > p1) {
					int gray = (r + g + b) / 3;
					pixels[offset + i] = (byte) gray;
					pixels[offset + i + 1] = (byte) gray;
					pixels[offset + i + 2] = (byte) gray;
				}
			}
			break;
		}
		case 7: {
			// Add R,G,B offsets to all pixels
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				int addR = (p1 >> 16) & 0xff;
				int addG = (p1 >> 8) & 0xff;
				int addB = p1 & 0xff;
				pixels[offset + i] = (byte) clamp(r + addR, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(g + addG, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(b + addB, 0, 255);
			}
			break;
		}
		case 8: {
			// Replace every color other than p1 with color p3
			for (int i = 0; i < dataLength; i += 3) {
				// readInt24 yields 0xRRGGBB, so p1 is the one full colour kept; every other entry
				// becomes p3.
				if (readInt24(pixels[offset + i], pixels[offset + i + 1], pixels[offset + i + 2]) != p1) {
					pixels[offset + i] = (byte) ((p3 >> 16) & 0xff);
					pixels[offset + i + 1] = (byte) ((p3 >> 8) & 0xff);
					pixels[offset + i + 2] = (byte) (p3 & 0xff);
				}
			}
			break;
		}
		case 9: {
			// Grayscale except color p1
			for (int i = 0; i < dataLength; i += 3) {
				if (readInt24(pixels[offset + i], pixels[offset + i + 1], pixels[offset + i + 2]) != p1) {
					int gray = ((pixels[offset + i] & 0xff) + (pixels[offset + i + 1] & 0xff) + (pixels[offset + i + 2] & 0xff)) / 3;
					pixels[offset + i] = (byte) gray;
					pixels[offset + i + 1] = (byte) gray;
					pixels[offset + i + 2] = (byte) gray;
				}
			}
			break;
		}
		case 10: {
			// Bitwise mask (posterize)
			for (int i = 0; i < dataLength; i += 3) {
				// p1 serves both as the colour left untouched and as the shift count; other
				// entries lose their low p1 bits, so p1 = 4 turns 0xAB into 0xA0.
				if (readInt24(pixels[offset + i], pixels[offset + i + 1], pixels[offset + i + 2]) != p1) {
					int r = pixels[offset + i] & 0xff;
					int g = pixels[offset + i + 1] & 0xff;
					int b = pixels[offset + i + 2] & 0xff;
					pixels[offset + i] = (byte) ((r >> p1) << p1);
					pixels[offset + i + 1] = (byte) ((g >> p1) << p1);
					pixels[offset + i + 2] = (byte) ((b >> p1) << p1);
				}
			}
			break;
		}
		case 11: {
			// Subtract R,G,B from all pixels
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				int subR = (p1 >> 16) & 0xff;
				int subG = (p1 >> 8) & 0xff;
				int subB = p1 & 0xff;
				pixels[offset + i] = (byte) clamp(r - subR, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(g - subG, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(b - subB, 0, 255);
			}
			break;
		}
		case 12: {
			// Sepia/aged photo filter
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// Weights are in 65536ths; the red row 25756, 50397, 12386 is about 0.393, 0.769,
				// 0.189. The red and green rows sum above 65536, so white gives 255 * 88539 >> 16
				// = 344 for red, which clamp cuts to 255.
				pixels[offset + i] = (byte) clamp((25756 * r + 50397 * g + 12386 * b) >> 16, 0, 255);
				pixels[offset + i + 1] = (byte) clamp((22872 * r + 44958 * g + 11010 * b) >> 16, 0, 255);
				pixels[offset + i + 2] = (byte) clamp((17826 * r + 34996 * g + 8585 * b) >> 16, 0, 255);
			}
			break;
		}
		case 13: {
			// Square each R,G,B value (darkens)
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// 255 becomes 254 and 128 becomes 64, so midtones darken most.
				pixels[offset + i] = (byte) (r * r / 256);
				pixels[offset + i + 1] = (byte) (g * g / 256);
				pixels[offset + i + 2] = (byte) (b * b / 256);
			}
			break;
		}
		case 14:
			// Gray with full blue; no break, continues into case 15
			for (int i = 0; i < dataLength; i += 3) {
				int gray = ((pixels[offset + i] & 0xff) + (pixels[offset + i + 1] & 0xff) + (pixels[offset + i + 2] & 0xff)) / 3;
				// These expressions reduce to gray, gray and 255.
				pixels[offset + i] = (byte) clamp(255 * gray / 255 + 0, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(255 * gray / 255 + 0, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(0 * gray / 255 + 255, 0, 255);
			}
		case 15:
			// Cross color swap: G*B, R*B, R*G
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// When entered from case 14, r and g equal gray and b is 255, so gray 128 ends as
				// R = G = 128 * 255 / 256 = 127 and B = 128 * 128 / 256 = 64.
				pixels[offset + i] = (byte) clamp(g * b / 256, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(r * b / 256, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(r * g / 256, 0, 255);
			}
			break;
		case 16:
			// Cross color swap: |G-B|, |R-B|, |R-G|
			for (int i = 0; i < dataLength; i += 3) {
				int r = pixels[offset + i] & 0xff;
				int g = pixels[offset + i + 1] & 0xff;
				int b = pixels[offset + i + 2] & 0xff;
				// The signed square over 128 is negative whenever the first channel is smaller,
				// and clamp turns that into 0: g = 200, b = 100 gives 10000 / 128 = 78, while g =
				// 100, b = 200 gives 0.
				pixels[offset + i] = (byte) clamp(Math.abs(g - b) * (g - b) / 128, 0, 255);
				pixels[offset + i + 1] = (byte) clamp(Math.abs(r - b) * (r - b) / 128, 0, 255);
				pixels[offset + i + 2] = (byte) clamp(Math.abs(r - g) * (r - g) / 128, 0, 255);
			}
			break;
		}
	}

	/**
	 * Writes the low 32 bits of value big-endian into four bytes at offset, the layout of the PNG
	 * CRC field.
	 */
	public static void writeInt32(byte[] data, int offset, long value) {
		for (int i = 0; i < 4; i++) {
			byte b = (byte) (value >> (24 - 8 * i) & 0xFF);
			data[offset + i] = b;
		}
	}

	/**
	 * Fixed-point sine with 72 steps per turn (5 degrees each), where 256 means 1. The step is
	 * folded into the first quadrant by symmetry: sine(27) uses 36 - 27 = 9 and returns 181. A
	 * negative angle leaves a negative remainder that indexes below the table, so callers must
	 * pass angle >= 0.
	 */
	public static int sine(int angle) {
		int step = angle % 72;
		if (step <= 18)
			return sineTable[step];
		if (step <= 36)
			return sineTable[36 - step];
		if (step <= 54)
			return -sineTable[step - 36];
		return -sineTable[72 - step];
	}

	/**
	 * Adding 18 steps shifts by a quarter turn; cosine(0) returns sineTable[18] = 256.
	 */
	public static int cosine(int angle) {
		return sine(angle + 18);
	}

	/**
	 * Bounds given in reverse order are swapped first, so clamp(300, 255, 0) still returns 255.
	 */
	public static int clamp(int value, int min, int max) {
		if (min > max) {
			int tmp = max;
			max = min;
			min = tmp;
		}
		if (value > max)
			value = max;
		if (value < min)
			value = min;
		return value;
	}

	/**
	 * Moves value by one range width (max - min + 1) when it is outside; only one width is
	 * applied, so wrap(10, 0, 7) gives 2 while wrap(20, 0, 7) gives 12.
	 */
	public static int wrap(int value, int min, int max) {
		if (min > max) {
			int tmp = min;
			min = max;
			max = tmp;
		}
		if (value > max)
			value -= max - min + 1;
		if (value < min)
			value += max - min + 1;
		return value;
	}

	/**
	 * Returns a value in min..max inclusive; reversed bounds are swapped first.
	 */
	public static int randomRange(int min, int max) {
		if (max < min) {
			int tmp = max;
			max = min;
			min = tmp;
		}
		return Math.abs(random.nextInt()) % (max - min + 1) + min;
	}

	/**
	 * Sums font widths up to the first '|', which the texts in this class use as a line break. A
	 * '#' skips itself and the next six characters (i += 6 plus the loop's i++), so they add no
	 * width.
	 */
	public static int stringWidth(String str) {
		int width = 0;
		Font font = ScreenConfig.font;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == '|') break;
			if (ch == '#') {
				i += 6;
				continue;
			}
			width += font.charWidth(ch);
		}
		return width;
	}

	/**
	 * Returns 0 to max inclusive; max = -1 makes the divisor zero and throws ArithmeticException.
	 */
	public static int randomUpTo(int max) {
		return Math.abs(random.nextInt()) % (max + 1);
	}

	/**
	 * Edges are inclusive, so rectangles sharing only a border or corner count as intersecting;
	 * arguments are corner coordinates, not sizes.
	 */
	public static boolean rectsIntersect(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
		return ax1 <= bx2 && ax2 >= bx1 && ay1 <= by2 && ay2 >= by1;
	}

	/**
	 * Splits str at delimiter, at a newline, or when an assumed 14 pixels per character reaches
	 * maxWidth; maxWidth 0 turns width breaking off. A first pass counts lines to size the array
	 * and the second fills it. Example: "abcdef" with maxWidth 28 fits two characters per line and
	 * yields "ab", "cd", "ef". Null input returns null; an empty string returns one empty line.
	 */
	public static String[] wrapTextFixed(String str, char delimiter, int maxWidth) {
		if (str == null)
			return null;
		String[] result;
		int lineCount = 1;
		int charWidth = 14;
		int lineWidth = 0;
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) == delimiter) || (str.charAt(i) == '\n') || ((maxWidth != 0) && (lineWidth >= maxWidth))) {
				lineCount++;
				lineWidth = 0;
			}
			lineWidth += charWidth;
		}
		result = new String[lineCount];
		result[0] = "";
		int line = 0;
		int start = 0;
		int end = 0;
		lineWidth = 0;
		while (end < str.length()) {
			for (; (end < str.length()) && (str.charAt(end) != delimiter) && (str.charAt(end) != '\n') && ((maxWidth == 0) || ((maxWidth != 0) && (lineWidth < maxWidth))); end++)
				lineWidth += charWidth;
			result[line] = str.substring(start, end);
			line++;
			lineWidth = 0;
			// A delimiter or newline is consumed so it appears in neither line; a width break
			// leaves the next character to start the next line.
			if ((end < str.length()) && ((str.charAt(end) == delimiter) || (str.charAt(end) == '\n')))
				end++;
			start = end;
		}
		// Tail slots the split pass left null are dropped one at a time, so the returned length
		// equals the lines actually produced.
		while (result[result.length - 1] == null) {
			String[] trimmed = new String[result.length - 1];
			arrayCopy(result, 0, trimmed, 0, trimmed.length);
			result = trimmed;
			trimmed = null;
		}
		return result;
	}

	/**
	 * Same two-pass split as wrapTextFixed, but widths come from ScreenConfig.font, and '#' and
	 * '@' count as zero width while staying in the returned text.
	 */
	public static String[] wrapTextMeasured(String str, char delimiter, int maxWidth) {
		if (str == null)
			return null;
		String[] result;
		int lineCount = 1;
		int lineWidth = 0;
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) == delimiter) || (str.charAt(i) == '\n') || ((maxWidth != 0) && (lineWidth >= maxWidth))) {
				lineCount++;
				lineWidth = 0;
			}
			if ((str.charAt(i) != '#') && (str.charAt(i) != '@'))
				lineWidth += ScreenConfig.font.charWidth(str.charAt(i));
		}
		result = new String[lineCount];
		result[0] = "";
		int line = 0;
		int start = 0;
		int end = 0;
		lineWidth = 0;
		while (end < str.length()) {
			for (; (end < str.length()) && (str.charAt(end) != delimiter) && (str.charAt(end) != '\n') && ((maxWidth == 0) || ((maxWidth != 0) && (lineWidth < maxWidth))); end++) {
				if ((str.charAt(end) != '#') && (str.charAt(end) != '@'))
					lineWidth += ScreenConfig.font.charWidth(str.charAt(end));
			}
			result[line] = str.substring(start, end);
			line++;
			lineWidth = 0;
			if ((end < str.length()) && ((str.charAt(end) == delimiter) || (str.charAt(end) == '\n')))
				end++;
			start = end;
		}
		while (result[result.length - 1] == null) {
			String[] trimmed = new String[result.length - 1];
			arrayCopy(result, 0, trimmed, 0, trimmed.length);
			result = trimmed;
			trimmed = null;
		}
		return result;
	}

	public static void arrayCopy(Object src, int srcPos, Object dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	/**
	 * Returns an independent copy; null gives an empty array rather than null.
	 */
	public static short[] copyShorts(short[] src) {
		if (src == null)
			return new short[0];
		short[] result = new short[src.length];
		arrayCopy(src, 0, result, 0, src.length);
		return result;
	}

	/**
	 * Nulls every element in place so the array no longer references its objects; a null array is
	 * ignored.
	 */
	public static void clearArray(Object[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++)
				arr[i] = null;
			arr = null;
		}
	}

	/**
	 * Linear search returning the first matching index, or -1.
	 */
	public static int indexOf(int value, int[] arr) {
		for (int i = 0; i < arr.length; i++) {
			if (value == arr[i])
				return i;
		}
		return -1;
	}

	public static boolean containsShort(short value, short[] arr) {
		for (int i = 0; i < arr.length; i++) {
			if (value == arr[i])
				return true;
		}
		return false;
	}

	/**
	 * Returns a new ascending array and leaves input untouched; the nested exchange loop is
	 * O(n^2). With removeDuplicates only the first of each equal value is kept: {3, 1, 3} sorts to
	 * {1, 3, 3} and reduces to {1, 3}. Null gives an empty array.
	 */
	public static short[] sortShorts(short[] input, boolean removeDuplicates) {
		if (input == null) {
			return new short[0];
		}
		short[] result = new short[input.length];
		System.arraycopy(input, 0, result, 0, input.length);
		for (int i = 0; i < result.length; i++) {
			for (int j = i + 1; j < result.length; j++) {
				if (result[i] > result[j]) {
					short temp = result[i];
					result[i] = result[j];
					result[j] = temp;
				}
			}
		}
		if (removeDuplicates) {
			short[] unique = new short[input.length];
			int count = 0;
			for (int i = 0; i < result.length; i++) {
				boolean duplicate = false;
				for (int j = 0; j < count; j++) {
					if (result[i] == unique[j]) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					unique[count++] = result[i];
				}
			}
			result = new short[count];
			System.arraycopy(unique, 0, result, 0, count);
		}
		return result;
	}

	/**
	 * Draws text four times in color1 at the one-pixel diagonal offsets, then once in color2 at x,
	 * y; the centre copy must be drawn last so it sits on top of the outline copies.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int color1, int color2, int anchor) {
		int size = 1;
		g.setColor(color1);
		GameView.textRenderer.draw(g, text, x - size, y - size, anchor);
		GameView.textRenderer.draw(g, text, x + size, y - size, anchor);
		GameView.textRenderer.draw(g, text, x - size, y + size, anchor);
		GameView.textRenderer.draw(g, text, x + size, y + size, anchor);
		g.setColor(color2);
		GameView.textRenderer.draw(g, text, x, y, anchor);
	}

	public static void drawText(Graphics g, String text, int x, int y, int color, int anchor) {
		g.setColor(color);
		GameView.textRenderer.draw(g, text, x, y, anchor);
	}

	/**
	 * Linear per-channel blend of 0xRRGGBB colours, giving from at t = 0 and to at t = max; max
	 * must be nonzero. Example: blendColor(1, 4, 0x000000, 0xFF0000) gives red 255 * 1 / 4 = 63,
	 * so 0x3F0000.
	 */
	public static int blendColor(int t, int max, int from, int to) {
		int r1 = (from >> 16) & 0xff;
		int g1 = (from >> 8) & 0xff;
		int b1 = from & 0xff;
		int r2 = (to >> 16) & 0xff;
		int g2 = (to >> 8) & 0xff;
		int b2 = to & 0xff;
		return ((r1 + (r2 - r1) * t / max) << 16) + ((g1 + (g2 - g1) * t / max) << 8) + (b1 + (b2 - b1) * t / max);
	}

	/**
	 * Entry i is blendColor(i, length, ...), so the first entry equals from and the last stops one
	 * step short of to; length 0 yields an empty array.
	 */
	public static int[] makeGradient(int length, int from, int to) {
		int[] result = new int[length];
		for (int i = 0; i < length; i++)
			result[i] = blendColor(i, length, from, to);
		return result;
	}

	/**
	 * Asks the MIDlet's Display to vibrate for duration milliseconds.
	 */
	public static void vibrate2(int duration) {
		Display disp = Display.getDisplay(GameMIDlet.midlet);
		disp.vibrate(duration);
	}

	/**
	 * Creates musicPlayer for track trackIndex from the packed resource, realized and prefetched
	 * so start can begin quickly. Earlier tracks are skipped with skipBytes, which relies on the
	 * offsets being contiguous and in order. If trackIndex is not below the track count, no player
	 * is created. Errors are printed, and the stream is closed in finally.
	 */
	private static void loadMusicFrom(int trackIndex) {
		DataInputStream in = null;
		try {
			// "/b3" starts with a track count and one int offset per track plus the end offset,
			// followed by the concatenated MIDI data.
			in = new DataInputStream("/b3".getClass().getResourceAsStream("/b3"));
			int fileCount = in.readInt();
			int[] offsets = new int[fileCount + 1];
			for (int i = 0; i < offsets.length; i++)
				offsets[i] = in.readInt();
			for (int i = 0; i < fileCount; i++) {
				// Example: two tracks with offsets {10, 50, 90} give lengths 40 and 40.
				int length = offsets[i + 1] - offsets[i];
				if (i < trackIndex) {
					in.skipBytes(length);
				} else {
					byte[] data = new byte[length];
					in.readFully(data);
					InputStream is = new ByteArrayInputStream(data);
					musicPlayer = Manager.createPlayer(is, "audio/midi");
					is.close();
					is = null;
					musicPlayer.realize();
					musicPlayer.prefetch();
					data = null;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Starts trackId, looping forever when loop is true and playing once otherwise. With sound off
	 * or trackId -1, only currentMusic and musicLoop are updated. A different track closes the old
	 * player first so loadMusicFrom reloads; the same track loaded but not started reuses the
	 * existing player.
	 */
	public static void playMusic(int trackId, boolean loop) {
		if (!soundEnabled || trackId == -1) {
			currentMusic = trackId;
			musicLoop = loop;
			return;
		}
		// Asking again for the track already playing does not restart it.
		if (currentMusic == trackId && musicPlayer != null && musicPlayer.getState() == Player.STARTED)
			return;
		try {
			if (currentMusic != trackId)
				stopMusic();
			currentMusic = trackId;
			musicLoop = loop;
			if (musicPlayer == null)
				loadMusicFrom(currentMusic);
			// MMAPI does not allow setLoopCount on a started player, so the player is stopped
			// before the loop count is changed.
			if (musicPlayer.getState() == Player.STARTED)
				musicPlayer.stop();
			if (loop)
				musicPlayer.setLoopCount(-1);
			else
				musicPlayer.setLoopCount(1);
			musicPlayer.start();
		} catch (Exception e) {
			// If loadMusicFrom created no player, the getState call above throws and ends up here,
			// and nothing plays.
			e.printStackTrace();
		}
	}

	/**
	 * Releases the shared player: stop if started (leaving it PREFETCHED), deallocate, close, then
	 * null it so the next playMusic loads afresh. Exceptions are ignored, so musicPlayer stays
	 * non-null if any step throws.
	 */
	public static void stopMusic() {
		if (musicPlayer == null)
			return;
		try {
			if (musicPlayer.getState() == Player.STARTED)
				musicPlayer.stop();
			if (musicPlayer.getState() == Player.PREFETCHED)
				musicPlayer.deallocate();
			musicPlayer.close();
			musicPlayer = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before sendSms: it chooses the SmsSender route from SmsSender.getChannel and
	 * overwrites gameId and channelId.
	 */
	public static void initConfig() {
		useAltSmsChannel = SmsSender.getChannel(GameMIDlet.midlet) == 1;
		gameId = 105;
		channelId = "Z600";
	}

	public void run() {
		ready = 1;
	}

	/**
	 * Sends the purchase SMS for smsId through SmsSender and returns its result. The alternative
	 * route passes only smsChannelIndex[smsId]; the other passes the fixed 2 and 1, gameId,
	 * channelId and smsCosts[smsId] along with that index. smsId must be 0 to 18, and the println
	 * calls echo the chosen values to standard output.
	 */
	public static boolean sendSms(int smsId) {
		boolean result;
		if (useAltSmsChannel) {
			System.out.println("smsid=====" + smsId);
			System.out.println(" CH_MDO_INDEX[smsid]====="+ smsChannelIndex[smsId]);
			result = SmsSender.sendIndexed(GameMIDlet.getContext(), smsChannelIndex[smsId]);
		} else {
			System.out.println("smsid222=====" + smsId);
			System.out.println("gameID222=====" + gameId);
			System.out.println("smsChannel222222=====" + channelId);
			System.out.println("CH_QQ_COST[smsid]22222====="+ smsCosts[smsId]);
			result = SmsSender.sendFull(GameMIDlet.getContext(), 2, 1, gameId, channelId, smsCosts[smsId], smsChannelIndex[smsId]);
		}
		return result;
	}

	/**
	 * Hands url to MIDlet.platformRequest; on success GameView.refresh runs and true is returned,
	 * otherwise false. An exception also yields false.
	 */
	public static boolean openUrl(String url, boolean flag) {
		boolean success = false;
		try {
			success = GameMIDlet.midlet.platformRequest(url);
			if (success == false)
				return success;
			GameView.refresh();
			return true;
		} catch (Exception ex) {
		}
		return success;
	}

	/**
	 * Returns a fixed string per id; ids without a case return the empty string. Ids 4 and 5 read
	 * application properties and return null when the property is absent. The inner switches test
	 * a constant, so ids 2 and 28 always take their default text and id 3 always its case 0.
	 */
	public static String getHelpText(byte id) {
		String text = "";
		switch (id) {
		case 0:
			// controls help
			text = "〖操作说明〗|方向键上（或2键）：菜单|指令向上/角色向上移动|方向键下（或8键）：菜单|指令向下/角色向下移动|方向键左（或4键）：菜单|指令向左/角色向左移动|方向键右（或6键）：菜单|指令向右/角色向右移动|方向键中（或5键）：确定/对话/开启宝箱|7键：剧情提示|9键：驾驶直升机|左软键：确定/游戏中调出锦囊计费菜单|右软键：返回/游戏中调出角色属性菜单";
			break;
		case 1:
			text = "示例工作室|示例游戏开发组|客服邮箱：support@studio.example|客服电话：00000000000";
			break;
		case 2:
			switch (1) {
			case 0:
				break;
			case 3:
				text = "需支付信息费2元，需发送2条短信，1元/条（不含通信费）";
				break;
			case 5:
				if (smsStage == 0)
					text = "信息费2元/条(共2条，合计2元)，不含通信费,客服电话:010-00000000";
				else
					text = "信息费2元/条（共1条，合计2元），不含通信费。客服电话:010-00000000";
				break;
			case 11:
				text = "需支付信息费2元，需发送1条短信，2元/条（不含通信费），合计2元。客服电话010-00000001-000，是否确定？";
				break;
			default:
				text = "需支付信息费2元，需发送1条短信，2元/条（不含通信费）";
				break;
			}
			break;
		case 3:
			switch (0) {
			case 0:
				text = "Nokia";
				break;
			case 1:
				text = "Motorola";
				break;
			case 2:
				text = "Sony-Ericsson";
				break;
			case 3:
				text = "Samsung";
				break;
			}
			break;
		case 4:
			text = GameMIDlet.midlet.getAppProperty("MIDlet-Version");
			break;
		case 5:
			text = GameMIDlet.midlet.getAppProperty("Channel-ID");
			break;
		case 6:
			text = "（此处购买将开启所有剧情）。需支付信息费2元，需发送1条短信，2元/条（不含通信费）|【特权说明】超级QQ用户独享免费正版验证特权！";
			break;
		case 7:
			text = "需花费8000银。";
			break;
		case 8:
			text = "（此处购买将开启所有剧情）。需支付信息费2元，需发送1条短信，2元/条（不含通信费）|【特权说明】超级QQ用户独享免费正版验证特权！";
			break;
		case 9:
			text = "（此处购买将开启所有剧情）。需支付信息费4元，需发送2条短信，2元/条（您已经发送过一条,不含通信费）|【特权说明】超级QQ用户独享免费正版验证特权！";
			break;
		case 20: {
			StringBuffer sb = new StringBuffer();
			sb.append("http://g.3g.qq.com/g/s?aid=g_cp_adver&series=");
			sb.append("N73");
			text = sb.toString();
			break;
		}
		case 21: {
			// Chooses by channelId, checking null first; any other value, including the "Z600" set
			// by initConfig, falls to the last branch.
			if (channelId != null && channelId.equals("190")) {
				text = "http://g.uc.cn/ucgame/wap/provider?id=xz&ch=xzkj";
			} else if (channelId != null && channelId.equals("144")) {
				text = "http://wap.sjxyx.com/changshang/xianzhang.asp";
			} else if (channelId != null && channelId.equals("130")) {
				text = "http://155.cn/com.php?id=17";
			} else
				text = "http://wap.baidu.cn";
			break;
		}
		case 22: {
			String series = "N73";
			String brand = "Nokia";
			StringBuffer sb = new StringBuffer();
			sb.append("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=");
			sb.append("MA2008030400001");
			sb.append("&chargeMethod=S&feeType=F&brand=");
			sb.append(brand);
			sb.append("&series=");
			sb.append(series);
			text = sb.toString();
			break;
		}
		case 23: {
			String series = "N73";
			String brand = "Nokia";
			StringBuffer sb = new StringBuffer();
			sb.append("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=");
			sb.append("MA2008092700013");
			sb.append("&chargeMethod=S&feeType=F&brand=");
			sb.append(brand);
			sb.append("&series=");
			sb.append(series);
			text = sb.toString();
			break;
		}
		case 24:
			text = "点击“确定”，短信点播看游戏秘技，";
			break;
		case 25:
			text = "http://ad.3g.cn/JBAD/jbad.aspx?adid=37023";
			break;
		case 26:
			text = "http://yx.d.cn/wml/pdcs.jw?act=index&id=50";
			break;
		case 27:
			text = "http://155.cn/com.php?id=17";
			break;
		case 28:
			switch (1) {
			case 0:
				break;
			case 3:
				text = "需支付信息费2元，需发送2条短信，1元/条（不含通信费）";
				break;
			case 5:
				if (smsStage == 0)
					text = "信息费2元/条(共2条，合计2元)，不含通信费,客服电话:010-00000000";
				else
					text = "信息费2元/条（共1条，合计2元），不含通信费。客服电话:010-00000000";
				break;
			case 11:
				text = "需支付信息费2元，需发送1条短信，2元/条（不含通信费），合计2元。客服电话010-00000001-000，是否确定？";
				break;
			default:
				text = "需支付信息费4元，需发送1条短信，4元/条（不含通信费）";
				break;
			}
			break;
		case 29:
			text = "http://g.uc.cn";
			break;
		}
		return text;
	}

	/**
	 * Formats the current local time as M/DD HH:MM: the month is not zero-padded, while day, hour
	 * and minute are, so month 3, day 5 at 9:07 gives 3/05 09:07.
	 */
	public static String formatDateTime() {
		Date date = new Date();
		StringBuffer sb = new StringBuffer();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// MONTH counts from 0.
		sb.append(rightNow.get(Calendar.MONTH) + 1).append("/");
		if (rightNow.get(Calendar.DAY_OF_MONTH) <= 9)
			sb.append("0");
		sb.append(rightNow.get(Calendar.DAY_OF_MONTH)).append(" ");
		if (rightNow.get(Calendar.HOUR_OF_DAY) <= 9)
			sb.append("0");
		sb.append(rightNow.get(Calendar.HOUR_OF_DAY)).append(":");
		if (rightNow.get(Calendar.MINUTE) <= 9)
			sb.append("0");
		sb.append(rightNow.get(Calendar.MINUTE));
		return sb.toString();
	}

	/**
	 * Decodes groups of nine bytes: the first eight each give one value, and the ninth supplies
	 * one extra bit per value. A byte of 11111111 decodes to -1; otherwise the 16-bit result is 0,
	 * the byte's top bit, the extra bit, six zeros, then the byte's low seven bits. Example:
	 * 10000011 with extra bit 1 gives 0110000000000011 = 24579. count must be at least the number
	 * of decoded values or writing result throws ArrayIndexOutOfBoundsException.
	 */
	public static short[] unpackBits(byte[] data, int count) {
		String[] rows = new String[data.length];
		short[] result = new short[count];
		String temp = null;
		int o = 0;
		for (int ii = 0; ii < data.length; ii++) {
			// toBinaryString of a negative byte gives 32 digits from sign extension, so the last 8
			// are kept; positive values are left-padded to 8.
			temp = Integer.toBinaryString(data[ii]);
			if (data[ii] < 0)
				temp = temp.substring(temp.length() - 8, temp.length());
			if (data[ii] == 0)
				temp = "00000000";
			else if (temp.length() < 8) {
				while (temp.length() < 8)
					temp = "0" + temp;
			}
			rows[ii] = temp;
			// A group ends at every ninth byte or at the last byte, whichever comes first.
			if ((ii + 1) % 9 == 0 || data.length - 1 == ii) {
				if (data.length - 1 == ii && (ii + 1) % 9 != 0) {
					// A final short group of m bytes (m = data.length % 9) holds m - 1 values, and
					// its first value pairs with the extra byte's bit at position m - 1.
					for (int x = data.length % 9 - 1; x > 0; x--) {
						if (rows[ii - x].equals("11111111")) {
							result[o] = -1;
						} else {
							rows[ii - x] = "0" + rows[ii - x].charAt(0) + temp.charAt(x) + "000000" + rows[ii - x].substring(1);
							result[o] = (short) Integer.parseInt(rows[ii - x], 2);
						}
						o++;
					}

				} else {
					// x counts down from 8, so the group's first byte pairs with the ninth byte's
					// last (lowest) bit and the eighth byte with its first (highest) bit.
					for (int x = 8; x > 0; x--) {
						if (rows[ii - x].equals("11111111")) {
							result[o] = -1;
						} else {
							rows[ii - x] = "0" + rows[ii - x].charAt(0) + temp.charAt(x - 1) + "000000" + rows[ii - x].substring(1);
							result[o] = (short) Integer.parseInt(rows[ii - x], 2);
						}
						o++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds an array of size entries, all -1 except the positions listed in keys, which get the
	 * value unpackBits decoded at the same index. Every key must be between 0 and size - 1, and a
	 * repeated key keeps the value of its later occurrence.
	 */
	public static short[] scatterValues(short[] keys, byte[] values, int size) {
		short[] result = new short[size];
		for (int i = 0; i < result.length; i++)
			result[i] = -1;
		short[] decoded = unpackBits(values, keys.length);
		for (int i = 0; i < decoded.length; i++) {
			int idx = keys[i];
			result[idx] = decoded[i];
		}
		for (int i = 0; i < result.length; i++) {
			for (int j = 0; j < keys.length; j++) {
				if (i == keys[j])
					result[i] = decoded[j];
			}
		}
		return result;
	}
}
