/*
 * Drives the game's screens through MIDP commands. constructorMainApp creates the commands, the
 * splash canvas, the display and the game canvas. startMainApp, which needs those fields, loads
 * settings, attaches commands and shows the splash screen. startApp calls startMainApp directly
 * when VservManager.startMainApp is set; otherwise it builds a configuration table once and calls
 * showAtStart on a new VservManager. commandAction switches between splash screen, game canvas and
 * settings form, adding and removing play commands, and forwards undo and ball changes to the
 * canvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class BubbleBreakerMIDlet extends MIDlet
                             implements CommandListener {

  private Command  exitCmd; 

  private Command settingsCmd;

  private Command startCmd;  

  private Command stopCmd;

  private Command undoCmd;

  private Command changeBallCmd;

  private Command newGameCmd;

  private Command cancelCmd;

  private Command OKCmd;

  MyCanvas gCanvas;

  SplashCanvas splashCanvas;

  Display  display;

  static Hashtable configHashTable;

  static boolean isStartInstanceRunning;

  /**
   * Settings are read before any screen is shown, so games started later see the stored values;
   * exit is attached to both canvases, so either screen reaches the exit branch.
   */
  public void startMainApp() {

    //Read the settings
    Settings.readFromRecordStore();

    //Commands of the game canvas
    gCanvas.addCommand(exitCmd);
    gCanvas.addCommand(stopCmd);
    gCanvas.addCommand(newGameCmd);
    gCanvas.setCommandListener(this);

    //Commands of the splash screen
    splashCanvas.addCommand(startCmd);
    splashCanvas.addCommand(exitCmd);
    splashCanvas.addCommand(settingsCmd);
    splashCanvas.setCommandListener(this);
    display.setCurrent(splashCanvas);
  }

  public void pauseMainApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public void commandAction(Command c, Displayable s) {

    if (c == newGameCmd) {

      // New lives only on the game canvas, which already carries exit, stop and new from
      // startMainApp, so this branch adds only change-ball and undo before starting.
      display.setCurrent(gCanvas);
      gCanvas.removeCommand(startCmd);
      gCanvas.addCommand(changeBallCmd);
      gCanvas.addCommand(undoCmd);
      gCanvas.start();

    } else if (c == settingsCmd) {

      // The form gets this listener, so the OK branch can cast its source back to Form.
      Form form = Settings.getSettingsForm();
      form.addCommand(OKCmd);
      form.addCommand(cancelCmd);
      form.setCommandListener(this);

      // Display the settings form
      Display.getDisplay(this).setCurrent(form);

    } else if (c == exitCmd) {

      // destroyApp has an empty body, and this branch does not call notifyDestroyed; it builds a
      // fresh configuration and calls showAtEnd on a new VservManager.
      destroyApp(false);
                  
      configHashTable = new Hashtable();
        configHashTable.put("cache","YOUR_ZONE_ID");
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","false");
        configHashTable.put("showAt","both");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");        
        configHashTable.put("staticAdPosition","0");
        configHashTable.put("showAds","true");
        
        VservManager vservManager = new VservManager(this,configHashTable);
        vservManager.showAtEnd();
      
      

    } else if (c == startCmd) {

      // In MIDP, adding a command already on the screen has no effect, so re-adding commands after
      // a Stop is harmless.
      display.setCurrent(gCanvas);
      gCanvas.removeCommand(startCmd);
      gCanvas.addCommand(changeBallCmd);
      gCanvas.addCommand(newGameCmd);
      gCanvas.addCommand(stopCmd);
      gCanvas.addCommand(undoCmd);
      gCanvas.start();

    } else if (c == stopCmd) {

      // Stop strips the play-only commands and leaves Start on the game canvas for when it is
      // shown again.
      display.setCurrent(splashCanvas);
      gCanvas.addCommand(startCmd);
      gCanvas.removeCommand(changeBallCmd);
      gCanvas.removeCommand(stopCmd);
      gCanvas.removeCommand(undoCmd);

    } else if (c == OKCmd) {

      // Apply changes to the settings form
      Settings.applySettingsForm((Form)s);

      // Show the main screen again
      Display.getDisplay(this).setCurrent(splashCanvas);

    } else if (c == cancelCmd) {

      // Cancel the settings form
      Display.getDisplay(this).setCurrent(splashCanvas);

    } else if (c == undoCmd) {

      gCanvas.undo();

    } else if (c == changeBallCmd) {

      gCanvas.changeBall();
    }
  }

  public void pauseApp() {
     // Until VservManager.startMainApp is set, pausing does nothing.
     if(!VservManager.startMainApp) return;
  pauseMainApp();
  }

    /**
     * Must run before startMainApp, which uses every field assigned here; lower priority numbers
     * mark commands the device menu treats as more important.
     */
    public void constructorMainApp(){
    exitCmd   = new Command("Exit", Command.EXIT,
                            3);

    settingsCmd  = new Command("Settings", Command.SCREEN,
                            2);
    startCmd  = new Command("Start", Command.SCREEN, 
                            1);

    stopCmd   = new Command("Stop", Command.SCREEN, 1);

    undoCmd   = new Command("Undo", Command.SCREEN, 1);

    changeBallCmd  = new Command("Change Ball", Command.SCREEN, 1);

    newGameCmd  = new Command("New", Command.SCREEN, 1);

    cancelCmd = new Command("Cancel", Command.ITEM, 1);

    OKCmd = new Command("OK", Command.OK, 1);

    splashCanvas = new SplashCanvas();
    display = Display.getDisplay(this);
    //Allocate one canvas
    gCanvas = new MyCanvas();
 }
  
  protected void startApp() {
       if(VservManager.startMainApp){
          startMainApp();
          return;
      }
       // Guards against a repeated startApp call, for example after a resume, building a second
       // manager while VservManager.startMainApp is still false.
       if(isStartInstanceRunning) return;
        isStartInstanceRunning=true;
        
     configHashTable = new Hashtable();
        configHashTable.put("cache","YOUR_ZONE_ID");
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","false");
        configHashTable.put("staticAdPosition","0");
        configHashTable.put("showAt","both");
		configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds","true");
        VservManager vservManager = new VservManager(this,configHashTable);
        vservManager.showAtStart();
  }
}
