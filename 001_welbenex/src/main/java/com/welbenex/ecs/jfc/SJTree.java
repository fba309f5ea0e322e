/*
 * A JTree over a DefaultTreeModel whose nodes are LDynamicTreeNode objects, each looked up by an
 * integer id through the idToNode table. Nodes enter the table through the constructors and
 * newNode, and leave it through removeNode, removeChildren and reset; setValue and getValue select
 * and report a node by that id in single-selection mode. The handle, line and root-effect setters
 * keep their own flags and push icons and hash colours to the UI delegate, which setUI always
 * makes an LTreeUI. Changes to node structure are not announced to the model here, so callers
 * refresh the display with reload.
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** Defines a very simple JTree 
 * using a default tree model.
 */
class SJTree extends JTree {
    private static final boolean debugMode = false;

    private LDynamicTreeNode ROOT;

    /** Default constructor. */
    public SJTree() {
        // The default root carries id 0, which matches the key that reset uses for the root.
        this(new LDynamicTreeNode("ROOT", 0));
        idToNode.put(ROOT.getID(),ROOT);
    }

    /** Constructs a JTree from an existing LDynamicTreeNode hierarchy. */
    public SJTree(LDynamicTreeNode root) {
        super(new DefaultTreeModel(root));
        ROOT=root;
        // Clears any parent so that the given node becomes a top-level node, and getPathToRoot
        // ends at it.
        ROOT.setParent(null);
        idToNode.put(ROOT.getID(),ROOT);
        // The style flags below are initialised to true, so each false passed here differs from
        // the stored flag and takes effect. setShowsLines(false) paints hash lines in the
        // background colour, setShowsHandles(false) sets null handle icons, and
        // setShowsRootEffects(false) turns root handles off.
        setScrollsOnExpand(true);
        setRootVisible(false);
        setShowsRootEffects(false);
        setShowsLines(false);
        setShowsHandles(false);
        setShowsSelectionAlways(false);
        setCellRenderer(new LTreeCellRenderer());
        DefaultTreeSelectionModel model=new DefaultTreeSelectionModel();
        // With single selection, the last selected path component is the only selected node, and
        // getValue relies on that.
        model.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setSelectionModel(model);
    }

    public boolean quiet=true;

    /**
     * quiet is true only while setExpandedState runs and is false afterwards, although it starts
     * true at construction. If setExpandedState throws, quiet stays true.
     */
    protected void setQuietExpandedState(TreePath path, boolean state) {
        quiet=true;
        setExpandedState(path,state);
        quiet=false;
    }

    protected void setExpandedState(TreePath path, boolean state) {
        super.setExpandedState(path,state);
    }

    public void reload() {
        ((DefaultTreeModel)getModel()).reload();
    }

    public void reload(LDynamicTreeNode node) {
        ((DefaultTreeModel)getModel()).reload(node);
    }

    public LDynamicTreeNode getRoot() {
        return ROOT;
    }

    public BasicTreeUI getBasicTreeUI() {
        // This cast and the one below hold as long as the delegate was installed through setUI,
        // which always installs an LTreeUI.
        return ((BasicTreeUI)getUI());
    }

    public LTreeUI getLTreeUI() {
        return (LTreeUI)getUI();
    }

    protected void clearToggledPaths() {
        super.clearToggledPaths();
    }

    // Hash marks

    public void setHashColor(boolean state) {
        if (state) {
            setHashColor();
        } else {
            setHashColor(this.getBackground());
        }
    }

    public void setHashColor() {
        setHashColor(
            UIManager.getColor("Tree.hash"));
    }

    public void setHashColor(Color c) {
        // Any failure in getting or setting through the delegate, such as a failed cast, is
        // dropped silently.
        try {
            getLTreeUI().setHash(c);
        }
        catch (Exception e) {}
    }

    // Collapsed Handle icons

    public void setCollapsedIcon() {
        setCollapsedIcon((Icon)UIManager.get("Tree.collapsedIcon"));
    }

    public void setCollapsedIcon(boolean state) {
        if (state) {
            setCollapsedIcon();
        } else {
            // A null icon leaves no handle icon to draw.
            setCollapsedIcon(null);
        }
    }

    public void setCollapsedIcon(Icon newIcon) {
        try {
            getBasicTreeUI().setCollapsedIcon(newIcon);
        }
        catch (Exception e) {}
    }

    public Icon getCollapsedIcon() {
        // Returns null when the delegate lookup fails, which callers cannot tell apart from a
        // delegate that has no icon.
        try {
            return getBasicTreeUI().getCollapsedIcon();
        }
        catch (Exception e) {
            return null;
        }
    }

    // Expanded Handle icons

    public void setExpandedIcon() {
        setExpandedIcon((Icon)UIManager.get("Tree.expandedIcon"));
    }

    public void setExpandedIcon(boolean state) {
        if (state) {
            setExpandedIcon();
        } else {
            setExpandedIcon(null);
        }
    }

    public void setExpandedIcon(Icon newIcon) {
        try {
            getBasicTreeUI().setExpandedIcon(newIcon);
        }
        catch (Exception e) {}
    }

    public Icon getExpandedIcon() {
        try {
            return getBasicTreeUI().getExpandedIcon();
        }
        catch (Exception e) {
            return null;
        }
    }

    // Child indents

    public void setLeftChildIndent(int newAmount) {
        try {
            getBasicTreeUI().setLeftChildIndent(newAmount);
        }
        catch (Exception e) {}
    }

    public void setRightChildIndent(int newAmount) {
        try {
            getBasicTreeUI().setRightChildIndent(newAmount);
        }
        catch (Exception e) {}
    }

    private boolean showsHandles=true;
    private boolean showsLines=true;
    private boolean showsLinesAtRoot=true;
    private boolean showsSelAlways=true;


    /* -- Line/Handle Style ----------------------------------------------------------- */

    /** Sets the style of the JTree handles.
     * Default is no handles. */
    public void setShowsHandles(boolean state) {
        // An unchanged state returns before the icons are reset and the tree is repainted.
        if (showsHandles==state) {
            return;
        }
        showsHandles=state;
        // Update icons
        setExpandedIcon(showsHandles);
        setCollapsedIcon(showsHandles);
        updateRootHandles();
    }

    public boolean getShowsHandles() {
        return showsHandles;
    }

    /** Sets the style of the JTree lines.
     * Default is no lines
     */
    public void setShowsLines(boolean state) {
        if (showsLines==state) {
            return;
        }
        showsLines=state;
        // Update icons
        setHashColor(showsLines);
        updateRootHandles();
    }

    /** Sets expand/collapse handle for whole root tree.
     * Default is no expand/collapse handle for the tree.
     * This is slightly different from the root node handle,
     * which appears before the node to expand all the children.
     */
    public boolean getShowsRootEffects() {
        return showsLinesAtRoot;
    }

    public void setShowsRootEffects(boolean state) {
        if (showsLinesAtRoot==state) {
            return;
        }
        showsLinesAtRoot=state;
        updateRootHandles();
    }

    /** Updates the style of the JTree lines.
     * Either none, or hash marks....
     */
    private void updateRootHandles() {
        // Root handles appear only when root effects are on and at least lines or handles are on.
        // For example, root on, lines off and handles on gives true, while root off always gives
        // false.
        if (showsLinesAtRoot && (showsLines || showsHandles))
        {
            setShowsRootHandles(true);
        }
        else
        {
            setShowsRootHandles(false);
        }
        // force re-paint
        this.revalidate();
        this.repaint();
    }

    /* -- Selection Visibility ----------------------------------------------------------- */

    public boolean getShowsSelectionAlways() {
       return showsSelAlways;
    }

    /** Sets the style of the JTree selection.
     */
    public void setShowsSelectionAlways(boolean state) {
        if (showsSelAlways==state) {
            return;
        }
        showsSelAlways=state;
        // force re-paint
        this.revalidate();
        this.repaint();
    }

    public void setUI(TreeUI ui) {
        // The argument is ignored. Every install, including the one made when the look and feel
        // changes, gets a new LTreeUI.
        super.setUI(new LTreeUI());  // Swallow UI class of UI Delegate
    }

    /* -- Getters/Setters ----------------------------------------------------------------- */

    public void setValue(int value) {
        LDynamicTreeNode provisionalNode = null;
        provisionalNode = getNode(value);
        // An unknown id leaves the current selection unchanged.
        if (provisionalNode!=null)
        {
            setSelectionPath(getTreePath(provisionalNode));
        }
    }

    public int getValue() {
        LDynamicTreeNode treeNode = (LDynamicTreeNode)getLastSelectedPathComponent();
        // An empty selection also returns 0, the same value as the default root's id.
        return (treeNode==null) ? 0 : treeNode.getId();
    }

    /* -- Tree Helpers for Dynamic Content -------------------------------------------------------- */
    private Hashtable<Integer,LDynamicTreeNode> idToNode=new Hashtable<Integer,LDynamicTreeNode>();

    /**
     * Registered ids are boxed here so that the lookup uses the same Integer key type as idToNode.
     */
    public LDynamicTreeNode getNode(int id) {
        Integer ID=new Integer(id);
        return idToNode.get(ID);
    }

    public TreePath getTreePath(LDynamicTreeNode node) {
        return new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(node));
    }

    public TreePath getTreePath(int id) {
        // Unlike setValue, this does not check the id, so callers must pass a registered id;
        // otherwise a null node is passed to getPathToRoot.
        return new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(getNode(id)));
    }

    public LDynamicTreeNode removeNode(int id) {
        // Descendants are removed from the table and detached first, then the node's own entry is
        // removed and the node is detached from its parent. Returns that parent, or null for an
        // unknown id or a parentless node; for id 0 the root is emptied, dropped from the table,
        // and null is returned. Nothing here calls reload.
        removeChildren(id);
        Integer ID=new Integer(id);
        LDynamicTreeNode node=idToNode.get(ID);
        LDynamicTreeNode parent=null;
        if (node!=null)
        {
            removeHashtableEntry(id);
            parent=(LDynamicTreeNode)node.getParent();
            if (parent!=null) parent.remove(node);
        }
        return parent;
    }

    private void removeHashtableEntry(int id) {
        try {
            idToNode.remove(new Integer(id));
        }
        catch (Throwable e) {}
    }

    public LDynamicTreeNode removeChildren(int id) {
        Integer ID=new Integer(id);
        LDynamicTreeNode parent=idToNode.get(ID);
        if (parent==null)
            return null;
        int childCount=parent.getChildCount();
        // Walks from the last child to the first and recurses into each child that has children,
        // so every descendant id leaves the table. Example: children 7 (a leaf) and 8 (with child
        // 9) clear 9, detach it from 8, drop 8 and then drop 7. The parent's own entry is kept.
        for(int i=childCount-1;i>=0;i--) {
            try {
                LDynamicTreeNode child=(LDynamicTreeNode)parent.getChildAt(i);
                int childId=child.getId();
                if (child.getChildCount()>0)
                    removeChildren(childId);
                removeHashtableEntry(childId);
            }
            catch (Throwable e) {}
        }
        parent.removeAllChildren();
        return parent;
    }

    public void reset() {
        ROOT.removeAllChildren();
        idToNode=new Hashtable<Integer,LDynamicTreeNode>();
        // The root is re-registered under key 0 whatever its own id is, and every other mapping is
        // discarded. The model is not reloaded here.
        idToNode.put(new Integer(0),ROOT);
    }

    public LDynamicTreeNode newNode() {
        LDynamicTreeNode node=new LDynamicTreeNode();
        // The node is only registered, not inserted into the tree. A node whose id is already in
        // the table replaces the earlier mapping.
        idToNode.put(node.getID(),node);
        return node;
    }

    public LDynamicTreeNode newNode(String value) {
        LDynamicTreeNode node=new LDynamicTreeNode(value);
        idToNode.put(node.getID(),node);
        return node;
    }

    public LDynamicTreeNode newNode(String value, int idnum) {
        LDynamicTreeNode node=new LDynamicTreeNode(value,idnum);
        idToNode.put(node.getID(),node);
        return node;
    }
}
