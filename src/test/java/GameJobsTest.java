/*
 * Starts the game headless in MicroEmulator, then drives it the way a player would: soft-key
 * commands go through press, and key codes go through key. Both pass through onEventThread, which
 * queues the action with callSerially, blocks until it has run and rethrows any RuntimeException
 * it threw. All tests share the one static midlet, so each test starts from the screen, settings
 * and board the previous test left. For example, test03 relies on the board type saved in test02,
 * test06 undoes the burst of test05, and test11 ends the MIDlet for good.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Drives the game in MicroEmulator with no display, one test a job, in the order a player goes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

  /**
   * Set only by startEmulator and read by every test and helper.
   */
  static BubbleBreakerMIDlet midlet;

  @BeforeClass
  public static void startEmulator() throws Exception {
    // The instanceof check and cast below only succeed if the emulator's MIDlet class is the same
    // class the test has on its class path.
    Headless.main(new String[] {"--usesystemclassloader", "BubbleBreakerMIDlet"});
    // Startup runs on the emulator's own threads, so this polls every 100 ms for about 10 seconds
    // until the MIDlet is found, has a display and shows its splash canvas. If the splash never
    // shows but the MIDlet was found, the loop just ends and test01 reports the failure.
    for (int i = 0; i < 100 && (midlet == null || midlet.display == null
        || midlet.display.getCurrent() != midlet.splashCanvas); i++) {
      Thread.sleep(100);
      if (MIDletBridge.getCurrentMIDlet() instanceof BubbleBreakerMIDlet) {
        midlet = (BubbleBreakerMIDlet) MIDletBridge.getCurrentMIDlet();
      }
    }
    assertNotNull(midlet);
  }

  /**
   * Gives the current screen's commands, and lets a command be fired the way a soft key fires it.
   */
  static DisplayAccess displayAccess() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /**
   * The labels come in getCommandsUI order, so press can use an index from this list to pick the
   * same CommandUI.
   */
  static Vector labels() {
    Vector labels = new Vector();
    Vector commands = displayAccess().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      labels.addElement(((CommandUI) commands.elementAt(i)).getCommand().getLabel());
    }
    return labels;
  }

  // Runs the action on the emulator's event thread, as a key or soft-key press is run
  static void onEventThread(final Runnable action) throws Exception {
    // The one-element array carries an exception out of the anonymous Runnable, which cannot
    // assign to a local variable of this method.
    final CountDownLatch done = new CountDownLatch(1);
    final RuntimeException[] thrown = new RuntimeException[1];
    midlet.display.callSerially(new Runnable() {
      public void run() {
        try {
          action.run();
        } catch (RuntimeException e) {
          thrown[0] = e;
        }
        done.countDown();
      }
    });
    // Fails the test if the queued action has not run within 10 seconds.
    assertTrue(done.await(10, TimeUnit.SECONDS));
    if (thrown[0] != null) {
      throw thrown[0];
    }
  }

  /**
   * Fails with the list of available labels when the current screen has no command with this
   * label.
   */
  static void press(String label) throws Exception {
    final DisplayAccess access = displayAccess();
    int index = labels().indexOf(label);
    assertTrue("no command " + label + " in " + labels(), index >= 0);
    final Command command =
        ((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(index)).getCommand();
    onEventThread(new Runnable() {
      public void run() {
        access.commandAction(command, access.getCurrent());
      }
    });
    // the screen the command sets is shown by an event queued after it
    if (MIDletBridge.getCurrentMIDlet() == midlet) {
      // After Exit the midlet is no longer current, so there is no later event to wait for.
      onEventThread(new Runnable() {
        public void run() {
        }
      });
    }
  }

  /**
   * Calls keyPressed on the game canvas directly, whichever screen is current.
   */
  static void key(final int keyCode) throws Exception {
    onEventThread(new Runnable() {
      public void run() {
        midlet.gCanvas.keyPressed(keyCode);
      }
    });
  }

  /**
   * Read fresh on each call, because New and Start put a new Model on the canvas.
   */
  static Model model() {
    return midlet.gCanvas.m_model;
  }

  // A board where no two neighbours share a colour, the cursor at (0, 0)
  static Ball[][] checkerBoard() {
    // Writes into the live board. For example, (0,0) gets green, while (0,1) and (1,0) get yellow.
    Ball[][] data = model().currentBoard.data;
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[0].length; j++) {
        data[i][j] = (i + j) % 2 == 0 ? Ball.GREENBALL : Ball.YELLOWBALL;
      }
    }
    model().currentBoard.currentCell = new Cell(0, 0);
    return data;
  }

  /**
   * WHITEBALL marks an empty cell, so a full board has neither null nor white cells.
   */
  static void assertFull(Ball[][] data) {
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[0].length; j++) {
        assertNotNull(data[i][j]);
        assertNotSame(Ball.WHITEBALL, data[i][j]);
      }
    }
  }

  @Test
  public void test01StartShowsTheSplashWithItsCommands() throws Exception {
    assertSame(midlet.splashCanvas, midlet.display.getCurrent());
    assertNotNull("both splash images load", midlet.splashCanvas.sprite);
    assertEquals(3, labels().size());
    assertTrue(labels().containsAll(Arrays.asList("Start", "Settings", "Exit")));
    // Merely starting the MIDlet leaves a record store with this name.
    assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("Bubble Breaker"));
  }

  @Test
  public void test02SettingsOkSavesAndCancelChangesNothing() throws Exception {
    // The form items in order are the level gauge and then three choice groups; the last three are
    // read back through getBallsType, getModelBuilder and musicStateOnOrOff.
    press("Settings");
    Form form = (Form) midlet.display.getCurrent();
    ((Gauge) form.get(0)).setValue(4);
    ((ChoiceGroup) form.get(1)).setSelectedIndex(2, true);
    ((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
    ((ChoiceGroup) form.get(3)).setSelectedIndex(0, true);
    press("OK");
    assertSame(midlet.splashCanvas, midlet.display.getCurrent());

    // The in-memory settings are overwritten first, so the assertion below can only pass if the
    // values come from the record store.
    Settings.level = 0;
    Settings.ballsType = Ball.DRAW2D;
    Settings.modelBuilder = Model.RANDOM_BUILDER;
    Settings.musicStateOnOrOff = 1;
    Settings.readFromRecordStore();
    assertArrayEquals(new int[] {4, 2, 1, 0}, new int[] {Settings.getLevel(),
        Settings.getBallsType(), Settings.getModelBuilder(), Settings.musicStateOnOrOff});

    press("Settings");
    form = (Form) midlet.display.getCurrent();
    assertEquals("the form shows the saved board type", 1,
        ((ChoiceGroup) form.get(2)).getSelectedIndex());
    ((Gauge) form.get(0)).setValue(1);
    ((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
    // Cancel must leave both the in-memory level and the in-memory builder at the values saved
    // above.
    press("Cancel");
    assertSame(midlet.splashCanvas, midlet.display.getCurrent());
    assertEquals(4, Settings.getLevel());
    assertEquals(1, Settings.getModelBuilder());
  }

  @Test
  public void test03StartShowsAFullBoardOfTheChosenBalls() throws Exception {
    press("Start");
    assertSame(midlet.gCanvas, midlet.display.getCurrent());
    assertEquals(5, labels().size());
    assertTrue(labels().containsAll(
        Arrays.asList("Stop", "New", "Change Ball", "Undo", "Exit")));
    // Builder choice 1, saved in test02, gives the square builder, and ball type 2 gives image
    // balls.
    assertTrue(Model.builder instanceof SquareBoardBuilder);
    assertNotNull("glass balls are images", Ball.REDBALL.image);
    Ball[][] data = model().currentBoard.data;
    // Each ball takes 17 pixels. For example, a 320-pixel-high canvas holds 320 / 17 = 18 rows.
    assertEquals(midlet.gCanvas.getHeight() / 17, data.length);
    assertEquals(midlet.gCanvas.getWidth() / 17, data[0].length);
    assertFull(data);
    assertTrue(midlet.gCanvas.getTitle().startsWith("Bubble Breaker (0) "));
  }

  @Test
  public void test04KeysMoveTheCursor() throws Exception {
    checkerBoard();
    // Key 6 moves one column right; key 2 then moves up from row 0, which wraps to the last row in
    // the same column.
    key(Canvas.KEY_NUM6);
    assertEquals(new Cell(0, 1), model().currentBoard.currentCell);
    key(Canvas.KEY_NUM2);
    assertEquals(new Cell(model().currentBoard.data.length - 1, 1),
        model().currentBoard.currentCell);
  }

  @Test
  public void test05FireSelectsThenBurstsAGroup() throws Exception {
    Ball[][] data = checkerBoard();
    int last = data.length - 1;
    Ball above = data[last - 1][0];
    // On the checkerboard, the three reds in the bottom row touch no other red, so the group holds
    // exactly 3 balls.
    data[last][0] = data[last][1] = data[last][2] = Ball.REDBALL;
    model().currentBoard.currentCell = new Cell(last, 0);

    // The first fire only selects the group; the second fire bursts it. Three balls score 6, and
    // the yellow or green ball above column 0 falls to the bottom, leaving the top cell empty.
    key(Canvas.KEY_NUM5);
    assertEquals(3, model().currentBoard.selectedCells.length);
    key(Canvas.KEY_NUM5);
    assertNull(model().currentBoard.selectedCells);
    assertEquals(6, model().getScore());
    assertSame("balls fall", above, data[last][0]);
    assertSame(Ball.WHITEBALL, data[0][0]);
    assertTrue(midlet.gCanvas.getTitle().startsWith("Bubble Breaker (6) "));
  }

  @Test
  public void test06UndoBringsBackTheBoardBeforeTheBurst() throws Exception {
    // Relies on the board and score left by test05; Undo returns to the state before the burst,
    // when the score was 0.
    int last = model().currentBoard.data.length - 1;
    press("Undo");
    assertSame(Ball.REDBALL, model().currentBoard.data[last][0]);
    assertNotSame(Ball.WHITEBALL, model().currentBoard.data[0][0]);
    assertEquals(0, model().getScore());
  }

  @Test
  public void test07ChangeBallCostsAHundredPoints() throws Exception {
    checkerBoard();
    // The selection is cleared because Change Ball does nothing while cells are selected, and 150
    // points cover the cost of 100.
    model().currentBoard.selectedCells = null;
    model().currentBoard.score.counter = 150;
    press("Change Ball");
    assertNotSame(Ball.GREENBALL, model().currentBoard.data[0][0]);
    assertEquals(50, model().getScore());
  }

  @Test
  public void test08NewStartsAFreshBoard() throws Exception {
    Model old = model();
    press("New");
    assertNotSame(old, model());
    assertEquals(0, model().getScore());
    assertFull(model().currentBoard.data);
    // The new model's start time must be under 5 seconds old.
    assertTrue(System.currentTimeMillis() - model().startTimeInMillis < 5000);
  }

  @Test
  public void test09StopShowsTheSplashAndStartPlaysAgain() throws Exception {
    Model old = model();
    press("Stop");
    assertSame(midlet.splashCanvas, midlet.display.getCurrent());
    press("Start");
    assertSame(midlet.gCanvas, midlet.display.getCurrent());
    assertNotSame(old, model());
  }

  @Test
  public void test10GameEndsWhenNoNeighboursMatch() throws Exception {
    Ball[][] data = checkerBoard();
    // The red pair is the only match on the board. Bursting it empties two top cells, which have
    // nothing above them, and leaves no equal neighbours, so the game ends.
    data[0][0] = data[0][1] = Ball.REDBALL;
    key(Canvas.KEY_NUM5);
    key(Canvas.KEY_NUM5);
    assertTrue(model().isGameEnded());
    Cell cell = model().currentBoard.currentCell;
    key(Canvas.KEY_NUM6);
    // assertSame checks that the cursor object was not replaced by the key press.
    assertSame("keys are ignored", cell, model().currentBoard.currentCell);
  }

  @Test
  public void test11ExitEndsTheMidlet() throws Exception {
    press("Exit");
    // Polls for up to 5 seconds, because the MIDlet ends asynchronously after Exit.
    for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
      Thread.sleep(100);
    }
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BubbleBreakerMIDlet);
  }
}
