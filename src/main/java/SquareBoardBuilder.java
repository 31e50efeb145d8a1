/**
 * Builds a board that starts with a solid square of one ball, 0 to 6 cells on a side, placed at a
 * random position. Every cell still null or WHITEBALL then gets a random ball. After each fill,
 * makePlaceInRow or makePlaceInColumn may shift entries toward the first WHITEBALL found on the
 * board, and the new ball is then written back into its cell. Ball choice uses the same |r - 1|
 * index mapping and the shared static Random of RandomBoardBuilder.
 */
class SquareBoardBuilder extends RandomBoardBuilder
{
    public void buildBoard(Board board)
    {
        System.out.println("build square board");
        
        //Generate a square board first
        int squareCells = Math.abs(m_random.nextInt())%7;
        // The start is taken modulo the board size minus the side, so the square fits. With 10
        // rows and a side of 4, the start lies in 0 to 5 and the square covers at most rows 5 to
        // 8. A side of 0 places nothing.
        int squareStartX = Math.abs(m_random.nextInt())%(board.data.length-squareCells);
        int squareStartY = Math.abs(m_random.nextInt())%(board.data[0].length-squareCells);
        
        int colors = Ball.balls.length;
        int ballColor = m_random.nextInt();
        ballColor = Math.abs(ballColor)%colors;
        ballColor = Math.abs(ballColor-1);
        Ball ball = Ball.balls[ballColor];

        System.out.println("Square board : "+squareCells+","
                +squareStartX+","+squareStartY+","+ball.color.getCode());

        for (int i=0; i<squareCells; i++)
            for (int j=0; j<squareCells; j++)
                board.data[squareStartX+i][squareStartY+j] = ball;

        for (int i = 0; i < board.data.length; i++)
        {
            for (int j=0; j < board.data[0].length; j++)
            {
                // Cells are compared to WHITEBALL by reference.
                if (null==board.data[i][j] || Ball.WHITEBALL==board.data[i][j])
                {
                    ballColor = m_random.nextInt();
                    ballColor = Math.abs(ballColor)%colors;
                    ballColor = Math.abs(ballColor-1);
                    ball = Ball.balls[ballColor];

                    board.data[i][j] = ball;

                    // One time in four the column shift is tried first and the row shift second;
                    // otherwise the order is reversed.
                    boolean makeSpace = Math.abs(m_random.nextInt())%4 == 1;
                    if (makeSpace)
                    {
                        if (makePlaceInColumn(i,j,board))
                        {
                            // The ball is written again because the shift may have overwritten
                            // this cell.
                            board.data[i][j] = ball;
                        }
                        else if (makePlaceInRow(i,j,board))
                        {
                            board.data[i][j] = ball;
                        }
                    }
                    else
                    {
                        if (makePlaceInRow(i,j,board))
                        {
                            board.data[i][j] = ball;
                        }
                        else if (makePlaceInColumn(i,j,board))
                        {
                            board.data[i][j] = ball;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the whole board row by row for the first WHITEBALL at (i, j), regardless of x. It then
     * keeps i fixed and shifts along the second index, copying position (y + k - 1) into (y + k),
     * wrapped, for k from j down to 0. With 10 columns, y = 3 and j = 2, it sets [i][5] from
     * [i][4], [i][4] from [i][3] and [i][3] from [i][2]. Returns false when no WHITEBALL exists.
     */
    boolean makePlaceInColumn(int x, int y, Board b)
    {
        for (int i=0; i<b.data.length; i++)
        {
            for (int j=0; j<b.data[0].length; j++)
            {
                int wrapped = (y + j)%b.data[0].length;
                if (b.data[i][j] == Ball.WHITEBALL)
                {
                      //got the empty space.
                      //now make place for the ball added. 
                      for (int k=j; k>=0; k--)
                      {
                          int a = (y + k)%b.data[0].length; 
                          int b1 = (y + k -1 + b.data[0].length)%b.data[0].length; 
                          b.data[i][a] = b.data[i][b1];
                      }

                      return true;
                }
            }
        }

        return false;
    }
    /**
     * Mirrors makePlaceInColumn along the first index. It keeps the found j, walks k from i down
     * to 0 and copies row (x + k - 1) into row (x + k), wrapped by the row count.
     */
    boolean makePlaceInRow(int x, int y, Board b)
    {
        for (int i=0; i<b.data.length; i++)
        {
            for (int j=0; j<b.data[0].length; j++)
            {
                int wrapped = (x + i)%b.data.length; 
                if (b.data[i][j] == Ball.WHITEBALL)
                {
                      //got the empty space.
                      //now make place for the ball added. 
                      for (int k=i; k>=0; k--)
                      {
                          int a = (x + k)%b.data.length; 
                          int b1 = (x + k -1 + b.data.length)%b.data.length; 
                          b.data[a][j] = b.data[b1][j];
                      }
                      return true;
                }
            }
        }
        return false;
    }
}
