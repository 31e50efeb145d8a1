/**
 * Keeps a running score in which removing n items adds n times (n - 1), so 5 items add 20, and
 * supports subtracting points and copying another score.
 */
public class Score
{
    int counter = 0;

    public void addDeletedItems(int count)
    {
        counter = counter + count*(count-1);
    }

    public int getScore()
    {
        return counter;
    }

    public void decreaseScore(int score)
    {
        counter = counter - score;
    }

    public void copy(Score score)
    {
        counter = score.counter;
    }

}
