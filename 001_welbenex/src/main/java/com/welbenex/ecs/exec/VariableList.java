/*
 * A Variable made of an array of child Variables. Its own memory is the children's bytes laid end
 * to end in array order, with null entries skipped. The buffer is created lazily: the first
 * getAddress call runs fillFromMemory, which sizes the buffer, allocates it, and gathers each
 * child into it. flushToMemory goes the other way and scatters the list's bytes back into the
 * children. writeBytesToMemory does the same scatter right after every write.
 */
package com.welbenex.ecs.exec;

public class VariableList
  extends Variable
{

    @Override
  public String getClassName()
  {
    return "com.welbenex.ecs.exec.VariableList";
  }

  /**
   * May be null; every method that walks it then does nothing or returns early.
   */
  private Variable[] list;

  /**
   * The array is stored as given, without copying; size, buffer and address stay unset until the
   * first gather.
   */
  public VariableList(Variable[] pass_list)
  {
    list = pass_list;
    itemSize = 0; // To be calculated on time
    pointerMemory = null; // To be calculated on time
    pointerAddress = 0; // To be calculated on time
    valid = false;
    dirty = false;

    setUsageMisc();
  }

  public Variable[] getList()
  {
    return list;
  }

  public void setList(Variable[] data)
  {
    list = data;
  }

  public void flushComponentsToMemory()
  {
    if(list == null) {
      return;
    }

    for(int i = 0; i < list.length; i++)
    {
      if(list[i] != null)
      {
        list[i].flushToMemory();
      }
    }
  }

  public void fillComponentsFromMemory()
  {
    if(list == null) {
      return;
    }

    for(int i = 0; i < list.length; i++)
    {
      if(list[i] != null)
      {
        list[i].fillFromMemory();
      }
    }
  }

  /**
   * Gathers the children into this list's memory. The size is summed and the buffer allocated only
   * while pointerMemory is null. Example: with children of length 4, null and 6, itemSize becomes
   * 10, the first child lands at offset 0 and the third at offset 4.
   */
  public void updateFromComponents()
  {
    if(list == null) {
      return;
    }

    if(pointerMemory == null)
    {
      for(int i = 0; i < list.length; i++)
      {
        if(list[i] != null)
        {
          itemSize += list[i].length();
        }
      }

      pointerMemory = new Memory(itemSize);
      pointerAddress = 0;
    }

    prepareMemoryForWrite();
    int address = 0;

    for(int i = 0; i < list.length; i++)
    {
      if(list[i] != null)
      {
        // Each child is flushed first so that its own memory holds its current value before the
        // bytes are copied.
        list[i].flushToMemory();
        list[i].getMemory().copy(list[i].getAddress(), getMemory(), address, list[i].length());
        address += list[i].length();
      }
    }
  }

  /**
   * Scatters the list's memory into the children, using the same packed offsets that
   * updateFromComponents uses.
   */
  public void updateToComponents()
  {
    if(list == null) {
      return;
    }

    // getAddress may first trigger the gather when no buffer exists yet.
    Memory memory = getMemory();
    int addr = getAddress();
    int offset = 0;

    for(int i = 0; i < list.length; i++)
    {
      if(list[i] != null)
      {
        list[i].prepareMemoryForWrite();
        memory.copy(addr + offset, list[i].getMemory(),
                    list[i].getAddress(), list[i].length());
        offset += list[i].length();
      }
    }
  }

  public void flushDirtyToMemory()
  {
    flushToMemory();
  }

  public void flushToMemory()
  {
    updateToComponents();
  }

  public void fillFromMemory()
  {
    updateFromComponents();
  }

  /**
   * Builds a key from a raw record image. Each child's offset in tempBytes is its address minus
   * masterRecordAddress, and the pieces are packed in order into a copy of this list. Example:
   * with the master record at 100 and a child at 108 of length 3, bytes 8 to 10 go to key offset
   * 0.
   */
  Variable createKeyFromBytes(byte[] tempBytes, int masterRecordAddress)
  {
    if(list == null) {
      return null;
    }

    Variable currentKey = (Variable)copy();
    currentKey.prepareMemoryForWrite();
    int address = 0;

    for(int i = 0; i < list.length; i++)
    {
      if(list[i] != null)
      {
        currentKey.getMemory().copy(tempBytes,
                                 list[i].getAddress() - masterRecordAddress,
                                 address, list[i].length());
        address += list[i].length();
      }
    }

    return currentKey;
  }

  @Override
public int getAddress() {
    // The lazy allocation point: the buffer and address exist only after the first gather.
    if (pointerMemory == null) {
      fillFromMemory();
    }

    return super.getAddress();
  }

  @Override
public void writeBytesToMemory(byte[] bytes, int offset, int len) {
    super.writeBytesToMemory(bytes, offset, len);
    // Propagates the newly written bytes into every child right away.
    flushToMemory();
  }

  /* FIXME - take a look at this; do we really want to check all of the child
     variables? */
  public final boolean hasSameAddresses(VariableList b) {
    // Two null lists match, a null list never matches a non-null one, and differing lengths never
    // match.
    Variable[] blist = b.getList();

    if(blist == null) {
      if(list == null) {
        return true;
      } else {
        return false;
      }
    }

    if(list == null) {
      return false;
    }

    if(list.length != blist.length) {
      return false;
    }

    for(int i = 0; i < list.length; i++) {
      // Null entries are skipped; a null only matches a null at the same index.
      if (list[i] == null || blist[i] == null) {
        if (list[i] != blist[i]) {
          return false;
        }
        continue;
      }
      if (list[i].getAddress() != blist[i].getAddress()) {
        return false;
      }
    }

    return true;
  }

  @Override
public final boolean isVariableList() {
    return true;
  }

  @Override
public int getType() {
    return super.getBasicType() | 0x20;
  }

  @Override
public Object[] getElements() {
    // Returns the internal array itself, not a copy.
    return list;
  }
}
