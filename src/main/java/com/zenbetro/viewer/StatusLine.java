/*
 * A JLabel for a status bar that fits a prefix and a location string into the width of a parent
 * component, trimming the location from the left and marking the cut with an ellipsis. A resize
 * listener on the parent records its size and replays the last two-argument text, so the fitting
 * is redone whenever the parent changes width. While switched off, every setText call is ignored.
 */
package com.zenbetro.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class StatusLine extends JLabel {

   /**
    * Inserted between prefix and text when truncated, and always counted in the measured width, so
    * the fit is tested as if an ellipsis were shown.
    */
   public final static String replacement = "...";
   
   private String none = "none";

   private Component parent;
   
   private boolean isOn = true;

   /**
    * Parent size filled in by the resize listener; its width stays 0 until the first resize event,
    * and truncation is skipped until then.
    */
   Dimension size = new Dimension();
   
   /**
    * The raw arguments of the last two-argument setText, before null or empty values are replaced,
    * so a resize can refit from the untruncated text.
    */
   String lastPrefix;
   String lastText;

   /**
    * Replays the last text only if it was non-empty; text set through the one-argument setText is
    * not refitted.
    */
   private ComponentListener listener = new ComponentAdapter() {
      public void componentResized(ComponentEvent ce) {
         ce.getComponent().getSize(size);
         if (lastText != null && lastText.length() > 0) {
            setText(lastPrefix, lastText);
         }
      }
   };
   
   public StatusLine(String text) {
      super(text);
   }
   
   public void setNoneLabel(String none) {
      if (none != null && none.length() > 0) {
         this.none = none; 
      }
   }

   public void setParent(Component parent) {
      // Moves the listener from the old parent to the new one; passing the current parent again
      // neither removes nor adds it, so it is registered once.
      if (this.parent != null && !this.parent.equals(parent)) {
         this.parent.removeComponentListener(listener);
      }
      if (parent != null && !parent.equals(this.parent)) {
         parent.addComponentListener(listener);
      }
      this.parent = parent;
   }

   public void switchOn() {
      isOn = true;
   }
   
   public void switchOff() {
      // Cleared before the flag is lowered, because setText is a no-op once the line is off.
      setText("");
      isOn = false;
   }
   
   public boolean isOn() {
      return isOn;
   }

   public void setText(String text) {
      if (isOn()) {
         super.setText(text);
      }
   }

   public void setText(String prefix, String text) {
      if (!isOn()) {
         return;
      }
      // Recorded before substitution, so the resize replay starts from the caller's strings.
      lastPrefix = prefix;
      lastText = text;
      if (prefix == null) {
         prefix = "";
      }
      if (text == null || text.length() == 0) {
         text = none;
      }
      // Measures with the look-and-feel's default label font, not with this label's own font.
      Font font = UIManager.getFont("Label.font");
      FontMetrics labelFontMetrics = getFontMetrics(font);
      boolean labelIsTruncated = false;
      if (size.getWidth() > 0) {
         // Drop leading path segments, then leading characters, until the text fits
         while (true) {
            // The three trailing spaces act as extra slack; the insets are added so the border
            // counts against the parent width.
            Rectangle2D rect = labelFontMetrics.getStringBounds(prefix + replacement + text + "   ", getGraphics());
            if (rect.getWidth() + getInsets().left + getInsets().right > size.getWidth()) {
               // A slash counts only if it is not the last character; for example
               // "docs/api/index.html" becomes "api/index.html", then "index.html".
               int index = text.indexOf("/");
               if (index > -1 && index < text.length()-1) {
                  text = text.substring(index+1);
                  labelIsTruncated = true;
               } else if (text.length() > 5) {
                  text = text.substring(5);
                  labelIsTruncated = true;
               } else {
                  break;
               }
            } else {
               break;
            }
         } 
      }
      // The ellipsis appears only after at least one cut, even though the measurement always
      // included it.
      super.setText(prefix + (labelIsTruncated ? replacement : "") + text);
   }
}
