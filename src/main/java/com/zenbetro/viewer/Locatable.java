/*
 * Contract for a view that shows documents by location, with backward/forward history and a home
 * location.
 */
package com.zenbetro.viewer;

public interface Locatable {

   String getCurrentLocation();
   
   void setLocation(String id);
   
   void goBackward();
   
   void goForward();
   
   void goHome();

   void resetLocation(String id);
   
   boolean canGoForward();
   
   boolean canGoBackward();
   
   boolean canGoHome();

}
