package com.valtarex.lib.util;

/**
 This class contains an integer hint, as well as an object to
 be passed with that hint, to the Observer.  The observer can then be designed
 to perform different actions based upon the type of event that took place.
*/
public class ObserverHint
{
   int hint;
   Object hintObject;


   public ObserverHint( int nHint, Object hintObj )
   {
      hint = nHint;
      hintObject = hintObj;
   }

   public int getHint()
   {
      return( hint );
   }

   public Object getHintObject()
   {
      return( hintObject );
   }
}
