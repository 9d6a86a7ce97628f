/*
 * Shows the manager's popup menu at the pointer whenever a mouse press or release is the
 * platform's popup trigger.
 */
package com.zenbetro.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DefaultPopupListener extends MouseAdapter {

   protected PopupManager popupManager;

   public DefaultPopupListener(PopupManager popupManager) {
      this.popupManager = popupManager;
   }

   public void mousePressed(MouseEvent me) {
      showPopup(me);
   }

   public void mouseReleased(MouseEvent me) {
      showPopup(me);
   }

   /**
    * Both press and release come here because platforms differ on which of the two events is
    * flagged as the popup trigger.
    */
   protected void showPopup(MouseEvent me) {
      if (me.isPopupTrigger()) {
         popupManager.getPopupMenu().show(me.getComponent(), me.getX(), me.getY());
      }
   }
}
