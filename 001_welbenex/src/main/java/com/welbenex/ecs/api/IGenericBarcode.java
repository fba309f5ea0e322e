/*
 * Barcode contract in which callers set named properties through setProperty and read an object
 * back through getObject. Each property constant's value repeats its name exactly. Several names
 * end in a suffix giving the expected value type, such as BOOL, INT or DOUBLE, while DRIVER, TYPE,
 * VALUE and the colour properties carry none.
 */
package com.welbenex.ecs.api;

public interface IGenericBarcode
	{
		public static final String PROPERTY_DRIVER = "DRIVER"; //$NON-NLS-1$
		public static final String PROPERTY_TYPE = "TYPE"; //$NON-NLS-1$
		public static final String PROPERTY_VALUE = "VALUE"; //$NON-NLS-1$
		public static final String PROPERTY_CHECK_DIGIT_BOOL = "CHECK_DIGIT_BOOL"; //$NON-NLS-1$
		public static final String PROPERTY_SHOW_TEXT_BOOL = "SHOW_TEXT_BOOL"; //$NON-NLS-1$
		public static final String PROPERTY_NARROWEST_BAR_WIDTH_INT = "NARROWEST_BAR_WIDTH_INT"; //$NON-NLS-1$
		public static final String PROPERTY_ANGLE_DEGREES_DOUBLE = "ANGLE_DEGREES_DOUBLE"; //$NON-NLS-1$
		public static final String PROPERTY_BARCODE_HEIGHT_INT = "BARCODE_HEIGHT_INT"; //$NON-NLS-1$
		public static final String PROPERTY_BACKGROUND_COLOR = "BACKGROUND_COLOR"; //$NON-NLS-1$
		public static final String PROPERTY_BARCODE_BACKGROUND_COLOR = "BARCODE_BACKGROUND_COLOR"; //$NON-NLS-1$
		
		public void setProperty(final String propertyName, final Object propertyValue);
				
		public Object getObject();
		
			
		
	}
