package com.welbenex.epli.launch;

import com.welbenex.epli.ui.EPLIPluginImages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits one DD_ environment variable: a ddname, a file name and an attribute table. result is a
 * String[2] of {"DD_" + ddname, value}, or null on Cancel or when the window is closed.
 */
public class DD_DDNAMEDialog extends Dialog {

	protected Object result;
	protected Shell DD_Dialog;
	private Table attrTable;
	private Text ddnameText;
	private Text fileText;
	private Button okBttn;

	// Verification to only accept numeric characters for the LRECL
	Listener numericVerifyListener = new Listener() {
		// The whole inserted text is rejected if any character is not a digit, so pasting "12a"
		// inserts nothing. Deletions carry empty text and always pass.
		public void handleEvent(Event e) {
			String string = e.text;
			char[] chars = new char[string.length()];
			string.getChars(0, chars.length, chars, 0);
			for (int i = 0; i < chars.length; i++) {
				if (!('0' <= chars[i] && chars[i] <= '9')) {
					e.doit = false;
					return;
				}
			}
		}
	};

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public DD_DDNAMEDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
		createContents();
	}

	
	/**
	 * Open the dialog. Returns the dialog return result.
	 * 
	 * @return return the DD_DDNAME variable and value after the OK button is clicked
	 */
	public Object open() {
		DD_Dialog.open();
		DD_Dialog.layout();
		Display display = getParent().getDisplay();
		// Runs the event loop until the shell is disposed, so open() returns only after OK, Cancel
		// or a window close.
		while (!DD_Dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	
	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Setup main window
		DD_Dialog = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE);
		DD_Dialog.setSize(514, 382);
		DD_Dialog.setText("DD_DDNAME Attributes");
		DD_Dialog.setLayout(new GridLayout(2, false));

		// Setup top composite to hold the ddname and its path
		Composite composite = new Composite(DD_Dialog, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2,
				1));

		// Setup sub-composite to hold the DDNAME and its value
		Label lblDdname = new Label(composite, SWT.NONE);
		lblDdname.setBounds(0, 0, 55, 15);
		lblDdname.setText("DDNAME:");

		ddnameText = new Text(composite, SWT.BORDER);
		GridData gd_ddnameText = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_ddnameText.widthHint = 114;
		ddnameText.setLayoutData(gd_ddnameText);
		// The filler keeps the three-column grid aligned: label, text, filler, then label, text,
		// "..." button.
		new Label(composite, SWT.NONE); // add a filler to balance the layout

		// Add the label and text box
		Label dsnLbl = new Label(composite, SWT.NONE);
		dsnLbl.setBounds(0, 0, 55, 15);
		dsnLbl.setText("File Name:");

		fileText = new Text(composite, SWT.BORDER);
		GridData gd_dsnText = new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1);
		gd_dsnText.widthHint = 376;
		fileText.setLayoutData(gd_dsnText);

		// Add an edit button to open a file dialog to the find a file
		final Button btnEdit = new Button(composite, SWT.NONE);
		btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(Display.getCurrent()
						.getActiveShell(), SWT.OPEN);
				fd.setText("Select File");
				fd.setFilterPath(null);
				String selected = fd.open();
				if (selected != null && !selected.isEmpty()) {
					fileText.setText(selected);
				}
			}
		});
		btnEdit.setText("...");

		// Setup the Table that holds the attribute name and value
		attrTable = new Table(DD_Dialog, SWT.BORDER | SWT.FULL_SELECTION);
		attrTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		attrTable.setHeaderVisible(true);
		attrTable.setLinesVisible(true);

		TableColumn attrCol = new TableColumn(attrTable, SWT.NONE);
		attrCol.setWidth(138);
		attrCol.setText("Attribute");

		TableColumn valueCol = new TableColumn(attrTable, SWT.NONE);
		valueCol.setWidth(319);
		valueCol.setText("Value");

		// Setup the button panel to the right of the table
		Composite composite_1 = new Composite(DD_Dialog, SWT.NONE);
		composite_1.setLayout(new FillLayout(SWT.VERTICAL));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				true, 1, 1));

		Button addBttn = new Button(composite_1, SWT.NONE);
		addBttn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem newItem = new TableItem(attrTable, SWT.NONE);
				// A new row starts as APPEND with the value Y.
				newItem.setText(new String[] { "APPEND", "Y" });
			}
		});
		addBttn.setImage(EPLIPluginImages.ADD9X9_IMG.createImage());
		addBttn.setToolTipText("Add");

		Button delBttn = new Button(composite_1, SWT.NONE);
		delBttn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex is -1 when no row is selected.
				if (attrTable.getSelectionIndex() != -1) {
					attrTable.remove(attrTable.getSelectionIndex());
				}
			}
		});
		delBttn.setImage(EPLIPluginImages.DEL9X9_IMG.createImage());
		delBttn.setToolTipText("Delete");

		Button delAllBttn = new Button(composite_1, SWT.NONE);
		delAllBttn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				attrTable.removeAll();
			}
		});
		delAllBttn.setImage(EPLIPluginImages.DELALL9X9_IMG.createImage());
		delAllBttn.setToolTipText("Delete All");

		Composite composite_2 = new Composite(DD_Dialog, SWT.NONE);
		composite_2.setLayout(new FillLayout(SWT.HORIZONTAL));
		composite_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true,
				false, 2, 1));

		// Setup the Cancel button to close the dialog without a result
		Button cancelBttn = new Button(composite_2, SWT.NONE);
		cancelBttn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
				result = null;
				DD_Dialog.close();
			}
		});
		cancelBttn.setText("Cancel");
		
		// Setup the OK button to return the DD_DDNAME variable and value
		okBttn = new Button(composite_2, SWT.NONE);
		okBttn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String[] results = new String[2];
				boolean sqlFound = false;
				String sqlConnName = ""; 
				
				// Example: ddname "IN", file "/d/in.txt", rows APPEND=Y, SQL-CONN=db1, SQL-USER=u1
				// give {"DD_IN", "/d/in.txt,APPEND(Y),SQL.db1.USER(u1)"}. SQL- rows are held back
				// and appended after the plain attributes.
				results[0] = "DD_" + ddnameText.getText().trim();	
				
				// Create the output for DD_DDNAME using the table rows
				results[1] = fileText.getText().trim();
				
				// Loop through the table rows
				for (TableItem item : attrTable.getItems()) {
					if (item.getText(0).startsWith("SQL-")) {
						sqlFound = true;
					}
					// If several SQL-CONN rows exist, the last one supplies the name. The SQL-CONN
					// row itself is never written out.
					if (item.getText(0).equals("SQL-CONN")) {
						sqlConnName = item.getText(1).trim(); 
					}
					if (item.getText(0).startsWith("SQL-")) { continue; }
					results[1] += "," + item.getText(0).trim() + "(" + item.getText(1).trim() + ")";
				}
				if (sqlFound) {
					// Any SQL- row without a non-blank SQL-CONN keeps the dialog open, and result
					// is left unchanged.
					if (sqlConnName.isEmpty()) { 
						MessageDialog.openInformation(null, "DD_DDNAME Environment Variable", "Missing SQL Connection Name"); 
						return;
					}				
					for (TableItem item : attrTable.getItems()) {
						if (item.getText(0).equals("SQL-USER")) {
							results[1] += "," + "SQL." + sqlConnName + ".USER(" + item.getText(1) + ")";
						}
						else if (item.getText(0).equals("SQL-PASSWORD")) {
							results[1] += "," + "SQL." + sqlConnName + ".PASSWORD(" + item.getText(1) + ")";
						}
						else if (item.getText(0).equals("SQL-URL")) {
							results[1] += "," + "SQL." + sqlConnName + ".URL(" + item.getText(1) + ")";
						}
						else if (item.getText(0).equals("SQL-DRIVER")) {
							results[1] += "," + "SQL." + sqlConnName + ".DRIVER(" + item.getText(1) + ")";
						}
					}
				}

				// Return the DD variable and the value;
				result = results;
				DD_Dialog.close();
			}
		});
		okBttn.setText("OK");
		// verifyListener enables OK only while both fields are non-empty. The setText calls in
		// initialize fire it as well.
		okBttn.setEnabled(false); // OK button is disabled until a ddname and file name are supplied

		// Setup the TableEditor
		final TableEditor editor = new TableEditor(attrTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		// Listen for mouse down events in the table to initiate editing.
		attrTable.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Only the primary mouse button starts editing.
				if (event.button != 1) {
					return;
				}
				
				Rectangle clientArea = attrTable.getClientArea();
				Point pt = new Point(event.x, event.y);
				// Hit-tests cells starting at the first visible row. The scan stops at the first
				// row that has no cell inside the client area.
				int index = attrTable.getTopIndex();
				while (index < attrTable.getItemCount()) {
					boolean visible = false;
					final TableItem item = attrTable.getItem(index);
					for (int i = 0; i < attrTable.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							final int column = i;
							// Column 0 edits through a read-only combo of attribute names. Column
							// 1 uses a combo for APPEND and CHARSET and a text field for
							// everything else.
							if (column == 0) {
								// Setup combo box for the Attribute column
								final Combo attrCombo = new Combo(attrTable, SWT.READ_ONLY);
								// FocusOut commits and disposes. Return commits and falls through
								// to Escape, which disposes without committing. doit = false stops
								// the key from also traversing or closing the dialog.
								Listener textListener = new Listener() {
									public void handleEvent(final Event e) {
										switch (e.type) {
											case SWT.FocusOut:
												item.setText(column, attrCombo.getText());
												attrCombo.dispose();
												break;
											case SWT.Traverse:
												switch (e.detail) {
													case SWT.TRAVERSE_RETURN:
														item.setText(column, attrCombo.getText());
													//FALL THROUGH
													case SWT.TRAVERSE_ESCAPE:
														attrCombo.dispose();
														e.doit = false;
												}
												break;
										}
									}
								};
								// Set the drop list options
								attrCombo.setItems(new String[] {"APPEND", "CHARSET", "LRECL", "SQL-CONN", "SQL-USER", "SQL-PASSWORD", "SQL-URL", "SQL-DRIVER", "PROTOCOL"});
								// Listen for selection changes in the drop down list
								attrCombo.addSelectionListener(new SelectionListener() {
									public void widgetSelected(SelectionEvent e) {
										// Choosing an attribute resets the value to a default. Any
										// other attribute, such as SQL-USER, gets its lowercased
										// name ("sql-user") as a placeholder.
										if (attrCombo.getText().equals("APPEND")) {
											item.setText(1, "Y");
										}
										else if (attrCombo.getText().equals("CHARSET")) {
											item.setText(1, "ASCII");
										}
										else if (attrCombo.getText().equals("LRECL")) {
											item.setText(1, "1024");
										}
										else if (attrCombo.getText().equals("PROTOCOL")) {
											item.setText(1, "VDB");
										}
										else {
											item.setText(1, attrCombo.getText().toLowerCase());
										}
									}
									public void widgetDefaultSelected(SelectionEvent e) {
										// not used
									}
								});

								attrCombo.addListener(SWT.FocusOut, textListener);
								attrCombo.addListener(SWT.Traverse, textListener);
								// The control is attached to the cell before its text and focus
								// are set, so it appears over the cell being edited.
								editor.setEditor(attrCombo, item, i);
								attrCombo.setText(item.getText(i));				
								attrCombo.setFocus();
							}
							else if (column == 1) {
								// Setup the value colum for edit
								if (item.getText(0).equalsIgnoreCase("APPEND") ||
									item.getText(0).equalsIgnoreCase("CHARSET")) {
									final Combo valueCombo = new Combo(attrTable, SWT.READ_ONLY);
									Listener textListener = new Listener() {
										public void handleEvent(final Event e) {
											switch (e.type) {
												case SWT.FocusOut:
													item.setText(column, valueCombo.getText());
													valueCombo.dispose();
													break;
												case SWT.Traverse:
													switch (e.detail) {
														case SWT.TRAVERSE_RETURN:
															item.setText(column, valueCombo.getText());
														//FALL THROUGH
														case SWT.TRAVERSE_ESCAPE:
															valueCombo.dispose();
															e.doit = false;
												}
												break;
											}
										}
									};
									// Set the drop list options
									if (item.getText(0).equalsIgnoreCase("APPEND")) {
										valueCombo.setItems(new String[] {"Y", "N"}); 
									}
									else if (item.getText(0).equalsIgnoreCase("CHARSET")) {
										valueCombo.setItems(new String[] {"ASCII", "EBCDIC"}); 
									}
									
									valueCombo.addListener(SWT.FocusOut, textListener);
									valueCombo.addListener(SWT.Traverse, textListener);
									editor.setEditor(valueCombo, item, i);
									valueCombo.setText(item.getText(i));				
									valueCombo.setFocus();
								}
								else { 	    
								
									final Text text_2 = new Text(attrTable, SWT.NONE);
									Listener textListener = new Listener() {
										public void handleEvent(final Event e) {
											switch (e.type) {
												case SWT.FocusOut:
													item.setText(column, text_2.getText());
													text_2.dispose();
													break;
												case SWT.Traverse:
													switch (e.detail) {
														case SWT.TRAVERSE_RETURN:
															item.setText(column, text_2.getText());
														// FALL THROUGH
														case SWT.TRAVERSE_ESCAPE:
															text_2.dispose();
															e.doit = false;
													}
													break;
											}
										}
									};
									text_2.addListener(SWT.FocusOut, textListener);
									text_2.addListener(SWT.Traverse, textListener);
									// Check if the attribute is LRECL and only allow numeric input
									if (item.getText(0).equalsIgnoreCase("LRECL")) {
										// Only LRECL gets the digits-only filter.
										text_2.addListener(SWT.Verify, numericVerifyListener);
									}
									editor.setEditor(text_2, item, i);
									text_2.setText(item.getText(i));
									text_2.selectAll();
									text_2.setFocus();
								}
							}
							// Only the first hit cell is handled, so at most one editor is opened
							// per click.
							return;
						}
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					if (!visible)
						return;
					index++;
				}
			}
		});

		// Verify that the DDNAME and File Name have a value otherwise disable
		// the OK button
		ModifyListener verifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// If both the DDNAME and File Name are filled, then enable the
		    	// OK button
		    	if (ddnameText.getText().isEmpty() || fileText.getText().isEmpty()) {
		    		okBttn.setEnabled(false);
		    	}
		    	else {
		    		okBttn.setEnabled(true);
		    	}
			}
		}; 
		
		ddnameText.addModifyListener(verifyListener);
		fileText.addModifyListener(verifyListener);
	}
	
	/**
	 * Load the DD_DDNAME variable and value into the dialog 
	 * 
	 * @param ddname - DD variable name in the form DD_name
	 * @param ddvalue - file name followed by comma separated attributes
	 */
	public void initialize(String ddname, String ddvalue) {
		
		// Exactly one underscore is required. "DD_IN" loads "IN", while "DD_MY_IN" splits into
		// three parts and loads nothing.
		String[] fname = ddname.split("_");
		if (fname.length != 2) { return; } // Not correct ddname format

		// Set the DDNAME
		ddnameText.setText(fname[1]);
		
		// The first comma-separated field is the file name and the rest are attributes.
		String[] ddinfo = ddvalue.split(",");
		// Set the file name
		fileText.setText(ddinfo[0]);
		
		if (ddinfo.length == 1) { return; } // No DD_DDNAME attributes
		
		boolean sqlconn = false;
		String[] itemName;
		// Parse the remaining attribute values
		for (int x = 1; x < ddinfo.length; x++) {
		
			// Splits on '(', ')' and '|'. "APPEND(Y)" gives ["APPEND", "Y"] because the trailing
			// empty part is dropped. "APPEND()" gives one part and is skipped.
			itemName = ddinfo[x].split("[\\(|\\)]");
			if (itemName.length != 2) { continue; } // Not correct format
			
			String compName = itemName[0].toUpperCase();
			// These suffixes mark SQL entries. The connection name comes from the dotted name:
			// "SQL.DB1.USER" and "DB1.USER" both give "DB1". Because compName is uppercased, the
			// name is loaded in upper case.
			if (compName.endsWith(".USER") || compName.endsWith(".PASSWORD") ||
					compName.endsWith(".DRIVER") || compName.endsWith(".URL")) {
				String[] sqlconnItem = compName.split("\\.");
				// Only the first SQL entry with a usable name adds the SQL-CONN row. Later entries
				// add only their own rows.
				if (sqlconn == false) {
					if (sqlconnItem.length == 2) {
						TableItem newItem = new TableItem(attrTable, SWT.NONE);
						newItem.setText(new String[] { "SQL-CONN", sqlconnItem[0].trim() });
					}
					else if (sqlconnItem.length == 3) {
						TableItem newItem = new TableItem(attrTable, SWT.NONE);
						newItem.setText(new String[] { "SQL-CONN", sqlconnItem[1].trim() });						
					}
					else {
						// An entry with an unrecognised dotted form is dropped entirely, and the
						// next SQL entry tries again to supply the connection name.
						continue; // unknown format
					}
					sqlconn = true;
				}
				if (compName.endsWith(".USER")) {
					TableItem newItem = new TableItem(attrTable, SWT.NONE);
					newItem.setText(new String[] { "SQL-USER", itemName[1].trim() });
				}
				else if (compName.endsWith(".PASSWORD")) {
					TableItem newItem = new TableItem(attrTable, SWT.NONE);
					newItem.setText(new String[] { "SQL-PASSWORD", itemName[1].trim() });
				}
				else if (compName.endsWith(".DRIVER")) {
					TableItem newItem = new TableItem(attrTable, SWT.NONE);
					newItem.setText(new String[] { "SQL-DRIVER", itemName[1].trim() });
				}
				else if (compName.endsWith(".URL")) {
					TableItem newItem = new TableItem(attrTable, SWT.NONE);
					newItem.setText(new String[] { "SQL-URL", itemName[1].trim() });
				}

	
			}
			else {
				// Write the attribute name and its value into the table
				TableItem newItem = new TableItem(attrTable, SWT.NONE);
				newItem.setText(new String[] { itemName[0].trim(), itemName[1].trim() });
			}
		}		
	}
}
