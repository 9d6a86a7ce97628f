/*
 * Callback that refreshes dependent state from a given object.
 */
package com.zenbetro.ui;

public interface Updateable {

   void update(Object object);

}
