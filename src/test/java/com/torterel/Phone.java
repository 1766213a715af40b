package com.torterel;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.torterel.license.rms.RmsManager;
import com.torterel.license.structure.LicenseBlock;
import com.torterel.license.structure.MLicense;

import static org.junit.Assert.fail;

/**
 * Test helper: runs the example MIDlet in MicroEmulator inside the test JVM,
 * with a record store in memory, and works its screens as a user would.
 */
public final class Phone {

	/** The example's game screen. */
	public static final Class GAME = type("com.torterel.example.SampleGame$GameScreen");

	/** Starts the example as a new install. */
	public static M123456 start() {
		// The system class loader gives the MIDlet the test's own classes, so the cast to M123456
		// works and static fields such as LicenseBlock.useRmsData are shared.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "com.torterel.example.SampleGame" });
		return (M123456) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the example again on the same phone, keeping its record store. */
	public static M123456 restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return (M123456) MIDletBridge.getCurrentMIDlet();
	}

	/** The screen the phone shows. */
	public static Displayable current(M123456 midlet) {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the phone shows a screen of the given type other than the one named. */
	public static Displayable await(M123456 midlet, Class type, Displayable other) {
		// Polls 100 times 50 ms, about 5 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			Displayable d = current(midlet);
			// other excludes a screen already shown, so a caller can wait for its replacement of
			// the same type.
			if (type.isInstance(d) && d != other) {
				return d;
			}
			sleep(50);
		}
		fail("no " + type.getName() + " shown, current: " + current(midlet));
		return null;
	}

	public static Displayable await(M123456 midlet, Class type) {
		return await(midlet, type, null);
	}

	/** Presses and releases a phone key on the current screen. */
	public static void key(M123456 midlet, int keyCode) {
		DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// Repaints before and after so the key lands on a settled screen and its effect is shown
		// before the next await.
		da.serviceRepaints();
		da.keyPressed(keyCode);
		da.keyReleased(keyCode);
		da.serviceRepaints();
	}

	/** Chooses the command with the given label on the current screen. */
	public static void command(M123456 midlet, String label) throws Exception {
		Displayable d = current(midlet);
		// These methods are not public, so they are called by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector v = (Vector) commands.invoke(d);
		for (int i = 0; i < v.size(); i++) {
			Command c = (Command) v.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(c, d);
				return;
			}
		}
		fail("no command " + label + " on " + d);
	}

	/** The licence as the record store holds it, in the short format. */
	public static MLicense stored() throws Exception {
		// The flag is static and stays set for everything after it in the same JVM.
		LicenseBlock.useRmsData = true;
		return new MLicense(new RmsManager(1001).query(1001));
	}

	/** The value of a private field. */
	public static Object field(Object o, String name) throws Exception {
		// Looks only in the direct superclass of the object's class.
		java.lang.reflect.Field f = o.getClass().getSuperclass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Class type(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing example class fails Phone's initialisation instead of every caller
			// catching it.
			throw new IllegalStateException(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
