/*
 * A Subscript that returns element Variables for the given index values. put clones the base,
 * marks the clone as a table element and stores it in the proxy map. get uses a reusable instance
 * instead, and gett returns the stored element, creating it through put on a miss. Each first
 * calls flushAll when Cache.forbid is set, and then positions the element with
 * resetMemoryAndAddressIfNeeded.
 */
package com.welbenex.ecs.exec;

public class VariableSubscript
    extends Subscript
{
  public VariableSubscript(Variable orig, int[] maxIndexes, int[] sizes)
  {
    super(orig, maxIndexes, sizes);
  }


  @Override
protected Variable put(int... dims)
  {
    Variable proxy = (Variable)getBase().clone();

    proxy.setTableElement();

    if (Cache.forbid) {
      flushAll();
    }

    resetMemoryAndAddressIfNeeded(proxy, dims);
    getProxy().put(proxy, dims);
    return proxy;
  }

  @Override
public Variable get(int... dims)
  {
    Variable proxy = getReusableInstance();

    if (Cache.forbid) {
      flushAll();
    }

    resetMemoryAndAddressIfNeeded(proxy, dims);
    return proxy;
  }

  @Override
public Variable gett(int... dims)
  {
    Variable proxy = (Variable)getProxy().get(dims);

    if (Cache.forbid) {
      flushAll();
    }

    if(proxy == null) {
      proxy = put(dims);
    } else {
      resetMemoryAndAddressIfNeeded(proxy, dims);
    }

    return proxy;
  } // gett()
} // class VariableSubscript
