/**
 * Holds a row and column; equals compares both fields so Vector.contains finds cells already
 * visited, and copy logs and returns on null.
 */
class Cell {

  int row;
  int col;

  public Cell(int r, int c) {

    row = r;
    col = c;
  }

  public boolean equals(Object other) {

    Cell otherCell = (Cell)other;
    return (row == otherCell.row 
            && col == otherCell.col);
  }

  public void copy(Cell other) {

    if (null == other) {

      System.out.println("Null cell to copy????");
      new Exception().printStackTrace();
      return;
    }

    row = other.row;
    col = other.col;

    return;
  }
}
