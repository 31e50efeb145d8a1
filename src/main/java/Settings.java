/*
 * Holds the game settings in static fields, builds a settings Form from them and writes the Form's
 * choices back. The same values are persisted as four text records in the "Bubble Breaker" record
 * store. applySettingsForm reads the Form's items by position, so it relies on the item order set
 * in getSettingsForm. readFromRecordStore loads saved values, and every apply rewrites the whole
 * store.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.rms.RecordStore;

public class Settings
{
    static int ballsType = Ball.IMAGE;
    static int level=0;
    static int modelBuilder = Model.RANDOM_BUILDER;
    /**
     * Stores the selected index of the Music choice, so 0 means On and 1 means Off, and music
     * starts off by default.
     */
    static int musicStateOnOrOff = 1;

    static boolean  isMusicOff()
    {
        return musicStateOnOrOff==1?true:false;
    }
    /**
     * Changing the type also rebuilds the ball set at once through Ball.createBalls.
     */
    static void setBallsType(int type)
    {
        ballsType = type;
        Ball.createBalls(ballsType);
    }

    static int getBallsType()
    {
        return ballsType;
    }

    static int getModelBuilder()
    {
        return modelBuilder;
    }

    static int getLevel()
    {
        return level;
    }

    static Form getSettingsForm()
    {
        ChoiceGroup ballsType = new ChoiceGroup("Ball type",Choice.EXCLUSIVE,
                            new String[]{"2D","Solid","Glass"}, null);
        // The stored ball type and board builder values are used directly as the choices' selected
        // indexes.
        ballsType.setSelectedIndex(Settings.ballsType,true);
        ChoiceGroup boardType = new ChoiceGroup("Board type",Choice.EXCLUSIVE,
                            new String[]{"Random","Square"}, null);
        boardType.setSelectedIndex(Settings.modelBuilder,true);
        ChoiceGroup music = new ChoiceGroup("Music",Choice.EXCLUSIVE,
                            new String[]{"On","Off"}, null);
        music.setSelectedIndex(Settings.musicStateOnOrOff, true);

        // An interactive gauge running from 0 to 5, starting at the stored level.
        Item levelItem = new Gauge("Level",true,5,Settings.level);
        Item[] items = new Item[]{levelItem, ballsType,boardType,music};

        Form settings = new Form("Settings", items);
        return settings;
    }

    static void applySettingsForm(Form form)
    {
        // Items are read by position: 0 is level, 1 is ball type, 2 is board type and 3 is music,
        // matching the array built in getSettingsForm.
        Settings.level = ((Gauge)form.get(0)).getValue();

        switch (((ChoiceGroup)form.get(1)).getSelectedIndex())
        {
            case 0 :
            {
                Settings.setBallsType(Ball.DRAW2D);
                break;
            }
            case 1 :
            {
                Settings.setBallsType(Ball.IMAGE);
                break;
            }
            case 2 :
            {
                Settings.setBallsType(Ball.IMAGE_GLASS);
                break;
            }
            default:
            {
                Settings.setBallsType(Ball.DRAW2D);
            }
        }
        // Any index other than 0 or 1 leaves modelBuilder unchanged.
        switch (((ChoiceGroup)form.get(2)).getSelectedIndex())
        {
            case 0:
                Settings.modelBuilder = Model.RANDOM_BUILDER;
                break;
            case 1:
                Settings.modelBuilder = Model.SQUARE_BUILDER;
                break;
        }
        musicStateOnOrOff = ((ChoiceGroup)form.get(3)).getSelectedIndex();

        //Time to persist the setting
        writeToRecordStore();
    }

    static void readFromRecordStore()
    {
        try
        {
            // Opening with create set to true makes an empty store on first run, so the loop
            // simply reads nothing.
            RecordStore rs=RecordStore.openRecordStore("Bubble Breaker",true);
            int num = rs.getNumRecords();
            //record ids start at 1
            for (int i=1; i<=num; i++)
            {
                byte []record = rs.getRecord(i);
                String str =new String(record);
                if (str.startsWith("balls type:"))
                {
                    // Each prefix length is cut off before parsing: "balls type:" is 11
                    // characters, "level:" 6, "modelBuilder:" 13 and "music:" 6. Records with
                    // unknown prefixes are skipped.
                    ballsType=Integer.parseInt(str.substring(11));
                }
                else if (str.startsWith("level:"))
                {
                    level=Integer.parseInt(str.substring(6));
                }
                else if (str.startsWith("modelBuilder:"))
                {
                    modelBuilder=Integer.parseInt(str.substring(13));
                }
                else if (str.startsWith("music:"))
                {
                    musicStateOnOrOff=Integer.parseInt(str.substring(6));
                }
            }
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
            // A parse or store error stops reading, but values already loaded from earlier records
            // stay set.
            System.out.println(e);
            e.printStackTrace();
        }
    }

    private static void writeToRecordStore ()
    {
        try
        {
            // The store is dropped and recreated, so it always ends with exactly these four
            // records. An exception from the delete or any write is printed and ends the save.
            RecordStore.deleteRecordStore("Bubble Breaker");
            RecordStore rs=RecordStore.openRecordStore("Bubble Breaker",true);
            addRecord("balls type:"+ballsType,rs);
            addRecord("level:"+level,rs);
            addRecord("modelBuilder:"+modelBuilder,rs);
            addRecord("music:"+musicStateOnOrOff,rs);
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    private static void addRecord(String str,RecordStore rs) throws Exception
    {
        // Each setting is saved as the platform-default bytes of its "name:value" text, which
        // readFromRecordStore turns back into a String.
        byte[] rec=str.getBytes();
        rs.addRecord(rec, 0, rec.length);
    }
}
