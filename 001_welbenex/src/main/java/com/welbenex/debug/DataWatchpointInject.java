package com.welbenex.debug;

import com.welbenex.ecs.exec.Binary;
import com.welbenex.ecs.exec.BinaryRev;
import com.welbenex.ecs.exec.Comp1;
import com.welbenex.ecs.exec.Comp1MVS;
import com.welbenex.ecs.exec.Comp1R;
import com.welbenex.ecs.exec.Comp2;
import com.welbenex.ecs.exec.Comp2MVS;
import com.welbenex.ecs.exec.Comp2R;
import com.welbenex.ecs.exec.CompD;
import com.welbenex.ecs.exec.CompD2;
import com.welbenex.ecs.exec.CompS;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.DataPointer;
import com.welbenex.ecs.exec.Display;
import com.welbenex.ecs.exec.DisplayA;
import com.welbenex.ecs.exec.DisplayH;
import com.welbenex.ecs.exec.DisplayMVS;
import com.welbenex.ecs.exec.DisplayP;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.PackedDecimal;
import com.welbenex.ecs.exec.PackedDecimal6;
import com.welbenex.ecs.exec.PackedDecimalA;
import com.welbenex.ecs.exec.PackedDecimalI;
import com.welbenex.ecs.exec.PackedDecimalP;
import com.welbenex.ecs.exec.Variable;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/* UPDATE THIS ASPECT ANYTIME A NEW METHOD IS ADDED TO THE com.welbenex.ecs.exec.Variable CLASS THAT UPDATES THE VARIABLE
 * OR ANY OF THE com.welbenex.ecs.exec.Variable METHODS DEPENDING ON IT!
 * 
 * 
 * IF ADDING OTHER METHODS (constructors, methods NOT in the the com.welbenex.ecs.exec.Variable class), REVIEW THE ADVICE 
 * APPLIED BY THE EXISTING METHODS TO DETERMINE IF/WHERE EQUIVALENTS MAY BE REQUIRED.
 */

@Aspect
public class DataWatchpointInject {

	/**
	 * Nesting depth of the modifying methods currently running, counted by the before and after
	 * advice below.
	 */
	int nestedCntr = 0;

	// After a Variable completes initialization, create one instance of each Variable subclass.
	@AfterReturning(pointcut="execution (* com.welbenex.ecs.exec.Variable.completeInitialization(..))")
	public void adviceInitialize(){
		// The instances are discarded; only the side effects of constructing each class matter.
		// This runs every time completeInitialization returns.
		new Binary();
		new BinaryRev();
		new Comp1();
		new Comp1MVS();
		new Comp1R();
		new Comp2();
		new Comp2MVS();
		new Comp2R();
		new CompD();
		new CompD2();
		new CompS();
		new Numeric();
		new Display();
		new DisplayA();
		new DisplayH();
		new DisplayMVS();
		new DisplayP();
		new DataPointer();
		new PackedDecimal();
		new PackedDecimal6();
		new PackedDecimalA();
		new PackedDecimalI();
		new PackedDecimalP();
	}	
	// Pointcut for every method that modifies a Variable
	@Pointcut("((execution (* com.welbenex.ecs.exec.Variable.addPointer(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.clearIfNumeric(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.fromByteArray(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.fromDataPointer(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.writeBytesToMemory(..))) "+	
			"||(execution (* com.welbenex.ecs.exec.Variable.mask*(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.move*(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.setAddress*(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.setChar(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.setDataPointer(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.setAddressNull(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.setString(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.string*(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.subPointer(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.toLowerCase(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Variable.toUpperCase(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.add(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.addRounded(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.div(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.divRounded(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.mod(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.mul(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.mulRounded(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.pow(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.powRounded(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.rem(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.sub(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Numeric.subRounded(..))) "+
			"||(execution (* com.welbenex.ecs.exec.BignumType.idiv(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Comp1.idiv(..))) "+
			"||(execution (* com.welbenex.ecs.exec.Comp2.idiv(..))) "+
			"||(execution (* com.welbenex.ecs.exec.DataPointer.setPointerNull(..))) " +
			"||(execution (* com.welbenex.ecs.exec.DataPointer.setPointer*(..))))" +
			" && target(callee)")
	void modifyMethods(Variable callee) {}
		
	// Breaks are checked after a Variable has been modified.
	
	// Only check once the outermost modifying method returns, so nested calls don't repeat the check.
	@Before("modifyMethods(callee)")
	public void adviceBefore(Variable callee) {
		nestedCntr ++;
	}
	
	/**
	 * target(callee) binds the object whose method ran, which is the variable that was changed.
	 * Any new mutator must be added to modifyMethods, or changes made through it will not trigger
	 * a break.
	 */
	@AfterReturning(pointcut="modifyMethods(callee)")
	public void adviceAfterReturning(Variable callee) {
		// Pairs with the increment in adviceBefore; a nested modifier returns with the counter
		// still above zero.
		nestedCntr--;		
		// Once a break has fired, later breaks are suppressed until resetWatchpointBreak or
		// resetDataWatchPointEvent clears the flag.
		if (DataWatchPoint.watchBreakEventFired || (nestedCntr > 0)) {
			// We've already fired, or we are in a nested method.  
			return;
		}
		// Only the outermost callee is checked against the watched variables.
		if (DataWatchPoint.checkForWatchpointBreaks(callee)) {
			DataWatchPoint.watchBreakEventFired = true;
			// Only one name is kept; a later break replaces it.
			DataWatchPoint.currentWatchpointBreak = callee.getQualifiedName();
			DataWatchPoint.fireWatchBreakEvent();
		}
	}
	
	// Pairs with the increment in adviceBefore when a modifying method ends by throwing.
	@AfterThrowing(pointcut="modifyMethods(callee)")
	public void adviceAfterThrowing(Variable callee) {
		nestedCntr--;
	}
	
	// Store watchpoint info before a program call and restore it afterwards.
	@Pointcut("((execution (* com.welbenex.ecs.exec.Context.call(String, String, int , String[][], com.welbenex.ecs.exec.parameterList, Object))))" +
			       " && target(callee)")
	void contextCall(Context callee) {}
	
	/**
	 * Matches only this exact Context.call signature; other overloads are not wrapped.
	 */
	@Before("contextCall(callee)")
	public void beforeContextCall(Context callee) {
		callee.storeWatchPointInfo();
	}
	
	@AfterReturning("contextCall(callee)")
	public void afterContextCall(Context callee) {
		// Runs only on normal return, restoring what beforeContextCall stored.
		callee.restoreWatchPointInfo();
	}
}
