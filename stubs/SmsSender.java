import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the handset's SMS billing SDK, which can't be had here. It sends no message and
 * answers unpaid. It keeps what it was asked; only a test sets channel.
 */
public class SmsSender {
	// What getChannel answers: 0 the default channel, 1 the alternative one.
	public static int channel = 0;
	public static int lastIndex = -1;
	public static int lastCost = -1;

	public static int getChannel(MIDlet midlet) {
		return channel;
	}

	public static boolean sendIndexed(MIDlet context, int index) {
		lastIndex = index;
		lastCost = -1;
		return false;
	}

	public static boolean sendFull(MIDlet context, int type, int count, int gameId, String channelId, int cost, int index) {
		lastIndex = index;
		lastCost = cost;
		return false;
	}
}
