/**
 * addNewColumn is called with column 0 after the columns to its left have been shifted right.
 */
interface BoardBuilder {

  //Any implementation can be initialized with a matrix during
  //construction
  void buildBoard(Board b);

  //This adds a new column to the board
  void addNewColumn(int column, Board b);

  //Dice value for adding a new comb
  int getAdverseSelection();
  void setAdverseSelection(int b);
}
