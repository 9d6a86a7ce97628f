/*
 * Yes-or-no test on any object; ToolbarManager enables actions by its answer.
 */
package com.zenbetro.ui;

public interface ObjectFilter {

   boolean accept(Object object);

}
