/*
 * Swing tests for SimpleViewer that write small HTML pages to a temporary folder and open the
 * viewer on the event dispatch thread. They drive it with synthetic hyperlink, key and mouse
 * events, toolbar and popup clicks, and the find dialog. A semaphore counts "page" property
 * changes so awaitPage can block until a load finishes. An empty invokeAndWait afterwards lets
 * queued UI work settle before assertions read the status line, the selection or the action
 * states.
 */
package com.zenbetro.viewer.html;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleViewerTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   SimpleViewer viewer;
   /**
    * Starts with no permits; each "page" change on the editor pane adds one and awaitPage takes
    * one.
    */
   Semaphore pages = new Semaphore(0);
   String a, b;

   @Before
   public void writePages() throws Exception {
      // Page a holds "Hello" and "hello" plus a link to b, serving the find, copy and link tests.
      a = page("a.html", "<html><body>Hello world, <a href=\"b.html\">go to b</a>, hello again.</body></html>");
      b = page("b.html", "<html><body>Page b</body></html>");
   }

   @After
   public void close() throws Exception {
      // Disposed on the EDT so no test's window lingers into the next.
      onEdt(() -> viewer.dispose());
   }

   String page(String name, String html) throws Exception {
      File file = folder.newFile(name);
      Files.write(file.toPath(), html.getBytes("UTF-8"));
      return file.getPath();
   }

   void open(String docUrl, String title, String aboutDocUrl, JPanel banner) throws Exception {
      onEdt(() -> {
         viewer = new SimpleViewer(docUrl, title, aboutDocUrl, banner);
         viewer.editorPane.addPropertyChangeListener("page", e -> pages.release());
         viewer.setVisible(true);
      });
      awaitPage();
   }

   void awaitPage() throws Exception {
      // Waits up to ten seconds for one load; the empty EDT task then flushes events that load
      // queued.
      assertTrue("page loaded", pages.tryAcquire(10, TimeUnit.SECONDS));
      onEdt(() -> {});
   }

   void onEdt(Runnable runnable) throws Exception {
      SwingUtilities.invokeAndWait(runnable);
   }

   void click(Container container, Action action) throws Exception {
      for (Component component : container.getComponents()) {
         if (component instanceof AbstractButton && ((AbstractButton)component).getAction() == action) {
            // invokeLater, not invokeAndWait, because a click may open the modal find dialog and
            // block; the empty task still runs since a modal dialog keeps dispatching events.
            SwingUtilities.invokeLater(() -> ((AbstractButton)component).doClick());
            onEdt(() -> {});
            return;
         }
      }
      // Only direct children are searched, so a button nested in a sub-container is not found.
      fail("no button for " + action.getValue(Action.NAME));
   }

   void link(HyperlinkEvent.EventType type, String path) throws Exception {
      // Uses the file URL of the path, the same form a real link in page a resolves to.
      URL url = new File(path).toURI().toURL();
      onEdt(() -> viewer.editorPane.fireHyperlinkUpdate(new HyperlinkEvent(viewer.editorPane, type, url)));
   }

   String text() throws Exception {
      return viewer.editorPane.getDocument().getText(0, viewer.editorPane.getDocument().getLength());
   }

   <T extends Component> T find(Container container, Class<T> type, String text) {
      for (Component component : container.getComponents()) {
         // Whenever text is given, the component is cast to AbstractButton, so text lookups suit
         // button types only.
         if (type.isInstance(component) && (text == null || text.equals(((AbstractButton)component).getText()))) {
            return type.cast(component);
         }
         // Depth-first, returning the first match in component order.
         T found = component instanceof Container ? find((Container)component, type, text) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   /**
    * Opens the find prompt, types the text and presses the button whose label is the look-and-feel
    * string for buttonKey, such as OK or Cancel.
    */
   void answerFind(String text, String buttonKey) throws Exception {
      click(viewer.toolBar, viewer.findAction);
      // The first showing JDialog is taken as the find prompt.
      for (Window window : Window.getWindows()) {
         if (window instanceof JDialog && window.isShowing()) {
            onEdt(() -> {
               find(window, JTextField.class, null).setText(text);
               find(window, AbstractButton.class, UIManager.getString(buttonKey)).doClick();
            });
            onEdt(() -> {});
            return;
         }
      }
      fail("no find dialog");
   }

   @Test
   public void opensFileWithTitleBannerAndLocation() throws Exception {
      JPanel banner = new JPanel();
      open(a, "My help", null, banner);
      assertTrue(text().contains("Hello world"));
      assertEquals("My help", viewer.getTitle());
      assertEquals(a, viewer.statusLine.getText());
      // The banner sits directly in mainPane; with no about document no about button exists.
      assertSame(viewer.mainPane, banner.getParent());
      assertNull(viewer.aboutButton);
   }

   @Test
   public void opensUrlAndClassPathResourceAndReportsWhatItCannotLoad() throws Exception {
      String url = new File(b).toURI().toURL().toString();
      open(url, null, null, null);
      // With a null title the default title is used.
      assertEquals("Help Viewer", viewer.getTitle());
      assertTrue(text().contains("Page b"));
      // A bare name that is not a file is expected to load from the class path.
      onEdt(() -> viewer.setLocation("classpath-page.html"));
      awaitPage();
      assertTrue(text().contains("From the class path"));
      // No awaitPage: a failed load fires no page change, reports on the status line and keeps the
      // current location.
      onEdt(() -> viewer.setLocation("missing.html"));
      assertEquals("Unable to load: missing.html", viewer.statusLine.getText());
      assertEquals("classpath-page.html", viewer.getCurrentLocation());
   }

   @Test
   public void followsLinkAndShowsItOnTheStatusLine() throws Exception {
      open(a, null, null, null);
      // Hovering shows the link target; leaving restores the current location.
      link(HyperlinkEvent.EventType.ENTERED, b);
      assertEquals("Link to: " + new File(b).toURI().toURL(), viewer.statusLine.getText());
      link(HyperlinkEvent.EventType.EXITED, b);
      assertEquals(a, viewer.statusLine.getText());
      link(HyperlinkEvent.EventType.ACTIVATED, b);
      awaitPage();
      assertTrue(text().contains("Page b"));
      assertTrue(viewer.goBackwardAction.isEnabled());
   }

   @Test
   public void frameLinkLoadsInItsFrame() throws Exception {
      String frames = page("frames.html", "<html><frameset cols=\"50%,50%\"><frame src=\"b.html\">"
            + "<frame src=\"a.html\" name=\"content\" id=\"content\"></frameset></html>");
      open(a, null, null, null);
      link(HyperlinkEvent.EventType.ACTIVATED, frames);
      awaitPage();
      HTMLDocument document = (HTMLDocument)viewer.editorPane.getDocument();
      Element frame = document.getElement("content");
      URL url = new File(b).toURI().toURL();
      // A frame-targeted activation is expected to change only that frame's src, not the viewer's
      // location.
      onEdt(() -> viewer.editorPane.fireHyperlinkUpdate(new HTMLFrameHyperlinkEvent(viewer.editorPane,
            HyperlinkEvent.EventType.ACTIVATED, url, frame, "content")));
      assertEquals(url.toString(), frame.getAttributes().getAttribute(HTML.Attribute.SRC));
      // getCurrentLocation returns a URL string here, so it is turned back into a file path to
      // compare.
      assertEquals(frames, new File(new URL(viewer.getCurrentLocation()).toURI()).getPath());
      assertFalse(viewer.goBackwardAction.isEnabled());
      assertFalse(viewer.goHomeAction.isEnabled());
   }

   @Test
   public void goesHomeBackAndForwardFromKeysToolbarAndPopup() throws Exception {
      open(a, null, null, null);
      // A fresh viewer on its home page has nowhere to navigate.
      assertFalse(viewer.goHomeAction.isEnabled() || viewer.goBackwardAction.isEnabled() || viewer.goForwardAction.isEnabled());
      link(HyperlinkEvent.EventType.ACTIVATED, b);
      awaitPage();
      // Alt+Left sent to the editor pane reaches the back action through the toolbar's window-wide
      // key binding.
      onEdt(() -> viewer.editorPane.dispatchEvent(new KeyEvent(viewer.editorPane, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
      awaitPage();
      assertEquals(a, viewer.getCurrentLocation());
      assertTrue(viewer.goForwardAction.isEnabled());
      // Back is off again because a was the first entry.
      assertFalse(viewer.goBackwardAction.isEnabled());

      click(viewer.toolBar, viewer.goForwardAction);
      awaitPage();
      assertTrue(viewer.getCurrentLocation().endsWith("b.html"));

      // The true argument marks this right-button press as the popup trigger, so the viewer's
      // popup menu opens.
      onEdt(() -> viewer.editorPane.dispatchEvent(new MouseEvent(viewer.editorPane, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)));
      assertTrue(viewer.popupManager.getPopupMenu().isVisible());
      click(viewer.popupManager.getPopupMenu(), viewer.goHomeAction);
      awaitPage();
      assertEquals(a, viewer.getCurrentLocation());
      // Going home from b counts as new navigation: forward is cleared and back becomes available.
      assertFalse(viewer.goForwardAction.isEnabled());
      assertTrue(viewer.goBackwardAction.isEnabled());
   }

   @Test
   public void copiesTheSelection() throws Exception {
      open(a, null, null, null);
      // Selecting five characters from here covers exactly "world".
      int start = text().indexOf("world");
      onEdt(() -> viewer.editorPane.select(start, start + 5));
      click(viewer.toolBar, viewer.copyAction);
      // Reads the real system clipboard, so this needs a desktop environment.
      assertEquals("world", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
   }

   @Test
   public void findsIgnoringCaseAndFindsNextGoingRound() throws Exception {
      open(a, null, null, null);
      String text = text().toLowerCase();
      assertFalse(viewer.findNextAction.isEnabled());
      answerFind("HELLO", "OptionPane.okButtonText");
      // "HELLO" matching "Hello" shows the search ignores case.
      assertEquals(text.indexOf("hello"), viewer.editorPane.getSelectionStart());
      assertEquals("Hello", viewer.editorPane.getSelectedText());
      assertTrue(viewer.findNextAction.isEnabled());
      // The next match after the first is the later "hello"; a second click wraps to the first.
      click(viewer.toolBar, viewer.findNextAction);
      assertEquals(text.lastIndexOf("hello"), viewer.editorPane.getSelectionStart());
      click(viewer.toolBar, viewer.findNextAction);
      assertEquals(text.indexOf("hello"), viewer.editorPane.getSelectionStart());
   }

   @Test
   public void findKeepsTheSelectionWhenNothingIsFoundOrItIsCancelled() throws Exception {
      open(a, null, null, null);
      answerFind("world", "OptionPane.okButtonText");
      // The term becomes "nowhere"; the failed search beeps and leaves "world" selected.
      answerFind("nowhere", "OptionPane.okButtonText");
      assertEquals("world", viewer.editorPane.getSelectedText());
      // Cancel keeps the stored term "nowhere", so the find-next below fails too and "world" stays
      // selected.
      answerFind("hello", "OptionPane.cancelButtonText");
      assertEquals("world", viewer.editorPane.getSelectedText());
      click(viewer.toolBar, viewer.findNextAction);
      assertEquals("world", viewer.editorPane.getSelectedText());
   }

   @Test
   public void aboutButtonOpensTheAboutDocument() throws Exception {
      open(a, null, b, null);
      // The about button is expected to be the last toolbar component.
      AbstractButton about = (AbstractButton)viewer.toolBar.getComponent(viewer.toolBar.getComponentCount() - 1);
      assertEquals("About", about.getToolTipText());
      onEdt(() -> about.doClick());
      awaitPage();
      assertEquals(b, viewer.getCurrentLocation());
      assertTrue(viewer.goBackwardAction.isEnabled());
   }

   @Test
   public void statusLineCutsLongLocationsAndCanBeSwitchedOff() throws Exception {
      // The name is too long for a 250-pixel-wide window, so the status line must shorten it.
      String deep = page("a-page-with-a-rather-long-name-that-will-not-fit.html", "Deep");
      open(deep, null, null, null);
      onEdt(() -> {
         viewer.setSize(250, 300);
         viewer.validate();
      });
      onEdt(() -> {});
      String shown = viewer.statusLine.getText();
      // Shortened text is "..." followed by the tail of the path.
      assertTrue(shown, shown.startsWith("..."));
      assertTrue(deep.endsWith(shown.substring(3)));
      onEdt(() -> viewer.statusLineOff());
      link(HyperlinkEvent.EventType.ENTERED, b);
      // While the status line is off, hovering a link leaves it blank.
      assertEquals("", viewer.statusLine.getText());
      onEdt(() -> viewer.statusLineOn());
      link(HyperlinkEvent.EventType.ENTERED, b);
      assertTrue(viewer.statusLine.getText().startsWith("Link to: "));
   }
}
