package com.valtarex.lib.util;

import java.util.Vector;

/*! \brief Utility class to maintain references to objects
    This class allows the user to maintain references to objects by registering them.
    The user can specify an identifier as well as a type for the object.  Once
    the object is registered with the manager, it is added to the table of registered objects.

    To unregister the object, the user simply has to call unRegisterObject() and pass it
    the reference to the object.  While the object is registered, it can be found by
    its type and identifier using the findObjectsByIdAndType() method.
*/
public class ObjectManager
{
   private Vector definitions = new Vector();

   public ObjectManager()
   {
   }

   public void registerObject( String sIdentifier, int nType, int nState, Object object )
   {
      ObjectDefinition definition = new ObjectDefinition( sIdentifier, nType, nState, object );

      definitions.addElement( definition );
   }

   public void unRegisterObject( Object target )
   {
      synchronized( definitions )
      {
         for( int i = 0; i < definitions.size(); i++ )
         {
            ObjectDefinition objectDef = (ObjectDefinition)definitions.elementAt( i );
            if( objectDef.getObject() == target )
            {
               definitions.removeElementAt( i );
               // Stay on this index, the next element has moved into it.
               i--;
            }
         }
      }
   }

   public ObjectDefinition[] getRegisteredObjects()
   {
      ObjectDefinition[] returnArray = null;

      synchronized( definitions )
      {
         returnArray = new ObjectDefinition[ definitions.size() ];
         definitions.copyInto( returnArray );
      }

      return( returnArray );
   }

   public ObjectDefinition[] findObjectsByIdAndType( String sIdentifier, int nType )
   {
      ObjectDefinition[] returnArray = null;
      Vector tempVector = new Vector();

      synchronized( definitions )
      {
         for( int i = 0; i < definitions.size(); i++ )
         {
            ObjectDefinition objectDef = (ObjectDefinition)definitions.elementAt( i );

            //
            // :NOTE:  ^(XNOR) could be used to reduce the amount of code here, but it would not be as easy to
            //         maintain.
            //
            if( objectDef.getType() == nType )
            {
               if( sIdentifier == null )
               {
                  // :NOTE:  Only non-named objects will be queried if identifier is null.  To query both, do two seperate
                  //         queries, one query by name and one query by identifier == null.
                  //
                  if( objectDef.getIdentifier() == null )
                  {
                     tempVector.addElement( objectDef );
                  }
               }
               else
               if( objectDef.getIdentifier() != null )
               {
                  if( objectDef.getIdentifier().equals( sIdentifier ) )
                  {
                     tempVector.addElement( objectDef );
                  }
               }
            }
         }
      }

      returnArray = new ObjectDefinition[ tempVector.size() ];
      tempVector.copyInto( returnArray );

      return( returnArray );
   }

}
