package com.valtarex.lib.util;

/**
 This class represents an object that is registered with the ObjectManager class.
 An object can be differentiated by its identifier and type and the object's current
 state can be specified.
*/
public class ObjectDefinition
{
   public static final int TYPE_UNDEFINED = 0;
   public static final int TYPE_CUSTOM_START = 1000;   // Start of user defined types.

   public static final int STATE_UNDEFINED = 0;
   public static final int STATE_READY = 1;
   public static final int STATE_PENDING = 2;
   public static final int STATE_CUSTOM_START = 1000;   // Start of user defined states.

   private String identifier = null;
   private int type = TYPE_UNDEFINED;
   private int state = STATE_UNDEFINED;
   private Object object = null;

   public ObjectDefinition( String sIdentifier, int nType, int nState, Object object )
   {
      this.identifier = sIdentifier;
      this.type = nType;
      this.state = nState;
      this.object = object;
   }

   /**
    This method returns the object's identifier
   */
   public String getIdentifier()
   {
      return identifier;
   }

   /**
    This method returns the object's type.
   */
   public int getType()
   {
      return type;
   }

   /**
    This method returns the current state of the object.
   */
   public int getState()
   {
      return state;
   }

   /**
    This method allows the user to change the current state of the object.
   */
   public synchronized void setState( int nState )
   {
      state = nState;
   }

   /**
    This method is used to get the referenced object.
   */
   public Object getObject()
   {
      return object;
   }
}
