/*
 * Base Swing action for navigation commands: it holds the Locatable that subclasses act on and
 * uses the label as tooltip; a null Locatable fails with IllegalArgumentException.
 */
package com.zenbetro.viewer;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class NavigationAction extends AbstractAction {

   protected Locatable locatable;

   public NavigationAction(Locatable locatable, String label) {
      this(locatable, label, null);
   }
   
   public NavigationAction(Locatable locatable, String label, Icon icon) {
      super(label, icon);
      putValue(SHORT_DESCRIPTION, label);
      if (locatable == null) {
         throw new IllegalArgumentException("Locatable is null.");
      }
      this.locatable = locatable;
   }

}
