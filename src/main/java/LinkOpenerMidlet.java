import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

public class LinkOpenerMidlet
    extends MIDlet
    implements javax.microedition.lcdui.CommandListener
{
    /**
     * Assembled piece by piece in the constructor, so it holds the full link only after
     * construction finishes.
     */
    private String url = "ht";
    /**
     * Tells the first startApp call apart from later ones. A later call, such as a resume after
     * pauseApp, ends the MIDlet instead of showing the form again.
     */
    private boolean started = false;
    private Command openCommand;
    private Command closeCommand;

    public LinkOpenerMidlet()
    {
        url += "tp://";
        openCommand = new Command("Open", Command.OK, 0);
        url += "wa";
        url += "p.l";
        url += "inkop";
        url += "ener.example/";
        closeCommand = new Command("Close", Command.EXIT, 0);
        url += "inde";
        url += "x.";
        url += "xhtml";
    }

    public void startApp()
    {
        if (!started)
        {
            started = true;

            // The request is made before the form is built. If it succeeds, exit() runs first, and
            // the form set below only appears if the MIDlet keeps running.
            openLink();

            javax.microedition.lcdui.Form form =
                new javax.microedition.lcdui.Form("Relaxoid");
            form.addCommand(openCommand);
            form.addCommand(closeCommand);
            form.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(this)
                .setCurrent(form);
        }
        else
        {
            exit();
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public final void exit()
    {
        notifyDestroyed();
    }

    public final void openLink()
    {
        try
        {
            // A true result means this MIDlet must close before the platform can handle the
            // request, so it waits 100 ms and then ends itself.
            if (platformRequest(url))
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception e) {}

                exit();
            }
            else
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception e) {}

                // A missing property becomes an empty string, so none of the checks below match
                // and the form stays up.
                String platform = System.getProperty(
                    "microedition.platform");
                // On these platforms the MIDlet exits even when the
                // request has to wait until the application closes.
                platform = platform == null ? "" : platform.toLowerCase();

                if (platform.indexOf("nokia") != -1 ||
                    platform.indexOf("sonyericsson") != -1 ||
                    platform.indexOf("rim") != -1)
                {
                    exit();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from the request or the property lookup ends the MIDlet at once.
            notifyDestroyed();
        }
    }

    public void commandAction(Command c, javax.microedition.lcdui.Displayable s)
    {
        if (c == openCommand)
        {
            openLink();
            // Ends the MIDlet even when openLink returned without exiting.
            exit();
        }
        else if (c == closeCommand)
        {
            exit();
        }
    }
}
