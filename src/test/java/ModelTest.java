/*
 * Tests the board rules by calling Model methods directly, with no emulator. A random model is
 * built and then overwritten cell by cell with small literal boards, on which the cursor moves,
 * bursting, ball fall, column refill, end-of-game detection, Change Ball refusals, the square
 * builder and Board.copy are each traced. In these boards W stands for an empty cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules the game's jobs rest on, without the emulator.
public class ModelTest {

  static final Ball G = Ball.GREENBALL, Y = Ball.YELLOWBALL, R = Ball.REDBALL, W = Ball.WHITEBALL;

  static Model model(Ball[][] rows) {
    // The builder first fills a board of the literal's size, and the copy below then overwrites
    // every cell.
    Model model = new Model(rows.length, rows[0].length, Ball.balls.length, Model.RANDOM_BUILDER);
    for (int i = 0; i < rows.length; i++) {
      System.arraycopy(rows[i], 0, model.currentBoard.data[i], 0, rows[i].length);
    }
    return model;
  }

  /**
   * Places the cursor, then returns the cell that move picks.
   */
  static Cell moveFrom(Model model, int row, int col, int direction) {
    model.currentBoard.currentCell = new Cell(row, col);
    return model.move(direction);
  }

  @Test
  public void moveSkipsEmptyCellsAndWrapsAtEachEdge() {
    Model model = model(new Ball[][] {
      {W, W, W, G},
      {G, W, W, Y},
      {Y, R, G, Y},
    });
    // Row 1 is G W W Y, so moving right from column 0 skips both empties to column 3, and moving
    // left from column 3 skips back to 0. The two moves after that wrap around the edges.
    assertEquals(new Cell(1, 3), moveFrom(model, 1, 0, MyCanvas.RIGHT));
    assertEquals(new Cell(1, 0), moveFrom(model, 1, 3, MyCanvas.LEFT));
    assertEquals(new Cell(1, 0), moveFrom(model, 1, 3, MyCanvas.RIGHT));
    assertEquals(new Cell(1, 3), moveFrom(model, 1, 0, MyCanvas.LEFT));
    // Down from the last row wraps to row 0, which is empty in column 0, so the cursor lands on
    // row 1. Up from row 0 wraps to row 2.
    assertEquals(new Cell(1, 0), moveFrom(model, 2, 0, MyCanvas.DOWN));
    assertEquals(new Cell(2, 3), moveFrom(model, 0, 3, MyCanvas.UP));
  }

  @Test
  public void deleteCellsPullsBallsDownAndRefillsEmptyColumnsFromTheLeft() {
    Model model = model(new Ball[][] {
      {Y, R, Y},
      {G, R, G},
      {Y, G, G},
    });
    // The G at (2,2) joins (1,2) and (2,1), which gives 3 balls and 6 points. Column 2 keeps only
    // its Y, which falls to the bottom, and the two Rs in column 1 drop to rows 1 and 2.
    model.currentBoard.currentCell = new Cell(2, 2);
    model.fire();
    model.deleteCells();
    assertEquals(6, model.getScore());
    // the balls above the group fell to the bottom
    assertSame(W, model.currentBoard.data[0][2]);
    assertSame(W, model.currentBoard.data[1][2]);
    assertSame(Y, model.currentBoard.data[2][2]);
    assertSame(R, model.currentBoard.data[2][1]);

    // Bursting the two Rs, worth 2 points, empties column 1, so column 0's Y G Y shifts right into
    // it.
    model.currentBoard.currentCell = new Cell(1, 1);
    model.fire();
    model.deleteCells();
    assertEquals(6 + 2, model.getScore());
    // column 1 was emptied: the column on its left moved into it
    assertSame(G, model.currentBoard.data[1][1]);
    assertSame(Y, model.currentBoard.data[2][1]);
    for (int i = 0; i < 3; i++) {
      assertNotSame("column 0 is a new column", W, model.currentBoard.data[i][0]);
    }

    Model single = model(new Ball[][] {{G, Y}, {Y, G}});
    single.fire();
    single.deleteCells();
    // A lone ball with no equal neighbour is neither burst nor scored.
    assertSame("a single ball is not burst", G, single.currentBoard.data[0][0]);
    assertEquals(0, single.getScore());
  }

  @Test
  public void checkIfEndOfGameLooksForTwoMatchingNeighbours() {
    // Two G balls, one above the other, count as a vertical match; the next board checks a
    // horizontal match.
    Model column = model(new Ball[][] {{G, W}, {G, Y}});
    column.checkIfEndOfGame();
    assertFalse(column.isGameEnded());

    Model row = model(new Ball[][] {{W, W}, {Y, Y}});
    row.checkIfEndOfGame();
    assertFalse(row.isGameEnded());

    Model none = model(new Ball[][] {{W, W}, {Y, G}});
    none.checkIfEndOfGame();
    assertTrue("empty cells are not a match", none.isGameEnded());
  }

  @Test
  public void changeBallIsRefusedBelowAHundredPointsWithASelectionOrOnAnEmptyCell() {
    Model model = model(new Ball[][] {{G, G}, {Y, W}});
    // With 99 points the ball is not changed and nothing is charged.
    model.currentBoard.score.counter = 99;
    model.changeBall();
    assertSame(G, model.currentBoard.data[0][0]);
    assertEquals(99, model.getScore());

    model.currentBoard.score.counter = 100;
    // Fire selects the two G balls, and the selection alone makes changeBall refuse, even at 100
    // points.
    model.fire();
    model.changeBall();
    assertSame(G, model.currentBoard.data[0][0]);

    model.currentBoard.selectedCells = null;
    model.currentBoard.currentCell = new Cell(1, 1);
    model.changeBall();
    assertSame(W, model.currentBoard.data[1][1]);
    assertEquals(100, model.getScore());
  }

  @Test
  public void squareBoardBuilderLeavesNoEmptyCellAndMakesPlaceAtTheFirstRowAndColumn() {
    // The builder is random, so 20 boards are built and each is checked for empty cells.
    for (int n = 0; n < 20; n++) {
      Board board = new Board(10, 10);
      new SquareBoardBuilder().buildBoard(board);
      for (int i = 0; i < 10; i++) {
        for (int j = 0; j < 10; j++) {
          assertNotNull(board.data[i][j]);
          assertNotSame(W, board.data[i][j]);
        }
      }
    }
    Board board = model(new Ball[][] {{G, Y}, {W, R}}).currentBoard;
    // After each call, the empty cell (1,0) holds a ball: R from the column call, then G from the
    // row call.
    assertTrue(new SquareBoardBuilder().makePlaceInColumn(0, 0, board));
    assertSame(R, board.data[1][0]);
    board.data[1][0] = W;
    assertTrue(new SquareBoardBuilder().makePlaceInRow(0, 0, board));
    assertSame(G, board.data[1][0]);
  }

  @Test
  public void boardCopyKeepsItsOwnCellsCursorAndScore() {
    Board board = new Board(1, 2);
    board.data[0][0] = G;
    board.data[0][1] = Y;
    board.currentCell = new Cell(0, 1);
    board.score.addDeletedItems(3);
    Board copy = new Board(1, 2);
    copy.copy(board);

    // The source is changed in every part after the copy: one cell, the cursor column and the
    // score. The copy must still show G, (0,1) and the 6 points for 3 balls.
    board.data[0][0] = W;
    board.currentCell.col = 0;
    board.score.addDeletedItems(2);
    assertSame(G, copy.data[0][0]);
    assertEquals(new Cell(0, 1), copy.currentCell);
    assertEquals(6, copy.score.getScore());
  }
}
