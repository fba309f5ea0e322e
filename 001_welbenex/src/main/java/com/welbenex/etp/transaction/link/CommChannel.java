package com.welbenex.etp.transaction.link;

import java.io.Serializable;

/**
 * The channel of containers handed to and returned from a remote LINK.
 */
public class CommChannel implements Serializable {
	private static final long serialVersionUID = 1L;
}
