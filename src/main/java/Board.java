/**
 * The grid is stored as data[row][column], and every row has the same length.
 */
class Board {

  //The comp starts the board here
  Cell currentCell = new Cell(0, 0);

  //Selected cells for firing
  Cell selectedCells[] = null;

  //The actual data
  public Ball[][] data = null;

  //The score of the current board
  Score score = new Score();

  //Init with the length
  public Board(int rows, int columns) {

    data = new Ball[rows][];

    for (int i = 0; i < rows; i++) {

      data[i] = new Ball[columns];
    }
  }

  /**
   * Both boards must have the same dimensions. The cell references are copied, while the current
   * cell and the selected cells are copied field by field.
   */
  public void copy(Board other) {

    if (null == other) {

      System.out.println("Null board to copy????");
      new Exception().printStackTrace();
      return;
    }

    //Make a copy of the data
    for (int i = 0; i < data.length; i++) {

      // The column count comes from row 0, so this relies on all rows being equally long.
      for (int j = 0; j < data[0].length; j++) {

        data[i][j] = other.data[i][j];
      }
    }

    //Make a copy of the current cell
    currentCell.copy(other.currentCell);

    //Copy the selected cells as well
    if (null != other.selectedCells) {

      selectedCells = new Cell[other.selectedCells.length];

      for (int i = 0; i < selectedCells.length; i++) {

         selectedCells[i] = new Cell(0, 0);
         selectedCells[i].copy(other.selectedCells[i]);
      }
    }

    //Make a copy of the score too
    score.copy(other.score);

    System.out.println("copied board " + other + "->" + this);

    return;
  }

  public String toString() {

    String str = data + "," + selectedCells + "," + currentCell;

    return str;
  }
}
