/*
 * Inherits every behaviour of PackedDecimal unchanged, its type code included.
 */
package com.welbenex.ecs.exec;

/**
 * Packed decimal, variant 0: the default form of PackedDecimal (C, D, F unsigned).
 */
public class PackedDecimalP extends PackedDecimal {

	private static final long serialVersionUID = 1L;
}
