/*
 * Provides integer angle arithmetic in which a full circle is 512 units (4 × HALF_TURN): sine and
 * cosine are read from a table of one quarter of the circle, and atan2 is found by binary search
 * of arcTable. It also gives an integer square root, helpers for scanning space- or
 * newline-separated words in a StringBuffer, little-endian int packing, and loading one image from
 * a packed resource file. All members are static, and none holds changing state.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Fixed-point trigonometry, integer square root, byte conversion,
 * text scanning and image loading helpers.
 */
class Util {
    /**
     * Spans one quarter of the circle: sine mirrors sineTable over four of these, so a full turn
     * is 512 units and half a turn is 256.
     */
    static final int HALF_TURN = 128;
    static final int[] sineTable = new int[] { 0, 2, 3, 5, 6, 8, 9,
	   11, 13, 14, 16, 17, 19, 20, 22, 23, 25, 27, 28, 30, 31, 33,
	   34, 36, 37, 39, 40, 42, 43, 45, 46, 48, 49, 50, 52, 53, 55, 56, 58, 
	   59, 60, 62, 63, 64, 66, 67, 68, 70, 71, 72, 74, 75, 76, 78, 79, 80, 
	   81, 82, 84, 85, 86, 87, 88, 89, 91, 92, 93, 94, 95, 96, 97, 98, 99, 
	   100, 101, 102, 103, 104, 105, 106, 106, 107, 108, 109, 110, 111, 111, 
	   112, 113, 114, 114, 115, 116, 116, 117, 118, 118,119, 119, 120, 121, 
	   121, 122, 122, 122, 123, 123, 124, 124, 125, 125, 125, 126, 126, 126, 
	   126, 127, 127, 127, 127, 127, 128, 128, 128, 128, 128, 128, 128, 128
	   };

    /**
     * Read only by arcLookup: indices below HALF_TURN are searched for positive ratios and indices
     * above it for negative ones; the entry at HALF_TURN is never compared.
     */
    static final int[] arcTable =  new int[]{ 0, 2, 3, 5, 6, 8, 9,
    	11, 13, 14, 16, 17, 19, 21, 22, 24, 25, 27, 29, 30, 32, 34, 35,
    	37, 39, 41, 42, 44, 46, 48, 49, 51, 53, 55, 57, 59, 61, 62, 64,
    	66, 68, 70, 73, 75, 77, 79, 81, 83, 86, 88, 90, 93, 95, 97, 100,
    	102, 105, 108, 110, 113, 116, 119, 122, 125, 128, 131, 134, 138,
    	141, 145, 148, 152, 156, 160, 164, 168, 173, 177, 182, 187, 192,
    	197, 202, 208, 214, 220, 226, 233, 239, 247, 254, 262, 271, 279,
    	289, 299, 309, 320, 332, 344, 358, 372, 387, 404, 422, 441, 463,
    	486, 511, 539, 570, 605, 643, 687, 738, 796, 863, 942, 1038, 1154,
    	1300, 1486, 1735, 2083, 2605, 3475, 5214, 10430, Integer.MAX_VALUE,
    	-10430, -5214, -3475, -2605, -2083, -1735, -1486, -1300, -1154, -1038,
    	-942, -863, -796, -738, -687, -643, -605, -570, -539, -511, -486, -463,
   	    -441, -422, -404, -387, -372, -358, -344, -332, -320, -309, -299, -289,
   	    -279, -271, -262, -254, -247, -239, -233, -226, -220, -214, -208, -202,
   	    -197, -192, -187, -182, -177, -173, -168, -164, -160, -156, -152, -148,
   	    -145, -141, -138, -134, -131, -128, -125, -122, -119, -116, -113, -110,
   	    -108, -105, -102, -100, -97, -95, -93, -90, -88, -86, -83, -81, -79,
   	    -77, -75, -73, -70, -68, -66, -64, -62, -61, -59, -57, -55, -53, -51,
   	    -49, -48, -46, -44, -42, -41, -39, -37, -35, -34, -32, -30, -29, -27,
   	    -25, -24, -22, -21, -19, -17, -16, -14, -13, -11, -9, -8, -6, -5, -3,
   	    -2
   		};

    /**
     * Keeps the result in 0..511 as long as theta + diff is not below -512; for example theta 2
     * and diff -8 give (512 + 2 - 8) % 512 = 506.
     */
    public static int wrapAngle(int theta, int diff) {
		return (HALF_TURN*4 + theta + diff)%(HALF_TURN*4);
	}
    
    public static int sine(int a) {
		if (a<0)
			return sine(a + HALF_TURN*4);
		// Quarters: 0..128 is read forward, 128..256 backward, 256..384 negated forward and
		// 384..512 negated backward; for example sine(200) is sineTable[56].
		if (a<=HALF_TURN)
			return sineTable[a];
		if (a<= 2*HALF_TURN)
			return sineTable[2*HALF_TURN - a];
		if (a<= 3*HALF_TURN)
			return -sineTable[a - 2*HALF_TURN];
		if (a <= 4*HALF_TURN)
			return -sineTable[4*HALF_TURN - a];
		return sine(a - 4*HALF_TURN);
	}

	public static int cosine(int a) {
		return sine(a + HALF_TURN);
	}

	public static int atan2(int x, int y) {
		int a, data;
		if (x == 0)
			a = HALF_TURN;
		else if(y==0)
			a=0;
		else
		{
			// The ratio is scaled by HALF_TURN and truncated toward zero; zero x and zero y are
			// handled first, so this never divides by zero.
			data = (HALF_TURN*y/x);
		    a = arcLookup(data);
		}
		// Positive y, or zero y with positive x, moves the result on by half a turn: x 0 and y 5
		// give 128 + 256 = 384, and x 5 and y 0 give 256.
		if (y>0 || y == 0 && x > 0)
			a += 2*HALF_TURN;
		return a;
	}

	/** binary search of the tangent table */
	public static int arcLookup(int data) {
		int fromPoint, toPoint, guessPoint;
		fromPoint = 0;
		toPoint = HALF_TURN;
		guessPoint=HALF_TURN/2;
	
		// Ratios beyond the largest finite entries on either side are clamped to the indices next
		// to HALF_TURN.
		if (data>arcTable[HALF_TURN-1]) return HALF_TURN-1;
		if (data<arcTable[HALF_TURN+1]) return HALF_TURN+1;
		if (data<0)
		{
			fromPoint = HALF_TURN+1;
			toPoint = 2*HALF_TURN-1;
			guessPoint=3*HALF_TURN/2;
		}
		
		// When the ratio falls between two entries, the range closes to width 1 and guessPoint
		// ends on its lower index; an exact match collapses the range onto that index.
		while (toPoint-fromPoint>1)
		{
			if (data>arcTable[guessPoint])
			{
				fromPoint = guessPoint;
				guessPoint=(fromPoint + toPoint)>>1;
			}
			else if (data<arcTable[guessPoint])
			{
				toPoint = guessPoint;
				guessPoint=(fromPoint + toPoint)>>1;
			}
			else
			{
				toPoint = guessPoint;
				fromPoint = guessPoint;
			}
		}
		return guessPoint;
	
	}
	
	public static int abs(int i) {
		return i < 0 ? -i : i;
	}
	
	public static int sign(int i) {
		return i < 0 ? -1 : ( i > 0 ? 1 : 0);
	}

	/**
	 * Example: 500 and 10 are 490 apart directly, which is more than half a turn, so the result is
	 * 512 - 490 = 22.
	 */
	public static int angleDiff(int theta, int ftheta) {//Semicircle diff.
			int dt = abs(theta-ftheta);
			return dt > HALF_TURN*2 ? 4*HALF_TURN-dt : dt;
		}
	
	/**
	 * Finds the floor square root one bit at a time from 0x8000 down: 25600 gives 160, 24 gives 4,
	 * and a negative input gives 0.
	 */
	public static int isqrt(int n)
	{
		int mod2lsbnext;
		int lsb = 0x8000;
		int lsblp=15;
		int ans=0;
		do
		{
			// This equals (ans + lsb)^2 - ans^2, so n keeps what is left of the input after
			// subtracting ans squared.
			mod2lsbnext=((ans<<1)+lsb)<<lsblp--;
			if(n>=mod2lsbnext)
			{
				ans+=lsb;
				n-=mod2lsbnext;
			}
			lsb>>>=1; // unsigned shift, no sign extension
		} while (lsb != 0);
		return ans;
	}
	
	/** reads a word terminated by a space/newline, starting at begin;
	  * returns null when begin is past the end */

	public static String readLine(StringBuffer buffer, int begin) {
        if (begin >= buffer.length()) {
            return null ;
        }
        // The search starts one past begin, so the character at begin is kept even when it is a
        // separator: in "ab cd", begin 0 gives "ab" and begin 2 gives " cd".
        int j = begin ;
        do {
            j++ ;
            if (j >= buffer.length()) {
                break ;
            }
        } while ((buffer.charAt(j) != ' ')
            && (buffer.charAt(j) != '\n')) ;
        char[] nameChars = new char[j - begin] ;
        buffer.getChars(begin, j, nameChars, 0) ;
        return new String(nameChars) ;
    }

    /** are we at the break in the lines,
      * newline characters in the input
      *  */

    public static boolean isNewline(StringBuffer buffer,
                                             int i) {
        if (i < buffer.length()) {
            return buffer.charAt(i) == '\n' ;
        }
        return false ;
    }
	
	/**
	 * Stores the least significant byte first: 0x01020304 becomes {4, 3, 2, 1}, and fromBytes
	 * reverses this.
	 */
	public static byte[] toBytes(int i)
	{
	  byte[] bytes = new byte[4];
	  bytes[0] = (byte) (i & 0xff);
	  bytes[1] = (byte) (i >>> 8 & 0xff);
	  bytes[2] = (byte) (i >>> 16 & 0xff);
	  bytes[3] = (byte) (i >>> 24 & 0xff);
	  return bytes;
	}
	
	 public static int fromBytes(byte[] bytes) {
		// Arrays shorter than 4 give 0, and bytes past the fourth are ignored.
		if (bytes.length < 4) { return 0; }
		int i=0;
	     i |= bytes[0] & 0xff;
	     i |= (bytes[1] & 0xff) << 8;
	     i |= (bytes[2] & 0xff) << 16;
	     i |= (bytes[3] & 0xff) << 24;
	     return i ;
	 }
	 
	/** loads image n from the packed image file, whose header holds
	  * an offset and a length for each of the 19 images */
	public static Image loadImage(int n) throws IOException
     {
	    String f = "/images.dat";
	
		Image im;
		DataInputStream dis ;
		InputStream is;
		is = f.getClass().getResourceAsStream(f);
		dis = new DataInputStream(is);
		// Each header entry is 8 bytes, an int offset then an int length, read big-endian by
		// DataInputStream; running out of data throws EOFException.
		if (dis.skipBytes(8*n) != 8*n) throw new EOFException();
		
		int offset = dis.readInt();
		int length = dis.readInt();
	
		// Skips the rest of the 19-entry header and then offset more bytes, so offsets count from
		// the end of the header: n 6 reads its entry at byte 48 and its data at 152 + offset.
		int skip = 8*(19-n-1)+offset;
		if (dis.skipBytes(skip) != skip) throw new EOFException();
		byte[] b = new byte[length];
		// readFully reads until b is full, or throws at the end of the file.
		dis.readFully(b);
		is.close();
		System.gc();
		im = Image.createImage(b, 0, b.length);
		System.gc();
		return im;
     }

}
