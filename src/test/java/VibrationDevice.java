import org.microemu.device.j2se.J2SEDevice;

/**
 * The emulator's own device, keeping the last vibration it was asked for.
 */
public class VibrationDevice extends J2SEDevice {
	static int asked = -1;

	public boolean vibrate(int duration) {
		asked = duration;
		return super.vibrate(duration);
	}
}
