/*
 * A tree node that carries an int id and an icon as well as its text. Nodes made without an
 * explicit id take ids from a shared counter that goes down from −1, while nodes made with an id
 * keep the one given.
 */
package com.welbenex.ecs.jfc;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that carries the id a program knows it by and the bitmap shown beside its text.
 * Nodes made without an id get the next automatic id, counting down from -1 so that they never
 * meet the ids a program gives.
 */
public class LDynamicTreeNode extends DefaultMutableTreeNode {
  /**
   * The counter is shared by all nodes. automaticId decrements it under the class lock, so the
   * first automatic id is −1, the next −2, and concurrent constructors never get the same id.
   */
  private static int nextAutomaticId = 0;

  private final int id;
  private int bitmapNumber;
  private Icon icon;

  public LDynamicTreeNode() {
    this(null);
  }

  public LDynamicTreeNode(final String text) {
    this(text, automaticId());
  }

  public LDynamicTreeNode(final String text, final int id) {
    super(text);
    this.id = id;
  }

  private static synchronized int automaticId() {
    return --nextAutomaticId;
  }

  /** The id as the key of the tree's id map. */
  public Integer getID() {
    // The same id boxed as an Integer, for use as a map key.
    return Integer.valueOf(id);
  }

  public int getId() {
    return id;
  }

  public int getBitmapNumber() {
    return bitmapNumber;
  }

  public Icon getIcon() {
    return icon;
  }
}
