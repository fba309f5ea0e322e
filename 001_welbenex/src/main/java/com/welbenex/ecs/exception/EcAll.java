/*
 * Defines the unchecked base exception for COBOL exception conditions, carrying a message, an
 * optional object that caused the condition, and the source file, line and statement where it was
 * raised. Every subclass shown here passes a condition name such as "EC-BOUND" to the message
 * constructor and overrides getDescription, and some also override isFatal. toString joins the
 * message with getDescription. The printStackTrace overrides print the normal trace and then add
 * the object (or its own trace when it is a Throwable), the file, the location and the statement.
 * Setters let callers fill in these details after construction.
 */
package com.welbenex.ecs.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base for COBOL Exception exceptions. This class has a field pointing
 * to the actual exception object or value that caused the condition.
 * The class also has fields pointing to the name of the COBOL source
 * file where the exception was detected and the line number within it.
 * The statement being executed when the exception was detected is also
 * recorded when possible.
 *
 */
@SuppressWarnings("javadoc")
public class EcAll extends RuntimeException
{
   private static final long serialVersionUID = 6399980502355561944L;
   /**
    * Labels for the extra lines that printStackTrace writes; they are padded to the same width so
    * the values line up.
    */
   public static final String CAUSED_BY          = "Caused by:";
   public static final String DESCRIPTION        = "Description        : ";
   public static final String OBJECT             = "Exception Object   : ";
   public static final String FILE               = "Exception File     : ";
   public static final String LOCATION           = "Exception Location : ";
   public static final String STATEMENT          = "Exception Statement: ";

   protected Object exceptionObject;
   /**
    * Defaults to "RAISE" and no constructor changes it, so a statement line is printed unless
    * setExceptionStatement replaces or nulls it.
    */
   private Object exceptionStatement = "RAISE";
   private Object exceptionFile;
   /**
    * Zero means no line is known, and printStackTrace skips the location line in that case.
    */
   private int exceptionLocation;
   
   /**
    * Kept apart from Throwable's own message, so setExceptionMessage changes toString but not
    * getMessage.
    */
   protected String exceptionMessage;
   
   public EcAll()
   {
       this("EC-ALL");
   }
   
   public EcAll(String message)
   {
       super(message);
       this.exceptionMessage = message;
   }

   public EcAll(Object eo)
   {
       // String.valueOf turns a null object into the text "null", so this constructor never leaves
       // the message null.
       super(String.valueOf(eo));
       this.exceptionMessage = String.valueOf(eo);
       this.exceptionObject = eo;
   }

   public EcAll(String s, Object eo)
   {
       // The prefix and object are joined with no separator: s "Bad value " and eo 42 give "Bad
       // value 42".
       super(s+String.valueOf(eo));
       this.exceptionMessage = s+String.valueOf(eo);
       this.exceptionObject = eo;
   }

   public EcAll(String file, int l)
   {
       // The delegated constructor also stores "EC-ALL" as the exception object, so the trace
       // prints it on the object line.
       this("EC-ALL", file, l);
       this.exceptionMessage = "EC-ALL";
   }

   public EcAll(String message, String file, int l)
   {
       super(message);
       this.exceptionMessage = message;
       // The message doubles as the exception object, so printStackTrace prints it again on the
       // object line.
       this.exceptionObject = message;
       this.exceptionFile = file;
       this.exceptionLocation = l;
   }

   public EcAll(Object eo, String file, int l)
   {
       super(String.valueOf(eo));
       this.exceptionMessage = String.valueOf(eo);
       this.exceptionObject = eo;
       this.exceptionFile = file;
       this.exceptionLocation = l;
   }

   public EcAll(String s, Object eo, String file, int l)
   {
       super(s+String.valueOf(eo));
       this.exceptionMessage = s+String.valueOf(eo);
       this.exceptionObject = eo;
       this.exceptionFile = file;
       this.exceptionLocation = l;
   }

   public Object getExceptionObject() { return exceptionObject; }
   public Object getExceptionFile() { return exceptionFile; }
   public Object getExceptionStatement() { return exceptionStatement; }
   public int getExceptionLocation() { return exceptionLocation; }
   public String getExceptionMessage() { return exceptionMessage; }

   public void setExceptionObject(Object o) { exceptionObject = o; }
   public void setExceptionFile(Object o) { exceptionFile = o; }
   public void setExceptionStatement(Object o) { exceptionStatement = o; }
   public void setExceptionLocation(int i) { exceptionLocation = i; }
   public void setExceptionMessage(String s) { exceptionMessage = s; }

   @Override
   public String toString()
   {
       // A new EcBound() gives "EC-BOUND:Boundary violation", because the subclass description
       // replaces the one defined here.
       String desc = getDescription();
       if(exceptionMessage != null)
          return exceptionMessage + ":" + desc;
       else
          return super.toString() + ":" + desc;
   }
   
   @Override
   public void printStackTrace()
   {
       // super writes the trace to System.err, while the lines added below go to System.out, and
       // unlike the stream overloads this version prints neither the description nor the object's
       // class.
       super.printStackTrace();
       if( exceptionObject != null )
       {
           if( exceptionObject instanceof Throwable )
           {
               System.out.println(CAUSED_BY);
               ((Throwable)exceptionObject).printStackTrace();
           } else {
               System.out.println(OBJECT+exceptionObject);
           }
       }
       if( exceptionFile != null ) System.out.println(FILE+exceptionFile);
       if( exceptionLocation != 0 ) System.out.println(LOCATION+exceptionLocation);
       if( exceptionStatement != null ) System.out.println(STATEMENT+exceptionStatement);
   }
   
   @Override
   public void printStackTrace(PrintStream ps)
   {
       super.printStackTrace(ps);
       if( exceptionObject != null )
       {
           // The constructors only pass a message to super and never a cause, so a Throwable
           // object's trace is printed here explicitly.
           if( exceptionObject instanceof Throwable )
           {
               ps.println(CAUSED_BY);
               ((Throwable)exceptionObject).printStackTrace(ps);
           } else {
               // The object's class is printed with it, so a String "5" and an Integer 5 can be
               // told apart.
               ps.println(OBJECT+exceptionObject+
                          " ("+exceptionObject.getClass()+")");
           }
       }
       String desc = getDescription();
       if( desc!=null ) ps.println(DESCRIPTION+desc);
       if( exceptionFile != null ) ps.println(FILE+exceptionFile);
       // A location of 0 is treated as unset and prints nothing.
       if( exceptionLocation != 0 ) ps.println(LOCATION+exceptionLocation);
       if( exceptionStatement != null ) ps.println(STATEMENT+exceptionStatement);
   }

   @Override
   public void printStackTrace(PrintWriter pw)
   {
       super.printStackTrace(pw);
       if( exceptionObject != null )
       {
           if( exceptionObject instanceof Throwable )
           {
               pw.println(CAUSED_BY);
               ((Throwable)exceptionObject).printStackTrace(pw);
           } else {
               pw.println(OBJECT+exceptionObject+
                          " ("+exceptionObject.getClass()+")");
           }
       }
       String desc = getDescription();
       if( desc!=null ) pw.println(DESCRIPTION+desc); 
       if( exceptionFile != null ) pw.println(FILE+exceptionFile);
       if( exceptionLocation != 0 ) pw.println(LOCATION+exceptionLocation);
       if( exceptionStatement != null ) pw.println(STATEMENT+exceptionStatement);
   }

   /**
    * Fatal is the default false here, and the subclasses that report it override this to return
    * true.
    */
   public boolean isFatal() { return false; }

   public Object getObject() { return exceptionObject; }

   /**
    * Each subclass overrides this text, and it feeds both toString and the description line of the
    * trace.
    */
   public String getDescription() { return "COBOL Exception"; }
   
}
