/*
 * Draws a clipped region of an image that is loaded once and shared. getImage loads an id through
 * Util.loadImage on the first request and returns the cached Image after that, from a table shared
 * by every instance; clearImages and removeImage drop entries so that they load again.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effects {

  int offsetX;
  int offsetY;
  int width;
  int height;
  int imageId;
  static Hashtable imageCache = new Hashtable();

  public Effects(int id, int x, int y) {
    offsetX = x;
    offsetY = y;
    width = -1;
    height = -1;
    imageId = id;
  }

  public Effects(int id, int x, int y, int w, int h) {
    offsetX = x;
    offsetY = y;
    width = w;
    height = h;
    imageId = id;
  }

  public void draw(Graphics g, int x, int y) {
    int originalClipX = g.getClipX();
    int originalClipY = g.getClipY();
    int originalClipW = g.getClipWidth();
    int originalClipH = g.getClipHeight();
    // A width or height of -1, as the three-argument constructor sets, leaves the caller's clip in
    // place, so the whole image is drawn.
    if (height != -1 && width != -1) {
      g.setClip(x, y, width, height);
    }
    try {
      // The image is shifted by the offsets so that its point offsetX, offsetY lands at x, y.
      g.drawImage(
        getImage(imageId), x - offsetX, y - offsetY,
        Graphics.TOP | Graphics.LEFT);
    } catch (IOException e) {
      System.out.println(e);
    }
    g.setClip(originalClipX, originalClipY, originalClipW, originalClipH);
  }

  public static Image getImage(int index) throws IOException {
    Integer key = new Integer(index);
    Image image = (Image)imageCache.get(key);
    if (image == null) {
      image = Util.loadImage(index);
      imageCache.put(key, image);
    }
    return image;
  }

  public static void clearImages() {
    imageCache.clear();
  }

  public static void removeImage(int index) {
    Integer key = new Integer(index);
    imageCache.remove(key);
  }
}
