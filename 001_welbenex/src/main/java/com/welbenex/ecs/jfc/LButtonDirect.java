/*
 * Button with 2-pixel margins that swallows Tab key events instead of passing them on, and
 * installs a fresh LButtonUI whenever its look and feel is updated.
 */
package com.welbenex.ecs.jfc;

import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

class LButtonDirect extends JButton {
  public LButtonDirect() {
    super();
    setMargin(new Insets(2,2,2,2));
  }
  // Consume Tab so that focus does not leave the button
  protected void processComponentKeyEvent(KeyEvent evt) {
    if (evt.getKeyCode()==KeyEvent.VK_TAB)
      evt.consume();
    else
      super.processComponentKeyEvent(evt);
  }
  public boolean isManagingFocus() {
	return true;
  }

  public void updateUI() { 
    setUI(new LButtonUI());
  }
}
