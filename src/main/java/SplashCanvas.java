/*
 * Paints a splash screen on a GameCanvas: nested coloured rectangles, the screen size as text and
 * a centred image. After a one-second pause it loads a frame strip into a Sprite held by a
 * LayerManager. A Timer then runs TitleBlink, which advances the sprite frame and repaints it
 * centred on the screen. All drawing goes through the one Graphics kept in m_g, and each step ends
 * with flushGraphics.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

class SplashCanvas extends GameCanvas
{
    Timer timer = new Timer();
    Sprite sprite;
    LayerManager manager;
    Graphics m_g;

    SplashCanvas()
    {
        // Passing true suppresses key events for this canvas.
        super(true);

        try
        {
            m_g = getGraphics();

            m_g.setColor(Color.YELLOW.getCode());
            m_g.fillRect(0, 0, getWidth(),getHeight());

            // Each rectangle starts 20 pixels further in than the last, giving yellow, green, cyan
            // and yellow bands.
            m_g.setColor(Color.GREEN.getCode());
            m_g.fillRect(20, 20, getWidth()-20,getHeight()-20);

            m_g.setColor(Color.CYAN.getCode());
            m_g.fillRect(40, 40, getWidth()-40,getHeight()-40);

            m_g.setColor(Color.YELLOW.getCode());
            m_g.fillRect(60, 60, getWidth()-60,getHeight()-60);

            m_g.setColor(Color.BLACK.getCode());
            m_g.drawString(""+getWidth()+","+getHeight(),getWidth()/2,getHeight()/2,
                    Graphics.TOP|Graphics.LEFT);

            System.out.println("loading first image");
            Image image = Image.createImage("bubblebreaker.PNG");
            System.out.println("drawing first image");
            m_g.drawImage(image,getWidth()/2,getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
            System.out.println("flush first image");
            flushGraphics();

            // The sleep runs on the thread that constructs the canvas, so construction takes at
            // least one second.
            try{Thread.sleep(1000);}catch (Exception e){}

            manager = new LayerManager();
            Image titleImage = Image.createImage("TitleImages.PNG");
            System.out.println("Loaded the title image : "+titleImage+" : "
                    +titleImage.getWidth()+","+titleImage.getHeight());
            //each frame of the title image is 142x92
            sprite = new Sprite(titleImage,142,92);
            System.out.println("Loaded the sprite : "+sprite);
            manager.append(sprite);

            // The first frame advance comes after 2000 ms, then one every 1000 ms, around the
            // screen centre.
            timer.scheduleAtFixedRate(new TitleBlink(this,
                getWidth()/2,getHeight()/2), 2000, 1000);

            flushGraphics();
        }
        catch (Exception e)
        {
            System.out.println("exception : "+e.getMessage());
            e.printStackTrace();
        }
    }

    static class TitleBlink extends TimerTask
    {
        SplashCanvas m_splashCanvas;
        int x,y;
        boolean isBlue=false;

        public TitleBlink(SplashCanvas splashCanvas,int xOrigin,int yOrigin)
        {
            m_splashCanvas=splashCanvas;
            x=xOrigin;
            y=yOrigin;
        }

        /**
         * Steps to the next frame, which wraps back to the first after the last, then paints the
         * manager at the origin minus half a frame (71 and 46 for a 142 by 92 frame) so the frame
         * sits centred.
         */
        public void run()
        {
            System.out.println("blink title");
            m_splashCanvas.sprite.nextFrame();
            Graphics g= m_splashCanvas.m_g;

            //center the frame on the origin
            m_splashCanvas.manager.paint(g,x-71, y-46);

            m_splashCanvas.flushGraphics();
        }
    }
    
}
