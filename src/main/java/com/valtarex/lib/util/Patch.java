/*
 * Repacks a dialog while it is temporarily resizable, then restores its original resizable
 * setting. Failures are logged with two messages that decode builds at class load.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

public class Patch {

    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
    };    
   public void fixNonResizableDlg(JDialog dlg){
      try{
         // The flag is saved first so it can be put back after pack. If an exception occurs after
         // setResizable(true), the catch logs it and the dialog stays resizable.
         boolean isResizable = dlg.isResizable();
         dlg.setResizable(true);
         dlg.pack();
         dlg.setResizable(isResizable);
      } catch (Exception ex)
      {
         Trace.logInfo(strings[0], strings[1]);               
      }
   }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length==1) {
            chars[0]=(char) (85 ^ chars[0]);
        } 
        return chars;
    }

    private static String decode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i< len; i++) {
            // The keys cycle 67, 2, 2, 63, 85 by index modulo 5.
            switch(i%5) {
                case 0:chars[i] = (char) (chars[i] ^ 67);break;
                case 1:chars[i] = (char) (chars[i] ^ 2);break;   
                case 2:chars[i] = (char) (chars[i] ^ 2);break;  
                case 3:chars[i] = (char) (chars[i] ^ 63);break;  
                default: chars[i] = (char) (chars[i] ^ 85);
            }
        }
        return new String(chars).intern();
    }     

}
