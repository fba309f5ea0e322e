/*
 * Date entry control built from a text field, an arrow button and a popup LCalendar. The button
 * toggles the popup. Pressing Enter in the field parses its text, and an action from the popup
 * calendar copies its date back and sends an AcceptEvent. The shared state is the Calendar in
 * date: it is shown as text through the current formatter and pushed into the popup by update and
 * setDate. Listeners are attached in addNotify and detached in removeNotify, so actions are
 * handled only while the control is displayable.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

public final class LCalendarField extends LComponent implements ActionListener, Serializable {
private static final long serialVersionUID=1L;
    /**
     * The four locale styles SHORT, MEDIUM, LONG and FULL, which setFormat selects by the numbers
     * 1 to 4 and which Enter-parsing tries in reverse order.
     */
    private final DateFormat formatter1 = DateFormat.getDateInstance(DateFormat.SHORT);
    private final DateFormat formatter2 = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final DateFormat formatter3 = DateFormat.getDateInstance(DateFormat.LONG);
    private final DateFormat formatter4 = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * A number outside 1 to 4 leaves the format and the text unchanged; otherwise the field text
     * is rewritten in the new style.
     */
    public void setFormat (int n) {
    	switch (n) {
    	case 1:
        	formatter=formatter1;
    		break;
    	case 2:
        	formatter=formatter2;
    		break;
    	case 3:
        	formatter=formatter3;
    		break;
    	case 4:
        	formatter=formatter4;
    		break;
    	default:
    		return;
    	}
    	setField(date);
        repaint();
    }

    /**
     * Matches the current formatter by identity. A formatter installed by setDateFormat is
     * replaced here by the LONG one and reported as 3, though the text is not reformatted until
     * the next update.
     */
    public int getFormat () {
    	if (formatter==formatter1)
    		return 1;
    	if (formatter==formatter2)
    		return 2;
    	if (formatter==formatter3)
    		return 3;
    	if (formatter==formatter4)
    		return 4;
    	formatter=formatter3;
    	return 3;
    }
    
    /**
     * Cell colour accessors forward to the popup calendar and keep no state here.
     */
    public Color getCellBackground () {
    	return calendar.getCellBackground();
    }
    public int getCellBackgroundRGB () {
    	return calendar.getCellBackgroundRGB();
    }
    public Color getCellForeground () {
    	return calendar.getCellForeground();
    }
    public int getCellForegroundRGB () {
    	return calendar.getCellForegroundRGB();
    }
    public Color getCellUnselected () {
    	return calendar.getCellUnselected();
    }
    public void setCellBackground (Color c) {
        calendar.setCellBackground(c);
    }
    public void setCellBackgroundRGB (int rgb) {
        calendar.setCellBackgroundRGB(rgb);
    }
    public void setCellBackground (int color) {
        calendar.setCellBackground(color);
    }
    public void setCellForeground (Color c) {
        calendar.setCellForeground(c);
    }
    public void setCellForegroundRGB (int rgb) {
        calendar.setCellForegroundRGB(rgb);
    }
    public void setCellForeground (int color) {
        calendar.setCellForeground(color);
    }
    public void setCellUnselected (Color c) {
        calendar.setCellUnselected(c);
    }
    public void setCellUnselected (int color) {
        calendar.setCellUnselected(color);
    }

    public LCalendarField(){
    	this(Calendar.getInstance());
    }
    
    public LCalendarField(Calendar date){
      lines=1.5;
      size=16;
      this.setLayout(new BorderLayout());
      this.add("Center", field = new JTextField());
      field.setEditable(true);
      // The panel takes over the text field's border and the field's own border is removed, so one
      // border surrounds both field and button.
      this.setBorder(field.getBorder());
      field.setBorder(null);
      calendarButton = new BasicArrowButton(BasicArrowButton.SOUTH);
      this.add("East", calendarButton);
      calendar = new LCalendar(date, new DefaultListSelectionModel(), true, false);
      popup = new JPopupMenu();
      popup.add(calendar);
      // The given Calendar is kept by reference, so parsing and the field setters later change
      // that same object.
      setField(date);
    }
    /**
     * Handles actions from three sources: the arrow button, Enter in the text field and the popup
     * calendar; events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent event) {
      Object source=event.getSource();
      if(source == calendarButton) {
    	field.requestFocus();
        this.getRootPane().setDefaultButton(null);
        if(!popup.isVisible()){
            // Shows the popup under the button with right edges aligned: a 20-pixel button and a
            // 200-pixel popup give x = -180 and y = button height. The calendar is set to the
            // current date first, so it opens on that date.
            Dimension dim = calendarButton.getSize();
            calendar.setDate(date);
            popup.show(calendarButton, dim.width - popup.getPreferredSize().width, dim.height);
          }else{
              popup.setVisible(false);
              field.requestFocus();
          }
        }
        else if (source == field)
        {
                    // Try the formats from longest to shortest
                    try {
                             String userText = field.getText();
                             // DateFormat.parse throws when the start of the text does not match a
                             // style, so each failure falls through to the next shorter style.
                             Date d= formatter4.parse(userText.trim());
                            date.setTime(d);
                             setField(date);
                             update();
                    }
                    catch (Exception settingDateFromField) {
                            try {
                                    String userText = field.getText();
                                    Date d= formatter3.parse(userText.trim());
                                    date.setTime(d);
                                    setField(date);
                                    update();
                            }
                            catch (Exception settingDateFromField2) {
                                    try {
                                            String userText = field.getText();
                                            Date d= formatter2.parse(userText.trim());
                                            date.setTime(d);
                                            setField(date);
                                            update();
                                    }
                                    catch (Exception settingDateFromField3) {
                                            try {
                                                    String userText = field.getText();
                                                    Date d= formatter1.parse(userText.trim());
                                                    date.setTime(d);
                                                    setField(date);
                                                    update();
                                            }
                                            catch (Exception settingDateFromField4) {
                                                    // Reached only when all four styles fail; the date
                                                    // is kept and the typed text stays in the field.
                                                    Toolkit.getDefaultToolkit().beep();
                                            }
                                    }
                            }
                    }
                }
        else if(source == calendar){
            // this.date now refers to the Calendar returned by the popup. When choosing which
            // AcceptEvent to send, an exception value takes precedence, then a termination value,
            // then a plain click.
            setField(calendar.getDate());
            popup.setVisible(false);
            field.requestFocus();
            if (exceptionValue!=0)
              processAcceptKey(new AcceptEvent(getHandle(), AcceptEvent.EXCEPTION, exceptionValue, event));
            else if (terminationValue!=0)
              processAcceptKey(new AcceptEvent(getHandle(), AcceptEvent.TERMINATION, terminationValue, event));
            else processAcceptEvent(new AcceptEvent(getHandle(), AcceptEvent.EVENT, AcceptEvent.CMD_CLICKED, event));
        }
    }

    /**
     * This method is used to update the text in the component. 
     * @param date a Calendar object
     */
    private void setField(Calendar date){
        // Stores the reference without copying and leaves the popup calendar untouched; use update
        // or setDate when the popup must follow.
        this.date = date;
        field.setText(formatter.format(date.getTime()));
    }

    /**
     * Reads from the popup calendar, which matches the field after setDate, update or a popup
     * selection.
     */
    public Calendar getDate(){
        return calendar.getDate();
    }

    public void setDate(Calendar date){
        calendar.setDate(date);
        setField(date);
    }

    /**
     * Writes the field's date back into the text and the popup; called after every in-place change
     * to date.
     */
    private void update(){
        field.setText(formatter.format(date.getTime()));
        calendar.setDate(date);
        calendar.repaint();
    }

    /**
     * Takes effect on the next setField or update; getFormat will then reset it to the LONG style.
     */
    public void setDateFormat(DateFormat formatter){
        this.formatter = formatter;
    }
    
    
    // Access to Calendar 
    public int getDayOfMonth() {
    	return date.get(Calendar.DAY_OF_MONTH); 
    }
    
    public int getDayOfWeek() {
    	return date.get(Calendar.DAY_OF_WEEK); 
    }
    
    public int getDayOfWeekInMonth() {
    	return date.get(Calendar.DAY_OF_WEEK_IN_MONTH); 
    }
    
    public int getDayOfYear() {
    	return date.get(Calendar.DAY_OF_YEAR); 
    }
    
    public int getDstOffset() {
    	return date.get(Calendar.DST_OFFSET); 
    }
    
    public int getEra() {
    	return date.get(Calendar.ERA); 
    }
    
    public int getMonth() {
    	// Calendar.MONTH counts from 0, so January is returned as 1; setMonth subtracts 1 to
    	// match, so setMonth(12) stores 11 for December.
    	return date.get(Calendar.MONTH)+1; 
    }
    
    public int getWeekOfMonth() {
    	return date.get(Calendar.WEEK_OF_MONTH); 
    }
    
    public int getWeekOfYear() {
    	return date.get(Calendar.WEEK_OF_YEAR); 
    }
    
    public int getYear() {
    	return date.get(Calendar.YEAR); 
    }
    
    public int getZoneOffset() {
    	return date.get(Calendar.ZONE_OFFSET); 
    }
    
    
    /**
     * The setters change date in place and then refresh text and popup; with a lenient Calendar an
     * out-of-range value rolls over, so day 32 of a 31-day month becomes day 1 of the next.
     */
    public void setDayOfMonth(int val) {
    	date.set(Calendar.DAY_OF_MONTH,val);
    	update();
    }
    
    public void setDayOfWeek(int val) {
    	date.set(Calendar.DAY_OF_WEEK,val); 
    	update();
    }
    
    public void setDayOfWeekInMonth(int val) {
    	date.set(Calendar.DAY_OF_WEEK_IN_MONTH,val);
    	update();
    }
    
    public void setDayOfYear(int val) {
    	date.set(Calendar.DAY_OF_YEAR,val);
    	update();
    }
    
    public void setDstOffset(int val) {
    	date.set(Calendar.DST_OFFSET,val);
    	update();
    }
    
    public void setEra(int val) {
    	date.set(Calendar.ERA,val);
    	update();
    }
    
    public void setMonth(int val) {
    	date.set(Calendar.MONTH,val-1);
    	update();
    }
    
    public void setWeekOfMonth(int val) {
    	date.set(Calendar.WEEK_OF_MONTH,val);
    	update();
    }
    
    public void setWeekOfYear(int val) {
    	date.set(Calendar.WEEK_OF_YEAR,val);
    	update();
    }
    
    public void setYear(int val) {
    	date.set(Calendar.YEAR,val);
    	update();
    }
    
    public void setZoneOffset(int val) {
    	date.set(Calendar.ZONE_OFFSET,val);
    	update();
    }
    
    /**
     * Month and year stepping act on the popup calendar only; the field text and date are not
     * changed here.
     */
    public void nextMonth (boolean repaint) {
        calendar.nextMonth(repaint);
    }
    
    public void prevMonth (boolean repaint) {
        calendar.prevMonth(repaint);
    }
    
    public void nextYear (boolean repaint) {
        calendar.nextYear(repaint);
    }
  
    public void prevYear (boolean repaint) {
        calendar.prevYear(repaint);
    }
    
    public Font getFont(){
    	return field.getFont();
    }
    
    /**
     * The font applies to the text field, which is also where getFont reads it.
     */
    public void setFont(Font f){
    	field.setFont(f);
    	super.setFont(f);
    }
    public String getText (){
    	return field.getText();
    }
    /**
     * Accepts only the FULL style; text that fails to parse is ignored silently, unlike Enter in
     * the field, which tries all four styles and beeps.
     */
    public void setText (String text) {
  	    try {
		    Date d= formatter4.parse(text.trim());
            date.setTime(d);
            setField(date);
            update();
		}
	    catch (Exception e) {
	    }
    }
    
	/**
	 * Registers this object with button, calendar and field; any error is swallowed, so a partial
	 * registration goes unreported.
	 */
	public void addConstantListeners () {
		try {
		  calendarButton.addActionListener(this);
	      calendar.addActionListener(this);
	      field.addActionListener(this);
	    } catch (Throwable t) {
	    }
	}
	public void removeConstantListeners () {
		try {
		  calendarButton.removeActionListener(this);
          calendar.removeActionListener(this);
          field.removeActionListener(this);
        } catch (Throwable t) {
        }
    }
	/**
	 * Listeners follow display: they are added when the control joins a displayable hierarchy and
	 * removed before it leaves, so re-adding the control does not collect duplicate listeners.
	 */
	public void addNotify () {
        super.addNotify();
        addConstantListeners();
    }
    public void removeNotify () {
    	removeConstantListeners();
        super.removeNotify();
    }
    /**
     * Must stay below the formatter fields: initialisers run in declaration order, and naming
     * formatter3 before its declaration does not compile. The field therefore starts in the LONG
     * style.
     */
    private DateFormat formatter = formatter3;
    private BasicArrowButton calendarButton;
    private LCalendar calendar;
    private JPopupMenu popup;
    private JTextField field;
    /**
     * The Calendar behind the text; it is shared with whoever passed it in and is changed in place
     * by parsing and the field setters.
     */
    private Calendar date;
}
