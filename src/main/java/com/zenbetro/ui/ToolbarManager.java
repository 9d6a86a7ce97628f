/*
 * Fills a toolbar from an array of actions and later sets their enabled state against a given
 * object. Null entries become separators, and an action with an accelerator key has that key bound
 * for the whole window. Calling update asks each action that is also an ObjectFilter whether it
 * should be enabled.
 */
package com.zenbetro.ui;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ToolbarManager implements Updateable {

   protected Action[] actions;

   public ToolbarManager(JToolBar toolBar, Action[] actions) {
      this.actions = actions;
      for (int i = 0; i < actions.length; i++) {
         if (actions[i] == null) {
            toolBar.addSeparator();
            continue;
         }
         toolBar.add(actions[i]);
         KeyStroke keyStroke = (KeyStroke)actions[i].getValue(Action.ACCELERATOR_KEY);
         if (keyStroke != null) {
            // WHEN_IN_FOCUSED_WINDOW lets the key fire while any component in the window has
            // focus; the action object itself serves as the action-map key.
            toolBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actions[i]);
            toolBar.getActionMap().put(actions[i], actions[i]);
         }
      }
   }

   public void update(Object object) {
      for (int i = 0; i < actions.length; i++) {
         // Null separators and actions that are not filters keep their enabled state.
         if (actions[i] instanceof ObjectFilter) {
            actions[i].setEnabled(((ObjectFilter)actions[i]).accept(object));
         }
      }
   }
}
