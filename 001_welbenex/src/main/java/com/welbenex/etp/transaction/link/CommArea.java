package com.welbenex.etp.transaction.link;

import java.io.Serializable;

/**
 * The communication area handed to and returned from a remote LINK.
 */
public class CommArea implements Serializable {
	private static final long serialVersionUID = 1L;
}
