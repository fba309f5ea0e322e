package com.welbenex.ecs.jfc;

/*******************************************************************************
	This interface declares a set of names that define all of the actions that
	can be processed on a generic page control which supports pagination. Since
	these handlers also are used from within handlers for a spin box, the spin
	box listener is used as a base interface.
*******************************************************************************/
public interface PageListener extends SpinnerListener {

/***************************************************************************************
    This method is called to push the default next page button.
***************************************************************************************/
	public void pageIncrease();
	
/***************************************************************************************
    This method is called to push the default previous page button.
***************************************************************************************/
	public void pageDecrease();
	
/***************************************************************************************
    This method is called to push the default first page button.
***************************************************************************************/
	public void pageFirst();
	
/***************************************************************************************
    This method is called to push the default last page button.
***************************************************************************************/
	public void pageLast();

}
