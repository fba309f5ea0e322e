package com.welbenex.ecs.jfc;

import java.awt.Color;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree controls use special graphic user interface classes to do such things as
 * measure nodes of the control. This custom implementation empowers the tree control
 * to invalidate all of the cached information so that it will again be measured,
 * using any rectangle changes.
 */
class LTreeUI extends BasicTreeUI {
  /**
   * Set the hash line color
   */
  public void setHash(final Color c) {
    super.setHashColor(c);
  }

  /**
   * Get the hash line color
   */
  public Color getHash() {
    return super.getHashColor();
  }

  /**
   * Invalidate all the cached node sizes.
   */
  public void invalidateSizes() {
    if (treeState != null) {
      treeState.invalidateSizes();
    }
  }
}
