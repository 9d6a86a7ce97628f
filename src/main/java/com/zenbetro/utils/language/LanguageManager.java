/*
 * One shared instance is created when the class loads; the selected locale is simply the JVM's
 * current default locale.
 */
package com.zenbetro.utils.language;

import java.util.Locale;

public class LanguageManager {

   private static LanguageManager instance = new LanguageManager();

   private LanguageManager() {
   }

   public static LanguageManager getInstance() {
      return instance;
   }

   public Locale getSelectedLocale() {
      return Locale.getDefault();
   }
}
