/*
 * An ArrayList of Variables with Vector-style method names, a one-item constructor and a shallow
 * copy.
 */
package com.welbenex.ecs.exec;

import java.util.ArrayList;

/**
 * A small list of data items.
 */
public class QuickVector extends ArrayList<Variable> {

	private static final long serialVersionUID = 1L;

	public QuickVector(Variable first) {
		add(first);
	}

	public QuickVector(QuickVector other) {
		super(other);
	}

	public QuickVector copy() {
		return new QuickVector(this);
	}

	public void add(QuickVector other) {
		addAll(other);
	}

	public void addElement(Variable v) {
		add(v);
	}

	public void addElementIfNecessary(Variable v) {
		// contains uses equals, so what counts as a duplicate depends on Variable.
		if (!contains(v)) add(v);
	}

	public void removeElement(Variable v) {
		remove(v);
	}
}
