/*
 * Draws and drives one round of a grid puzzle of coloured balls on a MIDP GameCanvas. start builds
 * the ball set, sizes the grid from the ball diameter and the screen, and creates a fresh Model
 * and a BlinkBall timer task. It must run before any key arrives, because keyPressed and
 * updateGameScreen both read m_model. keyPressed turns game actions or keypad digits into Model
 * moves, fire or delete calls, then restarts the blinker and refreshes the title. The canvas and
 * its blinker draw into the same off-screen Graphics and push it with flushGraphics.
 */
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class MyCanvas extends GameCanvas {

    /**
     * These grid and cell sizes are only defaults; start overwrites all of them from the chosen
     * ball set and the canvas size.
     */
    int cRows = 10;
    int cColumns = 10;
    int nColors = 5;
    int colWidth = 18;
    int rowHeight = 18;
    boolean keeprunning = true;
    Model m_model;
    BlinkBall ballBlinker;
    /**
     * Direction codes handed to Model.move. Inside this class the bare names UP to RIGHT resolve
     * to these fields and hide Canvas's game-action constants of the same names, so keyPressed
     * qualifies its case labels with GameCanvas.
     */
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    int m_level = 5;
    
    public MyCanvas() {
        // Passing false keeps key events flowing to keyPressed rather than suppressing them for
        // getKeyStates polling.
        super(false);
    }
    
    public void start()
    {
        // The ball set must exist before its diameter is read on the next line.
        Ball.createBalls(Settings.getBallsType());
        rowHeight=colWidth= Ball.REDBALL.getDiameter();
        nColors = Ball.balls.length;
        // Integer division drops the remainder, so a 240 pixel wide screen with 18 pixel balls
        // gets 13 columns and 6 pixels of unused margin.
        cColumns = getWidth()/colWidth;
        cRows = getHeight()/rowHeight;

        // Each call builds a new Model, so calling start again begins a new game with a new score
        // and timer.
        m_model = new Model(cRows,cColumns,nColors,Settings.getModelBuilder());

        Graphics g = getGraphics();
        // The old blinker's Timer is cancelled and its blinked cells repainted before it is
        // replaced, so only one task blinks at a time.
        if (ballBlinker!=null)
        {
            ballBlinker.stop();
        }
        ballBlinker = new BlinkBall(this,g,m_model);
        updateGameScreen(g,true);
    }
    
    void drawBall(Graphics g,int i,int j,Ball ball)
    {
        ball.draw(g,i,j,rowHeight,colWidth);
    }

    /**
     * With redrawAll it repaints the grey background, the white board area and every cell. Without
     * it, only the title is updated and, once the game has ended, the final score is drawn.
     */
    void updateGameScreen(Graphics g,boolean redrawAll)
    {
        if (redrawAll)
        {
            g.setColor(Color.GREY.getCode());
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(Color.WHITE.getCode());

            // The white area covers exactly the whole cells, so any leftover right or bottom
            // margin stays grey.
            g.fillRect(0,0,colWidth*cColumns,rowHeight*cRows);            
            for (int i=0; i < cRows; i++)
            {
                for (int j=0;j<cColumns; j++)
                {
                    drawBall(g,i,j,m_model.currentBoard.data[i][j]);
                }
            }
        }

        long elapsedTime = System.currentTimeMillis()-m_model.startTimeInMillis;
        System.out.println("Time elapsed : "+elapsedTime);
        // The time starts as the millisecond remainder, then up to three base-60 fields are
        // prefixed, with no zero padding. For 65007 ms: "7", then 65 s gives "5:7", then 1 gives
        // "1:5:7", and the loop stops at zero.
        String timeString = elapsedTime%1000+"";
        elapsedTime = elapsedTime/1000;
        for (int i=0;i<3 && elapsedTime!=0;elapsedTime=elapsedTime/60,i++)
            timeString = (elapsedTime%60)+":"+timeString;
        // Anything still left after three fields is prefixed unreduced.
        if (elapsedTime!=0)
            timeString=elapsedTime+":"+timeString;
        setTitle("Bubble Breaker ("+m_model.getScore()+") "+timeString);

        if (m_model.isGameEnded())
        {
            //stopping the blinker also redraws the blinked cells
            ballBlinker.stop();

            // The final score text is placed 40 pixels left of and 10 pixels above the centre.
            g.setFont(Font.getFont(g.getFont().getFace(),Font.STYLE_BOLD,16));
            g.drawString("Final Score : "+m_model.getScore(),
                    getWidth()/2-40,getHeight()/2-10,Graphics.LEFT|Graphics.TOP);
        }
        flushGraphics();
    }
    
    public void keyPressed(int keyCode)
    {
        //if the game is over, return immediately
        if (m_model.isGameEnded()) 
            return;

        getGraphics();

        System.out.println("key pressed : "+keyCode);
        // Select mode is captured before the action runs. The press that creates a selection
        // through fire only selects, and the next FIRE or 5 deletes it.
        boolean isSelectMode = false;
        if (null!=m_model.currentBoard.selectedCells)
            isSelectMode = true;

        // Keys with a game action are handled here. Keys without one fall to the default branch,
        // where keypad digits 2, 8, 4, 6 and 5 repeat the same moves and fire.
        switch(getGameAction(keyCode))
        {
            case GameCanvas.UP:
            {
                    m_model.move(UP);
                    break;
            }
            case GameCanvas.DOWN:
            {
               m_model.move(DOWN);
               break;
            }
            case GameCanvas.LEFT:
            {
                m_model.move(LEFT);
                break;
            }
            case GameCanvas.RIGHT:
            {
                m_model.move(RIGHT);
                break;
            }
            case GameCanvas.FIRE:
            {
                if (isSelectMode)
                {
                    m_model.deleteCells();
                    // Deleting changes board contents, so the whole grid is repainted, not just
                    // the title.
                    updateGameScreen(getGraphics(),true);
                    //play a sound
                    playMusic();
                }
                else
                {
                    m_model.fire();
                }
                break;
            }
            case GameCanvas.GAME_A:
            case GameCanvas.GAME_B:
            case GameCanvas.GAME_C:
            case GameCanvas.GAME_D:
            {
                // The four game keys are consumed with no effect, so they never reach the
                // keypad-digit checks.
                break;
            }
            default:
            {
                switch (keyCode)
                {
                    case KEY_NUM2:
                    {
                            m_model.move(UP);
                            break;
                    }
                    case KEY_NUM8:
                    {
                       m_model.move(DOWN);
                       break;
                    }
                    case KEY_NUM4:
                    {
                        m_model.move(LEFT);
                        break;
                    }
                    case KEY_NUM6:
                    {
                        m_model.move(RIGHT);
                        break;
                    }
                    case KEY_NUM5:
                    {
                        if (isSelectMode)
                        {
                            m_model.deleteCells();
                            updateGameScreen(getGraphics(),true);
                            //play a sound
                            playMusic();
                        }
                        else
                        {
                            m_model.fire();
                        }
                        break;
                    }
                    default:
                    {
                    }
                }
                break;
            }
        }

        System.out.println(m_model.currentBoard.currentCell.row+","+m_model.currentBoard.currentCell.col);
        // restart repaints cells blinked earlier and marks the cursor or selection at its current
        // place at once, without waiting up to 1.5 seconds for the timer.
        ballBlinker.restart();
        // Only the title is refreshed here, since moves change no cells that the blinker does not
        // already repaint.
        updateGameScreen(getGraphics(),false);
        System.out.println("done");
    }

    /**
     * Plays note numbers 60, 62, 64, 66 and 68, each for 50 ms at full volume. A MediaException is
     * ignored, so devices without tone support stay silent.
     */
    void playMusic()
    {
        if (Settings.isMusicOff()) return;

        try
        {
            for (int i=60; i<70; i=i+2){
                Manager.playTone(i,50,100);
             }
        }
        catch (MediaException e)
        {
        }
    }
    
    /**
     * Only stores and logs the level.
     */
    void setLevel(int level)
    {
        m_level = level;
        System.out.println("new level : "+m_level+","+cRows+","+cColumns);
    }
    
    int getLevel()
    {
        return m_level;
    }
    
    /**
     * Undo can change any cell, hence the full repaint.
     */
    void undo()
    {
        m_model.undo();
        updateGameScreen(getGraphics(),true);
    }

    void changeBall()
    {
        m_model.changeBall();
        updateGameScreen(getGraphics(),true);
    }

    /**
     * A timer task that marks the cursor, or every selected cell, by alternating it between its
     * real ball and FUNNYBALL every 1.5 seconds. cellsToRedraw holds the cells now showing
     * FUNNYBALL, so they can be repainted with their real ball before the next mark or on stop.
     */
    static class BlinkBall extends TimerTask
    {
    	private final MyCanvas canvas;
		Timer timer;
        Graphics g;
        Model model;
        boolean blinkStateShow;
        Vector cellsToRedraw;
        public BlinkBall(MyCanvas canvas,Graphics g, Model model)
        {
        	
            this.canvas = canvas;			
        	blinkStateShow = false;
            cellsToRedraw=new Vector();
            this.g = g;
            this.model = model;
            blinkStateShow = false;
            timer = new Timer();
            // The task is scheduled here to fire at once and then every 1500 ms. A TimerTask can
            // be scheduled only once, so start builds a new BlinkBall rather than reusing this
            // one.
            timer.scheduleAtFixedRate(this,0, 1500);
        }

        /**
         * The repaint after cancel leaves no cell showing FUNNYBALL when the game ends or
         * restarts.
         */
        public void stop()
        {
            if (null!=timer)
            {
                timer.cancel();
            }
            redrawCells();
        }

        /**
         * Each stored cell is repainted from the board's current ball at canvas cell size, then
         * the list is emptied.
         */
        public void redrawCells()
        {
            int cells = cellsToRedraw.size();
            System.out.println("Redrawing "+cells+" cells");
            for (int j=0; j<cells; j++)
            {
                Cell cell = (Cell) cellsToRedraw.elementAt(j);
                canvas.drawBall(g, cell.row, cell.col, model.currentBoard.data[cell.row][cell.col]);
            }
            cellsToRedraw.removeAllElements();            
        }
        
        /**
         * In the show phase the real ball is drawn and the cell dropped from the list. Otherwise
         * FUNNYBALL is drawn and the cell is recorded for a later repaint.
         */
        void blinkBall(Cell cell)
        {
            if (blinkStateShow)
            {
                model.currentBoard.data[cell.row][cell.col].draw(g, cell.row, cell.col);
                cellsToRedraw.removeElement(cell);

            }
            else
            {
                Ball.FUNNYBALL.draw(g, cell.row, cell.col);
                cellsToRedraw.addElement(cell);
            }
        }

        public void restart() {
            blinkStateShow=false;
            run();
        }
        
        /**
         * Each tick first repaints last tick's marked cells, which restores them even if the
         * cursor moved. The current targets are then drawn in the current phase, and the phase
         * flips, so the marks appear on one tick and vanish on the next.
         */
        public void run()
        {
            redrawCells();
            // A selection takes priority over the cursor, so while one exists the cursor cell is
            // not marked separately.
            if (model.currentBoard.selectedCells!=null)
            {
                int blinkBalls = model.currentBoard.selectedCells.length;
                for (int i=0; i<blinkBalls; i++)
                {
                    blinkBall(model.currentBoard.selectedCells[i]);
                }
            }
            else
            {
                blinkBall(model.currentBoard.currentCell);
            }
            canvas.flushGraphics();
            
            blinkStateShow = !blinkStateShow;
        }        
    }
}
