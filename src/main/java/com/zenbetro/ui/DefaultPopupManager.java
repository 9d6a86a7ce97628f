/*
 * Builds one popup menu from an array of actions in the constructor and returns that same menu on
 * every request.
 */
package com.zenbetro.ui;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class DefaultPopupManager implements PopupManager {

   protected JPopupMenu popupMenu = new JPopupMenu();

   public DefaultPopupManager(Action[] actions) {
      // A null entry becomes a separator, so {copy, null, find} gives two items split by a line.
      for (int i = 0; i < actions.length; i++) {
         if (actions[i] == null) {
            popupMenu.addSeparator();
         } else {
            popupMenu.add(actions[i]);
         }
      }
   }

   public JPopupMenu getPopupMenu() {
      return popupMenu;
   }
}
