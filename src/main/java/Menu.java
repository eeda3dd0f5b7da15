/*
 * A full-screen menu that fills an optional background, paints its static Drawables, and then
 * paints one Drawable group for each selectable entry. The entry at currentIndex uses its
 * alternate group. Arrow keys move the selection with wrap-around, and fire or the soft keys send
 * the registered OK or back Command to the listener. frameSets and altFrameSets are parallel
 * Vectors indexed by entry, and each add method appends to both and returns the new entry's index.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class Menu extends FullCanvas {
	CommandListener commandListener;

	Command okCommand, backCommand;

	Display display;

	Vector frames, frameSets, altFrameSets;

	int currentIndex, backgroundColor;

	/**
	 * Each item is wrapped in a one-element group; selectedItems must be at least as long as
	 * selectableItems, because it is read at the same index.
	 */
	public Menu(Drawable[] staticItems, Drawable[] selectableItems,
			Drawable[] selectedItems, int color) {
		frames = new Vector(staticItems.length);
		for (int i = 0, j = staticItems.length; i < j; i++)
			frames.addElement(staticItems[i]);
		frameSets = new Vector(selectableItems.length);
		altFrameSets = new Vector(selectedItems.length);
		for (int i = 0, j = selectableItems.length; i < j; i++) {
			frameSets.addElement(new Drawable[] { selectableItems[i] });
			altFrameSets.addElement(new Drawable[] { selectedItems[i] });
		}
		backgroundColor = color;
		currentIndex = 0;
	}

	public Menu(Drawable[] staticItems, Drawable[][] selectableGroups,
			Drawable[][] selectedGroups, int color) {
		frames = new Vector(staticItems.length);
		for (int i = 0, j = staticItems.length; i < j; i++)
			frames.addElement(staticItems[i]);
		frameSets = new Vector(selectableGroups.length);
		altFrameSets = new Vector(selectedGroups.length);
		for (int i = 0, j = selectableGroups.length; i < j; i++) {
			frameSets.addElement(selectableGroups[i]);
			altFrameSets.addElement(selectedGroups[i]);
		}
		backgroundColor = color;
		currentIndex = 0;
	}

	protected void showNotify() {
	}

	public void paint(Graphics g) {
		// A color of -1 skips the fill, so whatever is underneath shows through the 128 by 128
		// area.
		if (backgroundColor != -1) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, 128, 128);
		}
		for (int i = 0, j = frames.size(); i < j; i++)
			((Drawable) frames.elementAt(i)).paint(g);
		for (int i = 0, j = getFrameSetCount(); i < j; i++) {
			Drawable[] set;
			// Only the entry at currentIndex paints its selected group; an index outside the range
			// highlights nothing.
			if (i == currentIndex) {
				set = (Drawable[]) altFrameSets.elementAt(i);
			} else {
				set = (Drawable[]) frameSets.elementAt(i);
			}
			for (int k = 0, l = set.length; k < l; k++) {
				set[k].paint(g);
			}
		}
	}

	protected void keyPressed(int key) {
		int action = getGameAction(key);
		// fire or the left soft key (-6) triggers okCommand, the right soft key (-7) backCommand
		if ((action == FIRE || key == -6) && commandListener != null
				&& okCommand != null) {
			commandListener.commandAction(okCommand, this);
			return;
		}
		if (commandListener != null && backCommand != null
				&& key == -7) {
			commandListener.commandAction(backCommand, this);
			return;
		}
		switch (action) {
		case UP:
		case LEFT:
			// Moving up from entry 0 wraps to the last entry; for example, with 3 entries it goes
			// to 2. With no entries it gives -1.
			if (currentIndex > 0)
				currentIndex--;
			else
				currentIndex = getFrameSetCount() - 1;
			break;
		case DOWN:
		case RIGHT:
			// Moving down from the last entry wraps back to 0, as it also does from any index at
			// or past the last.
			if (currentIndex < getFrameSetCount() - 1)
				currentIndex++;
			else
				currentIndex = 0;
			break;
		default:
			break;
		}
		// The repaint runs for every key that reaches here, even ones that change nothing.
		repaint(0, 0, 128, 128);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int addFrameSetPair(Drawable[] set, Drawable[] alt) {
		frameSets.addElement(set);
		altFrameSets.addElement(alt);
		return getFrameSetCount() - 1;
	}

	public int addFramePair(Drawable set, Drawable alt) {
		frameSets.addElement(new Drawable[] { set });
		altFrameSets.addElement(new Drawable[] { alt });
		return getFrameSetCount() - 1;
	}

	public void addFrame(Drawable frame) {
		frames.addElement(frame);
	}

	public void addFrames(Drawable[] all) {
		for (int i = 0, j = all.length; i < j; i++)
			frames.addElement(all[i]);
	}

	public void setCurrentIndex(int i) {
		currentIndex = i;
	}

	public int getFrameSetCount() {
		return frameSets.size();
	}

	public void addCommand(Command cmd) {
		// Only BACK or CANCEL and OK types are kept, and a later command of the same kind replaces
		// the earlier one; other types are ignored.
		switch (cmd.getCommandType()) {
		case Command.BACK:
		case Command.CANCEL:
			backCommand = cmd;
			break;
		case Command.OK:
			okCommand = cmd;
			break;
		}
	}

	public void setCommandListener(CommandListener cl) {
		commandListener = cl;
	}
}
