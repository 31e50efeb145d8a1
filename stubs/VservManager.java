// Stand-in for the Vserv ad SDK's VservManager: the ad service is not rebuilt here.
// It shows no ad and hands on to the game where the SDK does once its ad is over.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager
{
    public static boolean startMainApp = false;

    MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        startMainApp = true;
        ((BubbleBreakerMIDlet)midlet).constructorMainApp();
        ((BubbleBreakerMIDlet)midlet).startMainApp();
    }

    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
