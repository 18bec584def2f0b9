/*
 * Serializable holder of compiled elements plus flags for whether they include calculus or if
 * elements; its version ID is derived from class number 91.
 */
package org.mariuszgromada.math.mxparser;

import java.io.Serializable;
import java.util.List;

/**
 * Compilation details.
 */
class CompilationDetails implements Serializable {
  private static final int serialClassID = 91;
  private static final long serialVersionUID = SerializationUtils.getSerialVersionUID(serialClassID);
  boolean containsCalculus = false;
  boolean containsIf = false;
  List<CompiledElement> compiledElements;
}
