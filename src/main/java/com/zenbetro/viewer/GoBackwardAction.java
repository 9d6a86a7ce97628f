/*
 * Moves the locatable back one step on Alt+Left, and is enabled only while the locatable reports
 * it can go backward.
 */
package com.zenbetro.viewer;

import com.zenbetro.ui.ObjectFilter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class GoBackwardAction extends NavigationAction implements ObjectFilter {

   public GoBackwardAction(Locatable locatable, String label, Icon icon) {
      super(locatable, label, icon);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK));
   }

   public boolean accept(Object object) {
      return locatable.canGoBackward();
   }

   public void actionPerformed(ActionEvent ae) {
      locatable.goBackward();
   }
}
