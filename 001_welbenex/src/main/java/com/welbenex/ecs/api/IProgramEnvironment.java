package com.welbenex.ecs.api;

import com.welbenex.ecs.ezasoket.EzasoketContext;

public interface IProgramEnvironment extends IEnvironment {
	/**
	 * Condition code values for getCC and setCC. -1, 0 and 1 follow the sign convention of
	 * Comparable.compareTo.
	 */
	public final static int CCE = 0;
	public final static int CCG = 1;
	public final static int CCL = -1;
	
	public int getCC();
	public void setCC(final int returnValue);
	public boolean isExecutingInTransactionEnvironment();
	
	public Object getJDBCConnection(final String url);
	public void setJDBCConnection(final String url, final Object value) throws Exception;
	
	public Object getJMSConnection(final String url);
	public void setJMSConnection(final String url, final Object value) throws Exception;
	
	   /**
	    * Hold an object representing an external entity. This
	    * is for linkage to external transactor datastreams and
	    * similar objects.
	    */
	public Object getExternal(final String id);
	
	public IModule getModule(final String id);
	public EzasoketContext getEzasoketContext();	
}
