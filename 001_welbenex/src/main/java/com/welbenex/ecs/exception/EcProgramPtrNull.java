package com.welbenex.ecs.exception;

/**
 * Computational ensuing exception - Program-pointer used in CALL is set to NULL
 */

public class EcProgramPtrNull extends EcProgram {
  /**
   * Serialization ID for this class
   */
  private static final long serialVersionUID = -3386673082976172795L;

  /**
   * Constructor
   */
  public EcProgramPtrNull() {
    // Default condition name when CALL uses a NULL program-pointer.
    super("EC-PROGRAM-PTR-NULL");
  }

  /**
   * Constructor using a different name for the exception condition
   * 
   * @param name - The EC name to use
   */
  public EcProgramPtrNull(String name) {
    super(name);
  }

  /**
   * Always fatal. The description stays fixed under a custom name.
   */
  @Override
  public boolean isFatal() {
    return true;
  }

  @Override
  public String getDescription() {
    return "Program-pointer used in CALL is set to NULL";
  }
}
