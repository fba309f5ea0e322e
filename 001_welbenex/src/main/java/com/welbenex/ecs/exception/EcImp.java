/*
 * Implementor-defined exception with default message "EC-IMP", which can also test whether its
 * exception object names a given implementor condition.
 */
package com.welbenex.ecs.exception;

/**
 * Implementor-defined exception condition.
 *
 */
@SuppressWarnings("javadoc")
public class EcImp extends EcAll
{
   private static final long serialVersionUID = -1603349291317529286L;
   
   public EcImp()             { this("EC-IMP");     }
   public EcImp(String s)     { super(s);           }
   @Override
   public String getDescription() { return "Implementor-defined exception condition"; }
   
   // Compares the exception object's name with the given name, ignoring case and an "EC-IMP-" prefix.
   public boolean isSubclass(String className)
   {
       // Neither constructor sets exceptionObject, so this returns false until setExceptionObject
       // is called; className must be non-null, and underscores count as hyphens, so an object
       // "ec_imp_foo" matches "FOO".
       if( exceptionObject == null ) return false;
       String s = String.valueOf(exceptionObject);
       if( s == null ) return false;
       s = s.toUpperCase().replace('_', '-');
       className = className.toUpperCase().replace('_', '-');
       if( s.startsWith("EC-IMP-")) s = s.substring(7);
       if( className.startsWith("EC-IMP-")) className = className.substring(7);
       return s.equals(className);
   }
   
}
