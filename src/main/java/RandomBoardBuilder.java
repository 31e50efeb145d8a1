/*
 * Fills a board one column at a time with randomly chosen balls from Ball.balls. When
 * adverseSelection is positive, addNewColumn then rewrites cells whose ball appears among the last
 * distinct balls of a neighbouring column. The Random is static, so SquareBoardBuilder and every
 * instance share one sequence.
 */
import java.util.Random;
import java.util.Vector;

class RandomBoardBuilder implements BoardBuilder
{
    static Random m_random = new Random();
    int adverseSelection = 0;

    public int getAdverseSelection()
    {
        return adverseSelection;
    }
    public void setAdverseSelection(int adverseSelection)
    {
        this.adverseSelection = adverseSelection;
    }

    /**
     * Columns are filled in increasing index order, each through addNewColumn.
     */
    public void buildBoard(Board board)
    {
        System.out.println("build random board");
        for (int i = 0; i < board.data[0].length; i++)
        {
            addNewColumn(i,board);
        }
    }

    public void addNewColumn(int k, Board b)
    {
        int colors = Ball.balls.length;
        for (int i = 0; i < b.data.length; i++)
        {
            // The nonnegative residue r is mapped to index |r - 1|. With five balls, r = 0 gives
            // 1, r = 1 gives 0 and r = 4 gives 3, so index 1 comes from two residues and index 4
            // never occurs.
            int ballColor = m_random.nextInt();
            ballColor = Math.abs(ballColor)%colors;
            ballColor = Math.abs(ballColor-1);

            System.out.println(""+i+","+k+","+colors+","+ballColor);

            b.data[i][k] = Ball.balls[ballColor];
        }
        // The neighbour is column k + 1, or k - 1 for the last column. Its distinct balls are
        // collected in row order and then trimmed from the front until fewer than adverseSelection
        // remain. With adverseSelection 2 and neighbour balls A, B, C, only C is kept, and each C
        // in column k becomes the first ball in Ball.balls that is not C. With adverseSelection 1
        // the set empties and nothing is replaced.
        if (adverseSelection > 0)
        {
            int adverseSelectionColumn = -1;
            if (k+1 < b.data[0].length)
            {
                adverseSelectionColumn = k+1;
            }
            if (adverseSelectionColumn == -1)
            {
                if (k-1 >= 0)
                {
                    adverseSelectionColumn = k-1;
                }
            }

            Vector uniqueColors = new Vector();
            for (int i = 0; i < b.data.length; i++)
            {
                if (uniqueColors.contains(b.data[i][adverseSelectionColumn])==false)
                {
                    uniqueColors.addElement(b.data[i][adverseSelectionColumn]);
                }
            }
            //this is some heuristic to generate the board.
            while (uniqueColors.size()>= adverseSelection)
            {
                uniqueColors.removeElement(uniqueColors.firstElement());
            }
            for (int i = 0; i < b.data.length; i++)
            {
                if (uniqueColors.contains(b.data[i][k]))
                {
                    System.out.println("replaced balls : "+i+","+k);
                    for (int l=0; l<Ball.balls.length; l++)
                    {
                        if (uniqueColors.contains(Ball.balls[l])==false)
                        {
                            b.data[i][k] = Ball.balls[l];
                            break;
                        }
                    }
                }
            }
        }
    }
}
