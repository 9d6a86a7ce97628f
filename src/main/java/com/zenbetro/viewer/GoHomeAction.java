/*
 * Swing action that sends a Locatable back to its home location, bound to Alt+Home.
 */
package com.zenbetro.viewer;

import com.zenbetro.ui.ObjectFilter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class GoHomeAction extends NavigationAction implements ObjectFilter {
   
   public GoHomeAction(Locatable locatable, String label) {
      this(locatable, label, null);
   }
   
   public GoHomeAction(Locatable locatable, String label, Icon icon) {
      super(locatable, label, icon);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.ALT_MASK));
   }

   /**
    * Ignores the object it is given and accepts only while the Locatable reports that going home
    * is possible.
    */
   public boolean accept(Object object) {
      return locatable.canGoHome();
   }

   public void actionPerformed(ActionEvent ae) {
      locatable.goHome();
   }
}
