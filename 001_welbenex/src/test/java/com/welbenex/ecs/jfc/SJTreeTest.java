/*
 * Checks that SJTree finds, selects and removes nodes by id, and that the left and right child
 * indents set on the tree reach the matching properties of its BasicTreeUI.
 */
package com.welbenex.ecs.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SJTreeTest {
	@Test
	void nodesAreSelectedAndRemovedByTheirIds() {
		SJTree tree = new SJTree();
		LDynamicTreeNode a = tree.newNode("a", 7);
		LDynamicTreeNode b = tree.newNode("b");
		tree.getRoot().add(a);
		a.add(b);
		tree.reload();
		tree.setValue(b.getId());
		assertEquals(b.getId(), tree.getValue());
		// Removing id 7 (node a) returns the root, its parent, and takes child b with it, so b's
		// id no longer resolves.
		assertSame(tree.getRoot(), tree.removeNode(7));
		assertNull(tree.getNode(b.getId()));
		assertEquals(0, tree.getRoot().getChildCount());
	}

	@Test
	void childIndentsGoToTheirOwnSide() {
		SJTree tree = new SJTree();
		tree.setLeftChildIndent(3);
		tree.setRightChildIndent(11);
		assertEquals(3, tree.getBasicTreeUI().getLeftChildIndent());
		assertEquals(11, tree.getBasicTreeUI().getRightChildIndent());
	}
}
