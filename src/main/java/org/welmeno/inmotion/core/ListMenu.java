package org.welmeno.inmotion.core;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Implicit list that shows the given items plus a trailing entry whose selection opens a detail
 * form.
 */
public class ListMenu extends List implements CommandListener {
	private Command detailCommand;
	private Command selectCommand;
	private Command backCommand;
	
	private int backIndex;
	
	private Form detailForm;

	// Constructor
	public ListMenu(String text007, String text010, String text004, String text005, String[] menuItems, String text009, String bundle) {
		super(LocalizedBundle.getString(bundle, text010), Choice.IMPLICIT);

		int i = 0;

		// After the loop i equals menuItems.length, the index of the entry appended next.
		for (i = 0; i < menuItems.length; i++) {
			append(LocalizedBundle.getString(bundle, menuItems[i]), null);
		}

		append(LocalizedBundle.getString(bundle, text009), null);
		// E.g. three menu items put the extra entry, and backIndex, at index 3.
		this.backIndex = i;

		setCommandListener(this);

		detailCommand = new Command(LocalizedBundle.getString(bundle, text005), Command.BACK, 2);
		selectCommand = new Command(LocalizedBundle.getString(bundle, text004), Command.OK, 1);
		// The empty-label command is matched in commandAction and causes no action at all.
		backCommand = new Command("", Command.SCREEN, 1);

		addCommand(selectCommand);
		addCommand(detailCommand);

		detailForm = new Form(LocalizedBundle.getString(bundle, text009));
		detailForm.append(new StringItem(null, LocalizedBundle.getString(bundle, text007)));

		detailForm.addCommand(backCommand);
		detailForm.addCommand(new Command(LocalizedBundle.getString(bundle, text005), Command.BACK, 2));
		detailForm.setCommandListener(this);		
	}

	protected void selectItem() {		
		// Indices below backIndex are passed straight to the screen manager as menu positions.
		if (getSelectedIndex() == backIndex) {
			BaseMIDlet.getDisplay().setCurrent(detailForm);
		} else {
			ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getBundleName());
			manager.handleSelection(getSelectedIndex());
		}
	}
	
	// CommandListener methods
	public void commandAction(Command cmd, Displayable disp) {
		cmd.getLabel();
		
		if (cmd == detailCommand) {
			// Show the main screen
			ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getBundleName());
			manager.showScreen(ScreenManager.SCREEN_MAIN);
		} else if (cmd == selectCommand || cmd == List.SELECT_COMMAND) {
			selectItem();
		} else if (cmd != backCommand) {
			BaseMIDlet.getDisplay().setCurrent(this);
		}
	}
	
	/**
	 * Must stay equal to the position of the trailing entry or selection routing breaks.
	 */
	public void setBackIndex(int backIndex) {
		this.backIndex = backIndex;
	}
}
