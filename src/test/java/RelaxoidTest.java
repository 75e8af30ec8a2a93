/*
 * Runs the Relaxoid MIDlet in a headless MicroEmulator and checks what it asks the emulator to
 * open and when it ends. A static listener stores the part of each emulator message after its
 * first ": " in a shared vector. Before each test, start clears that vector, launches the MIDlet
 * and waits for a screen and exactly one message. Each test then fires a command, a resume or
 * openLink, waits for the expected message count and checks whether the MIDlet is still current.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.ui.CommandUI;

public class RelaxoidTest
{
    /**
     * This is static so the listener registered once in the static block can reach it, and all
     * test instances share it.
     */
    private static final Vector requests = new Vector();
    private Relaxoid midlet;
    private DisplayAccess display;

    static
    {
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable t)
            {
                requests.addElement(text.substring(text.indexOf(": ") + 2));
            }
        });
    }

    @Before
    public void start() throws Exception
    {
        requests.clear();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Relaxoid"});
        midlet = (Relaxoid) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // This polls at most 50 times at 100 ms, about 5 seconds, and does not fail by itself if
        // no screen appears.
        for (int i = 0; i < 50 && display.getCurrent() == null; i++)
        {
            Thread.sleep(100);
        }
        awaitRequests(1);
    }

    private void awaitRequests(int count) throws Exception
    {
        for (int i = 0; i < 50 && requests.size() < count; i++)
        {
            Thread.sleep(100);
        }
        // The extra 300 ms lets any late message arrive, so the equality check catches too many
        // messages as well as too few.
        Thread.sleep(300);
        assertEquals(count, requests.size());
    }

    private Command command(String label)
    {
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
        {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label))
            {
                return c;
            }
        }
        return null;
    }

    private void assertEnded()
    {
        // The MIDlet counts as ended once the bridge no longer reports this instance as the
        // current MIDlet.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void startOpensTheAddressAndShowsTheForm()
    {
        assertTrue(((String) requests.get(0)).startsWith("http://"));
        assertEquals("Relaxoid", ((Form) display.getCurrent()).getTitle());
        assertNotNull(command("Open"));
        assertNotNull(command("Close"));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void openRequestsTheAddressAgainAndEnds() throws Exception
    {
        display.commandAction(command("Open"), display.getCurrent());
        awaitRequests(2);
        assertEquals(requests.get(0), requests.get(1));
        assertEnded();
    }

    @Test
    public void closeEnds() throws Exception
    {
        display.commandAction(command("Close"), display.getCurrent());
        awaitRequests(1);
        assertEnded();
    }

    @Test
    public void resumeEnds() throws Exception
    {
        // Calling startApp again on the running MIDlet simulates a resume; the count stays at 1,
        // so no new message may appear.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        awaitRequests(1);
        assertEnded();
    }

    @Test
    public void openLinkEndsOnNamedPlatformsOnly() throws Exception
    {
        String emulatorPlatform = System.getProperty("microedition.platform");
        String[] platforms = {"Nokia6300", "SonyEricssonK800i", "RIM BlackBerry", null};
        for (int i = 0; i < platforms.length; i++)
        {
            // The first pass reuses the MIDlet launched by @Before, and later passes relaunch to
            // get a fresh MIDlet and an empty vector.
            if (i > 0)
            {
                start();
            }
            System.clearProperty("microedition.platform");
            if (platforms[i] != null)
            {
                System.setProperty("microedition.platform", platforms[i]);
            }
            midlet.openLink();
            System.setProperty("microedition.platform", emulatorPlatform);
            awaitRequests(2);
            // This expects the MIDlet to end for the three named platforms and to stay current
            // when the property is unset.
            assertEquals(platforms[i] != null, midlet != MIDletBridge.getCurrentMIDlet());
        }
    }
}
