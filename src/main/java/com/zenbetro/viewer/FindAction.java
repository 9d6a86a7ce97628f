/*
 * Runs a case-insensitive search over a text component. An instance built without a partner
 * prompts for a term, stores it and calls its Updateable so filters can re-enable the find-next
 * action. It then selects the next match after the current selection, wrapping around. An instance
 * built with a partner FindAction repeats that partner's last search.
 */
package com.zenbetro.viewer;

import com.zenbetro.ui.ObjectFilter;
import com.zenbetro.ui.Updateable;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class FindAction extends AbstractAction implements ObjectFilter {

   protected Component parent;

   protected JTextComponent textComponent;

   /**
    * Non-null makes this a find-next action that delegates to this partner.
    */
   protected FindAction find;

   protected String text;

   protected Updateable updateable;

   public FindAction(Component parent, JTextComponent textComponent, String label, Icon icon) {
      this(parent, textComponent, label, icon, null);
   }

   public FindAction(Component parent, JTextComponent textComponent, String label, Icon icon, FindAction find) {
      super(label, icon);
      putValue(SHORT_DESCRIPTION, label);
      this.parent = parent;
      this.textComponent = textComponent;
      this.find = find;
   }

   public void setUpdateable(Updateable updateable) {
      this.updateable = updateable;
   }

   public boolean accept(Object object) {
      // A find-next action is enabled only once its partner holds a term; a prompting action
      // always is.
      return find == null || find.text != null;
   }

   public void actionPerformed(ActionEvent ae) {
      if (find != null) {
         find.findNext();
         return;
      }
      // The previous term pre-fills the dialog; cancel (null) or an empty answer leaves term and
      // selection unchanged.
      String input = JOptionPane.showInputDialog(parent, getValue(NAME), text);
      if (input == null || input.length() == 0) {
         return;
      }
      text = input;
      if (updateable != null) {
         updateable.update(this);
      }
      findNext();
   }

   protected void findNext() {
      Document document = textComponent.getDocument();
      String content;
      try {
         content = document.getText(0, document.getLength());
      } catch (BadLocationException e) {
         return;
      }
      // Starting at the selection end moves past the current match; the modulo wraps, e.g. length
      // 40, start 35, i 10 gives index 5.
      int start = textComponent.getSelectionEnd();
      for (int i = 0; i < content.length(); i++) {
         int index = (start + i) % content.length();
         if (content.regionMatches(true, index, text, 0, text.length())) {
            textComponent.select(index, index + text.length());
            textComponent.requestFocus();
            return;
         }
      }
      // No match anywhere, or empty content, beeps and keeps the selection.
      Toolkit.getDefaultToolkit().beep();
   }
}
