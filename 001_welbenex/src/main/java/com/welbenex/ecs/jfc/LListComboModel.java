/*
 * Holds combo list entries in its own Vector and overrides getSize and getElementAt, so lists read
 * from that vector instead of the superclass's store, while selection is left to
 * DefaultComboBoxModel. It also carries the public column layout vectors that
 * LListComboCellRenderer reads at paint time. Appends and element replacements report changes
 * through smartContent, which in mass-update mode only widens a pending index range; purge fires
 * that range as one contents-changed event. Structural changes, and leaving mass-update mode, call
 * purge before firing their own events, so listeners receive the batched change first.
 */
package com.welbenex.ecs.jfc;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public final class LListComboModel extends DefaultComboBoxModel<Object> {
	private boolean massUpdate=false;
	/**
	 * lowerRange and upperRange are -1 when no batched change is pending; otherwise they bound
	 * every index touched since the last purge.
	 */
	private int lowerRange=-1;
	private int upperRange=-1;
	private Vector<Object> vector=null;
	public LListComboModel()
	{
		super();
		vector=new Vector<Object>();
		}

	public int getSize()
	{
		return vector.size();
		}

	/**
	 * An out-of-range index yields null instead of an exception; elementAt below does the same.
	 */
	public Object getElementAt(int index) { 
		try
		{
			return vector.elementAt(index); 
			}
		catch (Throwable t)
		{
			return null;
			}
		}
		
    public void copyInto(Object[] anArray)
	{
		vector.copyInto(anArray);
		}

    public void trimToSize()
	{
		vector.trimToSize();
		}

    public void ensureCapacity(int minCapacity)
	{
		vector.ensureCapacity(minCapacity);
		}

    public void setSize(int newSize)
	{
		int oldSize=vector.size();
		// Negative sizes are clamped to zero, and growing pads the vector with null entries.
		vector.setSize(Math.max(newSize,0));
		// e.g. shrinking from 5 to 3 reports indexes 3..4 removed, and growing from 3 to 5 reports
		// 3..4 added.
		if (oldSize>newSize)
		{
			purge();
			fireIntervalRemoved(this,newSize,oldSize-1);
			}
		else
		{
			purge();
			fireIntervalAdded(this,oldSize,newSize-1);
			}
		}

    public int capacity()
	{
		return vector.capacity();
		}

    public int size()
	{
		return vector.size();
		}

    public boolean isEmpty()
	{
		return vector.isEmpty();
		}

    public Enumeration<Object> elements()
	{
		return vector.elements();
		}

    public boolean contains(Object elem)
	{
		return vector.contains(elem);
		}

    public int indexOf(Object elem)
	{
		return vector.indexOf(elem);
		}

    public int indexOf(Object elem, int index)
	{
		return vector.indexOf(elem,index);
		}

    public int lastIndexOf(Object elem)
	{
		return vector.lastIndexOf(elem);
		}

    public int lastIndexOf(Object elem, int index)
	{
		return vector.lastIndexOf(elem,index);
		}

    public Object elementAt(int index)
	{
		try
		{
			return vector.elementAt(index);
			}
		catch (Throwable t)
		{
			return null;
			}
		}

    public Object firstElement()
	{
		return vector.firstElement();
		}

    public Object lastElement()
	{
		return vector.lastElement();
		}

    public void setElementAt(Object obj, int index)
	{
		vector.setElementAt(obj,index);
		smartContent(index);
		}

	public int find(String where)
	{
		int size=size();
		String value;
		// best starts at 0, so no match, a null argument or a blank argument selects the first
		// entry.
		int best=0;
		int len=0;
		String uvalue=where;
		if (uvalue==null)
			return 0;
		//-----------------------
		// First, try an exact match
		//-----------------------
		where=where.trim();
		for (int i=0;i<size;i++)
		{
			// Entries are cast to String, so a non-String entry throws ClassCastException out of
			// find.
			value=(String)vector.elementAt(i);
			if (where.equalsIgnoreCase(value))
			{
				return i;
				}
			}
		//-----------------------
		// Next, determine whether or not
		// the string is a partial match
		// of one or more items
		//-----------------------
		uvalue=where.toUpperCase();
		// An argument that is empty after trimming matches nothing and returns 0.
		int vlen=uvalue.length();
		if (vlen<=0)
			return 0;
		int clen=0;
		int limit=0;
		for (int i=0;i<size;i++)
		{
			value=(String)vector.elementAt(i);
			if (value!=null)
			{
				value=value.toUpperCase();
				clen=value.length();
				if (clen>vlen)
					clen=vlen;
				limit=vlen;
				if (clen<limit)
					limit=clen;
				if (uvalue.equals(value))
					return i;
				// Compares the shared prefix up to the shorter length. len keeps the index of the
				// last matching character, so best is the entry with the longest common prefix,
				// and earlier entries win ties; e.g. "ap" against banana, apple, apricot returns
				// 1. A prefix of only one character (j=0) never beats len 0, so it leaves best
				// unchanged.
				for (int j=0;j<limit;j++)
				{
					if (value.charAt(j)!=uvalue.charAt(j))
					{
						break;
						}
					if (j>len)
					{
						len=j;
						best=i;
						}
					}
				}
			}
		return best;
		}

	/**
	 * Outside mass update, each change fires at once for its single index; inside, the pending
	 * range grows to cover x, e.g. changes at 4, 7 and 5 give the range 4..7.
	 */
	private void smartContent(int x)
	{
		if (!massUpdate)
			fireContentsChanged(this,x,x);
		else
		{
			//---------------------
			// Set the lower bounds
			//---------------------
			if (lowerRange==-1)
				lowerRange=x;
			else if (x<lowerRange)
				lowerRange=x;
			//---------------------
			// Set the upper bounds
			//---------------------
			if (upperRange==-1)
				upperRange=x;
			else if (x>upperRange)
				upperRange=x;
			}
		}

    public void removeElementAt(int index)
	{
		if (index<0||index>=getSize())
			{
			return;
			}
		vector.removeElementAt(index);
		purge();
		fireIntervalRemoved(this,index,index);
		}

    public void removeFirstElement()
	{
		removeElementAt(0);
		}

    public void removeLastElement()
	{
		removeElementAt(getSize()-1);
		}

    public void insertElementAt(Object obj, int index)
	{
		vector.insertElementAt(obj,index);
		purge();
		fireIntervalAdded(this,index,index);
		}

    public void removeElement(Object obj)
	{
		// The index is taken before removal, so the event names the position the element had; only
		// the first equal element is removed.
		int index=indexOf(obj);
		vector.removeElement(obj);
		if (index>=0)
		{
			purge();
			fireIntervalRemoved(this,index,index);
			}
		}

    /**
     * Behaves like removeElement but returns whether anything was removed.
     */
    public boolean removingElement(Object obj)
	{
		boolean rtn;
		int index=indexOf(obj);
		rtn=vector.removeElement(obj);
		if (index>=0)
		{
			purge();
			fireIntervalRemoved(this,index,index);
			}
		return rtn;
		}

    public void removeAllElements()
	{
		// The last index is taken before clearing; an empty model fires nothing.
		int index=vector.size()-1;
		vector.removeAllElements();
		if (index>=0)
		{
			purge();
			fireIntervalRemoved(this,0,index);
		    }
		}

	public void setMassUpdate(boolean state)
	{
		// Leaving mass-update mode flushes the pending range; entering it has nothing to flush.
		if (massUpdate==true&&state==false)
		{
			purge();
			}
		massUpdate=state;
		}
	public boolean isMassUpdate()
	{
		return massUpdate;
		}
	/**
	 * Public, so callers can flush a batch before it ends.
	 */
	public void purge()
	{
			if (lowerRange>=0)
			{
				fireContentsChanged(this,lowerRange,upperRange);
			}
			lowerRange=-1;
			upperRange=-1;
		}

    /**
     * Appends report a contents change over the new index, batched like setElementAt, rather than
     * an interval-added event.
     */
    public void addElement(Object obj)
	{
		int index=vector.size();
		vector.addElement(obj);
		smartContent(index);
		}

	/**
	 * Inserts before the first entry that compares greater by String.compareTo, which is
	 * case-sensitive, so equal entries land after existing ones; e.g. adding "c" to b, d gives
	 * index 1. A null argument, or a null or non-String entry, throws inside the try, and the
	 * element is appended instead.
	 */
	public void addSortedElement(String obj)
	{
		try
		{
			int size=getSize();
			String element;
			for (int i=0;i<size;i++)
			{
				element=(String)getElementAt(i);
				if (obj.compareTo(element)<0)
				{
					insertElementAt(obj,i);
					return;
					}
				}
			}
		catch (Exception e)
		{
			}
		addElement(obj);
		}

	/**
	 * Layout vectors read directly by LListComboCellRenderer; entry i of each describes column i,
	 * and all of them null means plain label rendering.
	 */
	public Vector<Integer> dataColumns=null;
	public Vector<Integer> displayColumns=null;
	public Vector<Integer> alignments=null;
	public Vector<Integer> dividers=null;
	public Vector<Integer> separators=null;

	public void resetDataColumns()
	{
		dataColumns=null;
		}
	private Integer ZERO=Integer.valueOf(0);
	/**
	 * The first call seeds the vector with 0, so the first column starts at offset 0; later values
	 * of 0 or less are ignored. E.g. adding 10 then 25 gives 0, 10, 25, which is three columns.
	 */
	public void addDataColumn(int i)
	{
		if (dataColumns==null)
		{
			dataColumns=new Vector<Integer>();
			dataColumns.addElement(ZERO);
			}
		if (i>0)
			dataColumns.addElement(Integer.valueOf(i));
		}
	public void resetDisplayColumns()
	{
		displayColumns=null;
		}
	/**
	 * Seeded like addDataColumn, but the values are screen positions in character units.
	 */
	public void addDisplayColumn(int i)
	{
		if (displayColumns==null)
		{
			displayColumns=new Vector<Integer>();
			displayColumns.addElement(ZERO);
			}
		if (i>0)
			displayColumns.addElement(Integer.valueOf(i));
		}
	public void resetAlignment()
	{
		alignments=null;
		}
	/**
	 * Alignments, separators and dividers are not seeded, so their first added value applies to
	 * column 0.
	 */
	public void addAlignment(int i)
	{
		if (alignments==null)
			alignments=new Vector<Integer>();
		alignments.addElement(Integer.valueOf(i));
		}
	public void resetSeparation()
	{
		separators=null;
		}
	public void addSeparation(int i)
	{
		if (separators==null)
			separators=new Vector<Integer>();
		separators.addElement(Integer.valueOf(i));
		}
	public void resetDividers()
	{
		dividers=null;
		}
	public void addDivider(int i)
	{
		if (dividers==null)
			dividers=new Vector<Integer>();
		dividers.addElement(Integer.valueOf(i));
		}

	public static final int PL_SORT_DEFAULT=0;
	public static final int PL_SORT_NONE=1;
	public static final int PL_SORT_NATIVE=2;
	public static final int PL_SORT_NATIVE_IGNORE_CASE=3;

	public void setSortOrder(int m)
	{
		if (m==PL_SORT_DEFAULT)
			m=PL_SORT_NONE;
		}
	}
