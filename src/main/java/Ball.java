/*
 * Defines shared ball instances, each tied to a Color, and draws them as filled circles or as
 * loaded images. createBalls sets or clears each instance's image by drawing style. draw falls
 * back to arcs whenever no image is set. The balls array holds the five playable colours; the
 * white, black and funny instances are outside it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball {

  public static final Ball GREENBALL = new Ball(Color.GREEN);

  public static final Ball YELLOWBALL = new Ball(Color.YELLOW);

  public static final Ball CYANBALL = new Ball(Color.CYAN);

  public static final Ball REDBALL = new Ball(Color.RED);

  public static final Ball PURPLEBALL = new Ball(Color.PURPLE);

  public static final Ball BLACKBALL = new Ball(Color.BLACK);

  public static final Ball WHITEBALL = new Ball(Color.WHITE);

  /**
   * Shares Color.WHITE with WHITEBALL, but balls are compared by instance, so the two stay
   * distinct.
   */
  public static final Ball FUNNYBALL = new Ball(Color.WHITE);

  public static final Ball balls[] = {
    GREENBALL, YELLOWBALL, CYANBALL, 
    REDBALL, PURPLEBALL,
  };

  public static final int DRAW2D = 0;

  public static final int IMAGE = 1;
  
  public static final int IMAGE_GLASS = 2;

  //GReen, yellwo, cyan, red, purple, black
  Color color;

  Image image;

  private Ball(Color c) {
    color = c;
  }

  public int getDiameter() {
    return 17;
  }

  /**
   * Tries the name as given, then with a leading slash; if both loads throw, image keeps whatever
   * it held before.
   */
  public void createImage(String imageFile) {

    if (null == imageFile) {
      image = null;
      return;
    }

    try {

      image = Image.createImage(imageFile);

    } catch (Exception e) {

      try {

        image = Image.createImage("/" + imageFile);
      } catch (Exception iioe) {
      }
    }
  }

  public void draw(Graphics g, int row, int col) {

    draw(g, row, col, getDiameter(), getDiameter());
  }

  /**
   * Without an image, a circle of diameter width - 2 sits at the cell's top-left: row 2, col 3 in
   * 17-pixel cells gives (51, 34), size 15, with a black outline except on white balls. An image
   * is centred at (59, 42).
   */
  public void draw(Graphics g, int row, int col, 
    int height, int width) {

    if (null == image) {

      int size = width - 2;

      g.setColor(color.getCode());
      g.fillArc(col * width, row * height, size, size, 0, 360);

      if (Color.WHITE != color) {

        g.setColor(Color.BLACK.getCode());
      }

      g.drawArc(col * width, row * height, size, size, 0, 360);

    } else {

      g.drawImage(image, col * width + width / 2,
        row * height + height / 2,
        Graphics.VCENTER | Graphics.HCENTER);
    }
  }

  /**
   * WHITEBALL gets an image only in IMAGE mode, FUNNYBALL in every mode; the result is always the
   * length of balls, 5.
   */
  public static int createBalls(int type) {

    switch (type) {

      case DRAW2D:

        GREENBALL.createImage(null);
        YELLOWBALL.createImage(null);
        CYANBALL.createImage(null);
        REDBALL.createImage(null);
        PURPLEBALL.createImage(null);
        break;

      case IMAGE:

        GREENBALL.createImage("green.jpg");
        YELLOWBALL.createImage("yellow.jpg");
        CYANBALL.createImage("cyan.jpg");
        REDBALL.createImage("red.jpg");
        PURPLEBALL.createImage("purple.jpg");
        WHITEBALL.createImage("white.jpg");
        break;

      case IMAGE_GLASS:

        GREENBALL.createImage("green-glass.jpg");
        YELLOWBALL.createImage("yellow-glass.jpg");
        CYANBALL.createImage("cyan-glass.jpg");
        REDBALL.createImage("red-glass.jpg");
        PURPLEBALL.createImage("purple-glass.jpg");
        break;
    }

    FUNNYBALL.createImage("funny.PNG");

    return balls.length;
  }
}
