/**
 * Wraps a packed 0xRRGGBB integer for Graphics.setColor; Ball compares these shared constants by
 * reference, so new Color(0xFFFFFF) would not match WHITE.
 */
public class Color {

  public static final Color GREEN = new Color(0x00FF00);

  public static final Color YELLOW = new Color(0xFFFF00);

  //cyan
  public static final Color CYAN = new Color(0x0000FF);

  //red
  public static final Color RED = new Color(0xFF0000);

  //purple
  public static final Color PURPLE = new Color(0xFF00FF);

  public static final Color BLACK = new Color(0x000000);

  //White
  public static final Color WHITE = new Color(0xFFFFFF);

  //Grey
  public static final Color GREY = new Color(0xBEBEBE);

  private int m_code;

  public Color(int c) {

    m_code = c;
  }

  int getCode() {

    return m_code;
  }
}
