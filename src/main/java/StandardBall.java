/**
 * A TextUtil ball whose image index depends on its type: TYPE_A gives 2, TYPE_C gives 7, and
 * TYPE_B or any other value gives 0.
 */
class StandardBall extends TextUtil {
	static final int TYPE_A = 1;

	static final int TYPE_B = 2;

	static final int TYPE_C = 4;

	int type;

	public StandardBall(int x, int y, int t) {
		super(x, y);
		type = t;
		frame = typeToImage(type);
	}

	public static int typeToImage(int type) {
		int state;
		switch (type) {
		case TYPE_A:
			state = 2;
			break;
		case TYPE_B:
			state = 0;
			break;
		case TYPE_C:
			state = 7;
			break;
		default:
			state = 0;
			break;
		}
		return state;
	}
}
