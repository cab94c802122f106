/*
 * Builds a localized implicit list whose entries are the given menu items in order, followed by
 * one extra entry that opens a fixed text form. Choosing the extra entry shows that form. Choosing
 * any other entry hands its index to the shared screen manager, and Back returns to the manager's
 * main screen. The detail form also uses this list as its listener, so its own back command brings
 * the user back here.
 */
package org.welmeno.inmotion.core;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class ListMenu extends List implements CommandListener {
	private Command backCommand;
	private Command selectCommand;
	private Command emptyCommand;
	
	private int detailIndex;
	
	private Form detailForm;

	// Constructor
	public ListMenu(String detailTextKey, String titleKey, String selectKey, String backKey, String[] menuItems, String detailKey, String bundle) {
		super(LocalizedBundle.getString(bundle, titleKey), Choice.IMPLICIT);

		int i = 0;

		for (i = 0; i < menuItems.length; i++) {
			append(LocalizedBundle.getString(bundle, menuItems[i]), null);
		}

		append(LocalizedBundle.getString(bundle, detailKey), null);
		// E.g. three menu items put the extra entry, and detailIndex, at index 3.
		this.detailIndex = i;

		setCommandListener(this);

		backCommand = new Command(LocalizedBundle.getString(bundle, backKey), Command.BACK, 2);
		selectCommand = new Command(LocalizedBundle.getString(bundle, selectKey), Command.OK, 1);
		// Label-less command added to the detail form; commandAction matches no branch for it, so
		// choosing it does nothing.
		emptyCommand = new Command("", Command.SCREEN, 1);

		addCommand(selectCommand);
		addCommand(backCommand);

		detailForm = new Form(LocalizedBundle.getString(bundle, detailKey));
		detailForm.append(new StringItem(null, LocalizedBundle.getString(bundle, detailTextKey)));

		detailForm.addCommand(emptyCommand);
		// This is a separate Command object from backCommand, so commandAction falls to its last
		// branch and shows this list rather than the main screen.
		detailForm.addCommand(new Command(LocalizedBundle.getString(bundle, backKey), Command.BACK, 2));
		detailForm.setCommandListener(this);		
	}

	protected void selectItem() {		
		// Indices below detailIndex are passed straight to the screen manager as menu positions.
		if (getSelectedIndex() == detailIndex) {
			BaseMIDlet.getDisplay().setCurrent(detailForm);
		} else {
			ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
			manager.handleSelection(getSelectedIndex());
		}
	}
	
	// CommandListener methods
	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == backCommand) {
			// Show the main screen
			ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
			manager.showScreen(ScreenManager.SCREEN_MAIN);
		} else if (cmd == selectCommand || cmd == List.SELECT_COMMAND) {
			// List.SELECT_COMMAND arrives when an item of an IMPLICIT list is activated directly,
			// so it is handled the same as the select softkey.
			selectItem();
		} else if (cmd != emptyCommand) {
			BaseMIDlet.getDisplay().setCurrent(this);
		}
	}
	
	public void setDetailIndex(int detailIndex) {
		this.detailIndex = detailIndex;
	}
}
