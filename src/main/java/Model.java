import java.util.Vector;

/**
 * The model holds the live board plus a one-step backup used by undo.
 */
public class Model {

  public Board currentBoard = null;

  public Board oldBoard = null;

    //Number of balls
    int m_nBalls;

    //Time at which this game started
    long startTimeInMillis;

  //The balls in play
  Ball[] balls = Ball.balls;

  //Represents the end of game
  boolean gameEnded = false; 

  public static final int RANDOM_BUILDER = 0;

  public static final int SQUARE_BUILDER = 1;

  /**
   * The builder is static, so the most recently constructed Model decides which builder every
   * Model uses.
   */
  static BoardBuilder builder = null;

  public Model(int rows, int columns, int nBalls, int builderType) {

    startTimeInMillis = System.currentTimeMillis();

    switch (builderType) {

      case RANDOM_BUILDER:

        builder = new RandomBoardBuilder();
        break;

      case SQUARE_BUILDER:

        builder = new SquareBoardBuilder();
        break;
    }

    currentBoard = new Board(rows, columns);
    oldBoard     = new Board(rows, columns);
    m_nBalls  = nBalls;

    //Nobody has won yet
    gameEnded = false;

    // The board is built before it is copied, so an undo right at the start restores the initial
    // board.
    builder.buildBoard(currentBoard);

		//Now make a copy of the current board
		oldBoard.copy(currentBoard);

		//Now set the adverse selection
		//cap it at 3
		int level = Settings.getLevel();

		if (level > 3) {

		  level = 3;
	  }

		builder.setAdverseSelection(level);
	}

	/**
	 * Changing a ball costs 100 points. It is refused with fewer points, while a selection is
	 * pending, or on an empty cell.
	 */
	void changeBall() {

	  //If the user cannot afford it then return
	  if (currentBoard.score.getScore() < 100) {

		  return;
	  }

	  //If there is a fire then return
	  if (null != currentBoard.selectedCells) {

	 	  return;
	  }

	  //If the ball selected is white then return
	  Cell cell = currentBoard.currentCell;
	
	  if (currentBoard.data[cell.row][cell.col] == Ball.WHITEBALL) {
      
      return;
	  }

	  //Now pick up any other ball	
    //Make sure you dont pick up the same ball
	  int index = 0;

	  do {

      // With m_nBalls = 5, the remainders 0 to 4 become -1, 0, 1, 2, 3 and then 1, 0, 1, 2, 3.
      // m_nBalls must be between 2 and 6 so the index stays inside balls and a different ball can
      // be found.
      index = Math.abs(Math.abs(RandomBoardBuilder.m_random.nextInt()) % m_nBalls - 1);
  
    } while (currentBoard.data[cell.row][cell.col] == balls[index]);

    currentBoard.data[cell.row][cell.col] = balls[index];

    //Reduce the score
    currentBoard.score.decreaseScore(100);

    return;
  }

  Cell move(int direction) {

	  // Moving discards any pending selection.
	  currentBoard.selectedCells = null;

  	return move(direction, currentBoard.currentCell.row, currentBoard.currentCell.col, 1);
  }

  /**
   * A move skips over white cells and wraps around at the edges. If it still lands on white, it
   * retries once from the adjusted row or column.
   */
  Cell move(int direction, int row, int column, int secondAttempt) {

    int r = row;
    int c = column;

    //Move sideways always possible
    switch (direction) {

      //Up
      case MyCanvas.UP:

        //Position before the first element in this column
        if (r > 0) {

          r--;

          while (r > 0) {

            if (Ball.WHITEBALL == currentBoard.data[r][c]) {

              r--;

            } else {

              break;
            }
          }

        } else {

          //Move up -- pop into the last element if possible else 
          //stay at this location
          //The row value - 1 is automatic
          r = currentBoard.data.length - 1;

          //In case it lands on the white ball
          //Create invalid value which wont fufill the check
          row = currentBoard.data.length;
        }

        break;

      //Down
      case MyCanvas.DOWN:

        if (r < currentBoard.data.length - 1) {

          r++;

          while (r < currentBoard.data.length - 1) {

            if (Ball.WHITEBALL == currentBoard.data[r][c]) {

              r++;

            } else {

              break;
            }
          }

        } else {

          //Move down but no position available set it to 0
          //The row value + 1 is automatic
          r = 0;

          //In case it lands on the white ball
          //Create invalid value which wont fufill the check
          row = -1;
        }

        break;

      //Left
      case MyCanvas.LEFT:

        if (c > 0) {

          c--;

          while (c > 0) {

            if (Ball.WHITEBALL == currentBoard.data[r][c]) {

              c--;

            } else {

              break;
            }
          }

        } else {

          //Move left 
          //The column value - 1 is automatic
          c = currentBoard.data[0].length - 1;

          //In case it lands on the white ball
          //Create invalid value which wont fufill the check
          column = currentBoard.data[0].length;
        }

        break;

      //Right
      case MyCanvas.RIGHT:

        if (c < currentBoard.data[0].length - 1) {

          c++;

          while (c < currentBoard.data[0].length - 1) {

            if (Ball.WHITEBALL == currentBoard.data[r][c]) {

              c++;

            } else {

              break;
            }
          }

        } else {

          //Move right 
          //The column value + 1 is automatic
          c = 0;

          //In case it lands on the white ball
          //Create invalid value which wont fufill the check
          column = -1;
        }

        break;
    }

    //If the new location does not have a white ball
	  //then execute this
    if (Ball.WHITEBALL != currentBoard.data[r][c]) {
    
      currentBoard.currentCell = new Cell(r, c);

	  } else {
    
      //Else if this attempt is the first then call the 
      //same routine with no white ball check
      if (1 == secondAttempt) {

        move(direction, row, column, (secondAttempt + 1));
      }
	  }

    return currentBoard.currentCell;
  }

  //Find if there is a disabled state of the array
  //A disabled state is the one in which the first row is occupied
  //by a non-white block while the second row below it is white
  //(in which case the gravity did not apply)
  void findInvalidState() {

    for (int i = 0; i < currentBoard.data[0].length; i++) {

      if (currentBoard.data[0][i] != Ball.WHITEBALL) {

        if (currentBoard.data[1][i] == Ball.WHITEBALL) {

          System.out.println("Invalid situation caught");
        }
      }
    }
  }

  /**
   * A fire is possible when two orthogonally adjacent cells hold the same non-white ball. Checking
   * only below and to the right covers every such pair once.
   */
  void checkIfEndOfGame() {

    for (int i = 0; i < currentBoard.data.length; i++) {

      for (int j = 0; j < currentBoard.data[0].length; j++) {

        if (Ball.WHITEBALL != currentBoard.data[i][j]) {

          //Check if any more fires are possible
          //Check the row
          if (i + 1 < currentBoard.data.length) {

            if (currentBoard.data[i][j] == currentBoard.data[i + 1][j]) {

              return;
            }
          }

          //Check the column
          if (j + 1 < currentBoard.data[0].length) {

            if (currentBoard.data[i][j] == currentBoard.data[i][j + 1]) {

              return;
            }
          }
        }
      }
    }

    //If no fires possible this game is over
    gameEnded = true;
  }

  boolean isGameEnded() {

    return gameEnded;
  }

	/**
	 * fire must have set selectedCells first. A single-cell group is not removed and keeps its
	 * selection.
	 */
	void deleteCells() {

		int len = currentBoard.selectedCells.length;

		if (1 == len) {
		
			return;
		} 
    
		//Back-up the current status
		oldBoard.copy(currentBoard);

		//Keep track of number of balls removed for the score
		int removedItemCount = 0;
		
		//Mark every item in the list as WHITEBALL
		for (int i = 0; i < len; i++) {

			Cell cell = currentBoard.selectedCells[i];

			if (currentBoard.data[cell.row][cell.col] != Ball.WHITEBALL) {

			  removedItemCount++;
			  
			  currentBoard.data[cell.row][cell.col] = Ball.WHITEBALL;
      }
		}

		//Here update the score with numItems removed 
    currentBoard.score.addDeletedItems(removedItemCount);

		//Now for each column in which cells were deleted
		// 1) Pull the balls down
    for (int i = 0; i < len; i++) {

			// Each selected cell's column is compacted upward from that cell's row. For example,
			// rows 0 to 3 holding [A, W, B, W] become [W, W, A, B] with step 2.
			Cell cell = currentBoard.selectedCells[i];

			int step = 0; 

		  System.out.println("Pushing cells down :" + cell.row + "," + cell.col);
 
			for (int j = cell.row; j >= 0; j--) {
			
				if (Ball.WHITEBALL != currentBoard.data[j][cell.col]) {

				 System.out.println("" + j + "<-" + (j + step));

         currentBoard.data[j + step][cell.col] = currentBoard.data[j][cell.col];
				} else {

					step++;
				}
			}

			for (int j = 0; j < step; j++) {

         currentBoard.data[j][cell.col] = Ball.WHITEBALL;
			}
		}

		//If any empty columns then fill them from the columns on their left
    System.out.println("Find empty columns");

    // After gravity, a white bottom cell means the whole column is empty. Columns to its left
    // shift right by one, and column 0 is refilled by the builder.
    for (int j = 0; j < currentBoard.data[0].length; j++) {

		 //Only for an empty column
      if (Ball.WHITEBALL == currentBoard.data[currentBoard.data.length - 1][j]) {

				//Shift the columns before it to the right by 1
        //the empty column is overwritten and
				//the first column gets a new one
				for (int k = (j - 1); k >= 0; k--) {

					for (int i = 0; i < currentBoard.data.length; i++) {

            currentBoard.data[i][k + 1] = currentBoard.data[i][k];
			    }
				}

		    //Fill the first column
				System.out.println("Add new column");

        builder.addNewColumn(0, currentBoard);
			}
    }

    //If the selected cell is white ball then try to select a suitable cell
    //Moving down
    System.out.println("select the cell");

    // Moving down skips white cells and wraps at the bottom, looking for an occupied cell.
    if (Ball.WHITEBALL == currentBoard.data[currentBoard.currentCell.row][currentBoard.currentCell.col]) {

      move(MyCanvas.DOWN);
    }

    //End with no cells selected
    currentBoard.selectedCells = null;

    //Check if any more fires possible if not then game ended
    checkIfEndOfGame();

    return;
  }

  //Try to select all same color colored cells adjacent 
  void selectSameColored(Ball color, int row, int column, Vector selectedCells) {

    //Check if the color matches if the selected is not null
    if (color == currentBoard.data[row][column]) {

      System.out.println("" + row + "," + column);
 
      Cell cell = new Cell(row, column);

      //Stop if this cell was already visited
      if (selectedCells.contains(cell)) {

        return;
      }

      //Else add the element and recursively try 
      //+1 row, -1 row, +1 column, -1 column 
      selectedCells.addElement(cell);

      int r, c;

      //Make sure the adjacent cell is valid
      r = row;
      c = column; 

      //Check for +1 row
      r += 1;

      if (r < currentBoard.data.length) {

        selectSameColored(color, r, c, selectedCells);
      }

      //Check for -1 row
      r = row - 1;

      if (r >= 0) {

        selectSameColored(color, r, c, selectedCells);
      }

      //Check for +1 column
      r = row;
      c = column + 1;

      if (c < currentBoard.data[0].length) {

        selectSameColored(color, r, c, selectedCells);
      }

      //Check for -1 column
      c = column - 1;

      if (c >= 0) {

        selectSameColored(color, r, c, selectedCells);
      }
    }

    return;
  }

  //Remember start is first always and no need to check for it
  void fire() {

    // The starting cell always matches itself, so it is always the first selected cell.
    Ball color = currentBoard.data[currentBoard.currentCell.row][
    currentBoard.currentCell.col];

    System.out.println("" + currentBoard.currentCell.row + "," + currentBoard.currentCell.col
                        + "," + color.color.getCode() + "," + color);

    Vector selectedCells = new Vector();

    //Build a list of selectedCells
    selectSameColored(color, 
                      currentBoard.currentCell.row, 
                      currentBoard.currentCell.col, 
                      selectedCells);

    //Translate to array
    int len = selectedCells.size();

    currentBoard.selectedCells = new Cell[len];

    for (int i = 0; i < len; i++) {

      currentBoard.selectedCells[i] = (Cell) selectedCells.elementAt(i);
    }

    return;
  }

  int getScore() {
		 
		return currentBoard.score.getScore();
	}

  /**
   * Only one level of undo exists, because oldBoard is updated only on construction and in
   * deleteCells.
   */
  void undo() {

	  currentBoard.copy(oldBoard);
  }
}
