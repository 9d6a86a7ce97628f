/*
 * A help-style HTML viewer window that loads documents into a read-only editor pane and implements
 * Locatable with two history lists. setLocation, goBackward and goForward move the current URL
 * between the lists, and loadDocument resolves a string as a URL, file or class-path resource.
 * Every navigation step ends with toolBarManager.update, so the Home, Back and Forward actions
 * re-query the can-go methods. Clicks inside a frameset are handled by the HTML document itself
 * and clear the history. The status line shows the current location, the hovered link or a load
 * failure.
 */
package com.zenbetro.viewer.html;

import com.zenbetro.ui.DefaultPopupListener;
import com.zenbetro.ui.DefaultPopupManager;
import com.zenbetro.ui.PopupManager;
import com.zenbetro.ui.ToolbarManager;
import com.zenbetro.utils.language.LanguageManager;
import com.zenbetro.viewer.CopyAction;
import com.zenbetro.viewer.FindAction;
import com.zenbetro.viewer.GoBackwardAction;
import com.zenbetro.viewer.GoForwardAction;
import com.zenbetro.viewer.GoHomeAction;
import com.zenbetro.viewer.Locatable;
import com.zenbetro.viewer.StatusLine;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class SimpleViewer extends JFrame implements Locatable {

   /**
    * Loaded once, when the class is initialised, in the locale LanguageManager reports at that
    * moment; later locale changes do not reach an open viewer.
    */
   static ResourceBundle res = ResourceBundle.getBundle("viewer", LanguageManager.getInstance().getSelectedLocale());
   
   protected String title;

   /**
    * Target of goHome; it is set only by a successful resetLocation and stays null until one
    * succeeds.
    */
   protected String rootDocUrl;

   protected String docUrl;

   /**
    * Locations to return to, most recent at index 0; goBackward takes from the front.
    */
   protected ArrayList backwardLinks = new ArrayList();

   /**
    * Locations undone by goBackward, most recent at index 0; any new setLocation clears it.
    */
   protected ArrayList forwardLinks = new ArrayList();

   /**
    * True after a link inside a frameset was followed; it disables Home and is reset by the next
    * loadDocument call that gets past the blank check.
    */
   protected boolean documentWithFrames;
      
   protected String aboutDocUrl;
   
   ToolbarManager toolBarManager = null;
   PopupManager popupManager = null;
   MouseListener popupListener = null;

   Action goHomeAction = null;
   Action goBackwardAction = null;
   Action goForwardAction = null;
   Action copyAction = null;
   Action selectAllAction = null;
   Action findAction = null;
   Action findNextAction = null;
   Action aboutAction = null;
   
   /**
    * One array drives both the toolbar manager and the popup manager, so both offer the same
    * commands in the same order.
    */
   Action[] actions = null;
   
   Icon goHomeIcon = null;
   Icon goBackwardIcon = null;
   Icon goForwardIcon = null;
   Icon copyIcon = null;
   Icon selectAllIcon = null;
      Icon findIcon = null;
      Icon findNextIcon = null;
   Icon aboutIcon = null;

   JPanel contentPane;
   BorderLayout contentPaneBorderLayout = new BorderLayout();
   JToolBar toolBar = new JToolBar();
   JPanel mainPane = new JPanel();
   JPanel banner = null;
   BorderLayout mainPaneBorderLayout = new BorderLayout();

   JScrollPane scrollPane = new JScrollPane();
   JEditorPane editorPane = new JEditorPane("text/html", "<html/>");
   JPanel statusBar = new JPanel();
   String none = res.getString("none");
   StatusLine statusLine = new StatusLine(none);
   JButton aboutButton = null;
   FlowLayout statusBarFlowLayout = new FlowLayout();
      
   public SimpleViewer() {
      this(null, null, null, null);
   }

   public SimpleViewer(String docUrl) {
      this(docUrl, null, null, null);
   }
   
   public SimpleViewer(String docUrl, String title) {
      this(docUrl, title, null, null);
   }
   
   public SimpleViewer(String docUrl, String title, String aboutDocUrl) {
      this(docUrl, title, aboutDocUrl, null);
   }
   
   public SimpleViewer(String docUrl, String title, String aboutDocUrl, JPanel banner) {
      this.title = title;
      this.aboutDocUrl = aboutDocUrl;
      this.banner = banner;
      // Needed so processWindowEvent is called, which gives the editor focus when the window
      // opens.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
         // Must run before resetLocation: it creates toolBarManager and the status line wiring
         // that loading and resetLocation use.
         jbInit();
         // With a null or blank document nothing loads and no root is set, so the first later
         // setLocation acts as a reset and becomes home.
         resetLocation(docUrl);
         editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
               URL url = e.getURL();
               if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                  if (url != null) {
                     // Shows the hovered target, truncated to fit the status bar; the two-argument
                     // form also makes it the text replayed on resize.
                     statusLine.setText(res.getString("Link_to") + ": ", url.toString());
                  } else if (e.getDescription() != null) {
                     // Links without a resolvable URL show their description through the
                     // one-argument setText, which is not truncated.
                     statusLine.setText(e.getDescription());
                  }
               } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                  // Leaving a link restores the current location as the status text.
                  statusLine.setText(null, getCurrentLocation());
               } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                  // Frame targets are loaded by the HTMLDocument inside the frameset; docUrl is
                  // left unchanged because the top-level page did not change.
                  if (e instanceof HTMLFrameHyperlinkEvent && editorPane.getDocument() instanceof HTMLDocument) {
                     HTMLDocument htmlDoc = (HTMLDocument)editorPane.getDocument();
                     HTMLFrameHyperlinkEvent htmlEvent = (HTMLFrameHyperlinkEvent)e;
                     htmlDoc.processHTMLFrameHyperlinkEvent(htmlEvent);
                     documentWithFrames = true;
                     // Frame navigation is not recorded, so the old history would no longer match
                     // what is shown and is dropped.
                     backwardLinks.clear();
                     forwardLinks.clear();
                     toolBarManager.update(SimpleViewer.this);
                  } else if (url != null) {
                     // Ordinary links go through setLocation so they enter the backward history.
                     setLocation(url.toString());
                  }
               }
            }
         });
      } catch (Exception e) {
         // Any setup failure is only printed; the constructor still returns, and the frame may be
         // partly built.
         e.printStackTrace();
      }
   }
   
   public static void main(String[] args) {
      // Optional arguments in order: start document, window title, about document.
      new SimpleViewer(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null).setVisible(true);
   }

   public void statusLineOn() {
      statusLine.switchOn();
   }

   public void statusLineOff() {
      statusLine.switchOff();
   }
   
   public String getCurrentLocation() {
      return docUrl;
   }
   
   public synchronized void goBackward() {
      if (backwardLinks.size() > 0) {
         // The entry is taken off the front before loading; on success the current location goes
         // to the front of the forward list.
         String docUrl = (String)backwardLinks.remove(0);
         if (loadDocument(docUrl)) {
            forwardLinks.add(0, this.docUrl);
            this.docUrl = docUrl;
         }
      }
      // Runs even when nothing moved, so the actions always reflect the current list sizes.
      toolBarManager.update(this);
      editorPane.requestFocus();
   }

   public synchronized void goForward() {
      if (forwardLinks.size() > 0) {
         // Mirror of goBackward: on success the current location goes to the front of the backward
         // list.
         String docUrl = (String)forwardLinks.remove(0);
         if (loadDocument(docUrl)) {
            backwardLinks.add(0, this.docUrl);
            this.docUrl = docUrl;
         }
      }
      toolBarManager.update(this);
      editorPane.requestFocus();
   }

   public void goHome() {
      // Home is an ordinary visit through setLocation: it adds the current page to the back
      // history and clears forward.
      setLocation(rootDocUrl);
      toolBarManager.update(this);
      editorPane.requestFocus();
   }
   
   public boolean canGoForward() {
      if (forwardLinks.size() > 0) {
         return true;
      }
      return false;
   }

   public boolean canGoBackward() {
      if (backwardLinks.size() > 0) {
         return true;
      }
      return false;
   }

   public boolean canGoHome() {
      // Home stays disabled at the start page (empty back history), before any root exists, and
      // while a frameset has been navigated.
      if (rootDocUrl != null && backwardLinks.size() > 0 && !documentWithFrames) {
         return true;
      }
      return false;
   }

   public synchronized void resetLocation(String docUrl) {
      // Only a successful load replaces the current page and root and wipes both histories; on
      // failure the old state stays.
      if (loadDocument(docUrl)) {
         this.docUrl = docUrl;
         rootDocUrl = docUrl;
         backwardLinks.clear();
         forwardLinks.clear();
      }
      toolBarManager.update(this);
   }

   public synchronized void setLocation(String docUrl) {
      // Until a root exists, the first location visited becomes home.
      if (rootDocUrl == null) {
         resetLocation(docUrl);
      } else {
         if (loadDocument(docUrl)) {
            // The previous page is pushed only after the new one loaded, so a failed load leaves
            // the history untouched.
            backwardLinks.add(0, this.docUrl);
            this.docUrl = docUrl;
            forwardLinks.clear();
         }
         toolBarManager.update(this);
      }
   }

   protected boolean loadDocument(String docUrl) {
      // Blank input returns false at once, without changing documentWithFrames or the status line.
      if (docUrl == null || docUrl.trim().length() == 0) {
         return false;
      }
      boolean success = false;
      documentWithFrames = false;
      URL url = null;
      try {
         // Strings with a known protocol are used as URLs; anything else falls through to local
         // lookups.
         url = new URL(docUrl);
      } catch (MalformedURLException e) {
         // Not a URL: try a readable file, then the class path
         File file = new File(docUrl);
         // A readable regular file on disk wins over class-path resources of the same name.
         if (file.exists() && file.canRead() && !file.isDirectory()) {
            try {
               url = file.toURL();
            } catch (MalformedURLException e1) {}
         } 
         if (url == null) {
            // The class-path search tries this class's loader, then the thread's context loader,
            // then the system loader, stopping at the first hit.
            url = this.getClass().getClassLoader().getResource(docUrl);
         }
         if (url == null) {
            url = Thread.currentThread().getContextClassLoader().getResource(docUrl);
         }
         if (url == null) {
            url = ClassLoader.getSystemResource(docUrl);
         }
      }
      if (url != null) {
         try {
            // Only when setPage does not throw is the location shown and success reported; an
            // IOException leaves success false.
            editorPane.setPage(url);
            statusLine.setText(null, docUrl);
            success = true;
         } catch (IOException ioe) {}
      }
      if (!success) {
         // Every failed attempt past the blank check reports the location with the localised
         // failure prefix.
         statusLine.setText(res.getString("Unable_to_load") + ": ", docUrl);
      }
      return success;
   }
   
   private void jbInit() throws Exception {
      // Icons are loaded from the class path; a missing image makes setup fail here.
      setIconImage(Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/toolbarButtonGraphics/general/Help16.gif")));
      // Closing disposes only this window rather than exiting, so a host application keeps
      // running.
      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      goHomeIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/navigation/Home16.gif"));
      goBackwardIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif"));
      goForwardIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif"));
      copyIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Copy16.gif"));
      findIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Find16.gif"));
      findNextIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/FindAgain16.gif"));
      aboutIcon = new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/About16.gif"));
      contentPane = (JPanel)this.getContentPane();
      contentPane.setLayout(contentPaneBorderLayout);
      this.setSize(new Dimension(800, 600));
      this.setTitle(title != null ? title : res.getString("SimpleViewerDefaultTitle"));
      statusBarFlowLayout.setAlignment(FlowLayout.LEFT);
   
      // Navigation actions receive this viewer as their Locatable; copy and find act on the editor
      // pane.
      goHomeAction = new GoHomeAction(this, res.getString("HomeAction"), goHomeIcon);
      goBackwardAction = new GoBackwardAction(this, res.getString("BackwardAction"), goBackwardIcon);
      goForwardAction = new GoForwardAction(this, res.getString("ForwardAction"), goForwardIcon);
      copyAction = new CopyAction(editorPane, res.getString("CopyAction"), copyIcon);
      findAction = new FindAction(this, editorPane, res.getString("FindAction"), findIcon);
      // The find-next action is built with a reference to the first find action.
      findNextAction = new FindAction(this, editorPane, res.getString("FindNextAction"), findNextIcon, (FindAction)findAction);
      
      // The null entries sit between the navigation, copy and find groups.
      actions = new Action[] {
         goHomeAction,
         goBackwardAction,
         goForwardAction,
         null,
         copyAction,
         null,
         findAction,
         findNextAction
      };
   
      toolBarManager = new ToolbarManager(toolBar, actions);
      ((FindAction)findAction).setUpdateable(toolBarManager);
      
      // The about button appears only when a non-blank about document was supplied; it is a plain
      // visit that enters the history.
      if (aboutDocUrl != null && aboutDocUrl.trim().length() > 0) {
         // Horizontal glue pushes the about button to the far end of the toolbar.
         toolBar.add(Box.createGlue());
         aboutButton = new JButton(aboutIcon);
         toolBar.add(aboutButton);
         aboutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
               setLocation(aboutDocUrl);
               editorPane.requestFocus();
            }
         });
         aboutButton.setToolTipText(res.getString("aboutButton_ToolTipText"));
      }
      contentPane.add(toolBar, BorderLayout.NORTH);
   
      popupManager = new DefaultPopupManager(actions);
      popupListener = new DefaultPopupListener(popupManager);
      editorPane.addMouseListener(popupListener);
      // Read-only is required for JEditorPane to report hyperlink events, which all in-document
      // navigation relies on.
      editorPane.setEditable(false);
      scrollPane.getViewport().add(editorPane);
      mainPane.setLayout(mainPaneBorderLayout);
      mainPane.add(scrollPane, BorderLayout.CENTER);
      if (banner != null) {
         // The banner goes above the scroll pane, inside the main pane, below the toolbar.
         mainPane.add(banner, BorderLayout.NORTH);
      }
   
      statusBar.setLayout(statusBarFlowLayout);
      statusLine.setAlignmentX(2.0f);
      statusLine.setNoneLabel(none);
      // The status line fits its text to the status bar's width and refits when the bar is
      // resized.
      statusLine.setParent(statusBar);
      statusBar.add(statusLine, 0);
      mainPane.add(statusBar, BorderLayout.SOUTH);
      contentPane.add(mainPane, BorderLayout.CENTER);
   }
   
   protected void processWindowEvent(WindowEvent we) {
      super.processWindowEvent(we);
      // Focus goes to the editor once the window is first shown, so keyboard scrolling works at
      // once.
      if (we.getID() == WindowEvent.WINDOW_OPENED) {
         editorPane.requestFocus();
      }
   }
}
