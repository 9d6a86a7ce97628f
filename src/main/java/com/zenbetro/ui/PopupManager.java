/*
 * Supplies the popup menu that a popup listener shows.
 */
package com.zenbetro.ui;

import javax.swing.JPopupMenu;

public interface PopupManager {

   JPopupMenu getPopupMenu();

}
