package com.welbenex.etp.transaction.env.ejb;

import com.welbenex.etp.transaction.link.CommArea;
import com.welbenex.etp.transaction.link.CommChannel;

import javax.ejb.EJBException;

/**
 * The remote ejbean interface for the LINK, EXEC CICS LINK, and EXEC PGMIDERR
 * CICS LINK
 * 
 */
public interface LinkDispatcherRemote {

	/**
	 * EXEC CICS LINK with a channel
	 */
	public CommArea link(String fromTransId, String pgmName,
			CommArea commArea, CommChannel commChannel, boolean dataValue);

	/**
	 * EXEC CICS LINK
	 */
	public CommArea link(String fromTransId, String pgmName,
			CommArea commArea, boolean dataValue);

	/**
	 * Prepare for two-phase commit
	 */
	public void prepare() throws EJBException;

	/**
	 * Abort for two-phase commit
	 */
	public void abort() throws EJBException;

	/**
	 * Commit the transaction
	 */
	public void commit() throws EJBException;

	/**
	 * Cleanup for end of transaction state.
	 */
	public void end() throws EJBException;

	/**
	 * Cleanup for end of transaction state that is responding to an error.
	 */
	public void rollback() throws EJBException;

	/**
	 * Cleanup for end of transaction state that is responding to an abend.
	 */
	public void abend() throws EJBException;

}
