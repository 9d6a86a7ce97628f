/*
 * Action that copies the text component's current selection to the system clipboard; its label
 * also serves as tooltip text.
 */
package com.zenbetro.viewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.text.JTextComponent;

public class CopyAction extends AbstractAction {

   protected JTextComponent textComponent;

   public CopyAction(JTextComponent textComponent, String label, Icon icon) {
      super(label, icon);
      putValue(SHORT_DESCRIPTION, label);
      this.textComponent = textComponent;
   }

   public void actionPerformed(ActionEvent ae) {
      textComponent.copy();
   }
}
