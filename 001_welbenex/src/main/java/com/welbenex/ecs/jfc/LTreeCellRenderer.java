package com.welbenex.ecs.jfc;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree controls use special rendering classes to display cell values. This custom
 * implementation empowers the tree control to display specially drawn icons, if so
 * desired. By default the standard icons are disabled.
 */
class LTreeCellRenderer extends DefaultTreeCellRenderer {
  private boolean disabledIcons = true;

  /**
   * Enable or disable the standard tree icons
   *
   * @param state true to disable the standard icons
   */
  public void setDisabledIcons(final boolean state) {
    disabledIcons = state;
  }

  /**
   * Display a null icon on the open nodes if the icons are disabled
   */
  @Override
  public Icon getOpenIcon() {
    return (disabledIcons ? null : super.getOpenIcon());
  }

  /**
   * Display a null icon on the closed nodes if the icons are disabled
   */
  @Override
  public Icon getClosedIcon() {
    return (disabledIcons ? null : super.getClosedIcon());
  }

  /**
   * Display a null icon on the leaf nodes if the icons are disabled
   */
  @Override
  public Icon getLeafIcon() {
    return (disabledIcons ? null : super.getLeafIcon());
  }

  /**
   * Set the default open icon instead of disabling it.
   */
  public void setDefaultOpenIcon() {
    setOpenIcon(getDefaultOpenIcon());
  }

  /**
   * Set the default closed icon instead of disabling it.
   */
  public void setDefaultClosedIcon() {
    setClosedIcon(getDefaultClosedIcon());
  }

  /**
   * Set the default leaf icon instead of disabling it.
   */
  public void setDefaultLeafIcon() {
    setLeafIcon(getDefaultLeafIcon());
  }

  /**
   * Get the icon appropriate for this node
   */
  @Override
  public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
                                                final boolean expanded, final boolean leaf, final int row,
                                                final boolean hasFocus) {
    // DefaultTreeCellRenderer returns itself, so the cast below succeeds.
    final Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    LTreeCellRenderer lc = null;
    try {
      lc = (LTreeCellRenderer) c;
    } catch (final Exception e) {}
    try {
      // Values that are not LDynamicTreeNode fail this cast and keep the icon chosen by the
      // superclass. An LDynamicTreeNode with bitmap number 0 or no icon is shown with no icon.
      final LDynamicTreeNode treeNode = (LDynamicTreeNode) value;
      if (treeNode.getBitmapNumber() > 0) {
        final Icon icon = treeNode.getIcon();
        if (icon != null) {
          lc.setIcon(treeNode.getIcon());
        } else {
          lc.setIcon(null);
        }
      } else {
        lc.setIcon(null);
      }
    } catch (Throwable e) {}
    return (c);
  }
}
