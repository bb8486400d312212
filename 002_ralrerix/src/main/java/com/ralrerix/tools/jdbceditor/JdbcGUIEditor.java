/*
 * Shows the saved JDBC data sources in a read-only table and hands the Add and Configure actions
 * to a FrmWizard. Rows are read once from the config utility's DSN list when the panel is built.
 * Remove deletes the entry from the stored DSN map, saves the map and drops the table row. Add and
 * Configure set the wizard's mode and step and then show it. setFrmWizard links the editor and the
 * wizard both ways and must run before any button is pressed, because the handlers use frmwizard.
 * validButton runs after every table click and every removal so that Remove and Configure are
 * enabled only while a row is selected.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class JdbcGUIEditor extends JPanel{
	private static final long serialVersionUID = 8412936125313176123L;
	private JPanel JdbcEditor;
	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnConfigure;

	private FrmWizard frmwizard;
	/**
	 * The model columns are Name, Driver and DBType, and column 0 holds the DSN name that serves
	 * as the key into the stored DSN map.
	 */
	final JDSNTable table ;
	
	public JdbcGUIEditor(){
		this.setLayout(new XYLayout());
		JdbcEditor = new JPanel(new XYLayout());
		
		String[] column = {"Name", "Driver", "DBType"};
		Object[][] data = MAConfigUtils.getConfUtils().getDSNList();
				
		DefaultTableModel model = new DefaultTableModel(data, column);
		table = new JDSNTable(model);
		
		table.setPreferredScrollableViewportSize(new Dimension(420, 320));
	    table.setFillsViewportHeight(true);
	    table.getTableHeader().setReorderingAllowed(false);
	    
	    table.setCellSelectionEnabled(true);
	    // With single selection, getSelectedRow and getSelectedColumn describe the one picked
	    // cell, which getSelectDSN and validButton rely on.
	    table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	    
	    table.setRowHeight(25);
	    table.getColumnModel().getColumn(0).setMinWidth(100);
	    table.getColumnModel().getColumn(1).setMinWidth(250);
	    
	    table.setFocusable(false);
	    // Auto-resize is off and columns have minimum widths, so the table can be wider than the
	    // viewport; that is why the scroll pane keeps its horizontal scrollbar always visible.
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    table.addMouseListener(new MouseAdapter()
	    {
	    	boolean isLeft = false; 

	      @Override
	      public void mouseClicked(MouseEvent e) {
	        int r = table.rowAtPoint(e.getPoint());
	        int c = table.columnAtPoint(e.getPoint());
	        System.out.println( " row:" + r+ " column: " + c);
	        if(c != -1 && r != -1 ){
	        	 String value = (String)table.getValueAt(r , c) ;
	        	 System.out.println(value);
	        }

	        // Clicking a name cell keeps cell selection on. Clicking any other cell, or below the
	        // last row, clears the selection, so Remove and Configure only ever act on a row
	        // picked through its name column.
	        if (c == 0 && r != -1) {
	        	table.setCellSelectionEnabled(true);
	        } else {
	        	table.setCellSelectionEnabled(false);
	        	table.getSelectionModel().clearSelection();
	        }
	        
	          // isLeft holds whether the previous click used the left button, so the double click
	          // is reported only when both clicks were left clicks; it is only logged.
	          if (isLeft && SwingUtilities.isLeftMouseButton(e) && e.getClickCount()==2)
	          {
	        	  System.out.println("Double click");
	          }

	          isLeft = SwingUtilities.isLeftMouseButton(e);
	          validButton();
	      }
	    });
	    JScrollPane scrollPane = new JScrollPane(table , ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
	    JdbcEditor.add(scrollPane);
	    
		this.add(new JLabel("A Jdbc data source stores information about how to connect to the indicated data provider:"), 
                new XYConstraints(20, 10, -1, -1));
		this.add(JdbcEditor,  new XYConstraints(20, 35, 450, 350));
		
		btnAdd = new JButton ("Add...");
		btnAdd.setPreferredSize (  new Dimension( 114, 40 ) );
		this.add(  btnAdd, new XYConstraints(480, 35, -1, -1) );
		btnAdd.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JdbcGUIEditor.this.btnAdd_actionPerformed(e);
			}
		}  );
		
		btnRemove = new JButton ("Remove");
		btnRemove.setPreferredSize (  new Dimension( 114, 40 ) );
		this.add( btnRemove, new XYConstraints(480, 85, -1, -1) );
		btnRemove.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JdbcGUIEditor.this.btnRemove_actionPerformed(e);
			}
		}  );
		
		btnConfigure = new JButton ("Configure...");
		btnConfigure.setPreferredSize (  new Dimension( 114, 40 ) );
		this.add( btnConfigure, new XYConstraints(480, 135, -1, -1) );
		btnConfigure.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JdbcGUIEditor.this.btnConfigure_actionPerformed(e);
			}
		}  );
		
		validButton();
	}
	
	
	public void setFrmWizard(FrmWizard frmwizard){
	    this.frmwizard = frmwizard;
	    // Gives the wizard a reference back to this editor.
	    frmwizard.dbEditor = this;
	}
	
	void btnAdd_actionPerformed( ActionEvent e)
	{
		// Add mode, with m_bIsConfig false, starts the wizard at step 1; Configure instead sets
		// the flag true and jumps straight to a database step.
		frmwizard.m_bIsConfig = false;
		frmwizard.setStep(1);
		frmwizard.setVisible(true);
	}
	
	/**
	 * Removes the first row whose name column equals key exactly, searching from the top. For rows
	 * "a" and "b" and key "b", row 1 is removed. If no row matches, neither the table nor the
	 * stored map changes.
	 */
	void removeRowByKey(String key)
	{
		boolean b = false;
		int row = 0;
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		int rowcount = model.getRowCount();
		
		for (int i = 0; i< rowcount; ++i)
		{
			if ( ((String)model.getValueAt(i, 0) ).equals(key))
			{
				b  = true;
				row = i;
				break;
			}
		}
		
		if (b == true)
		{
			removeRowByDSN (key, row);
		}

	}
	
	void addRow(String dsn, String driver, String dbtype)
	{
		Object[] newData = new Object[3];
		newData[0] = dsn;
		newData[1] = driver;
		newData[2] = dbtype;
		DefaultTableModel model = (DefaultTableModel)table.getModel();
		model.addRow(newData);
	}
	
	/**
	 * The entry is removed from the stored map and saved before the table is touched. A row of -1
	 * (no selection) updates only the stored map.
	 */
	void removeRowByDSN(String dsn, int row){
		MAConfigUtils.getConfUtils().getDSNs().remove(dsn);
		MAConfigUtils.getConfUtils().saveDSNs();
		System.out.println("row to be removed is: " + row);

		if (row != -1)
		{
			DefaultTableModel model = (DefaultTableModel)table.getModel();
			model.removeRow(row);
		}
	}
	
	void btnRemove_actionPerformed( ActionEvent e)
	{       
		// dsn is "" unless a name cell is selected; getSelectedRow supplies the row that matches
		// it.
		String dsn = table.getSelectDSN();
		System.out.println("selected dsn is: "+dsn);
		removeRowByDSN(dsn, table.getSelectedRow());
		validButton();
	}
	
	
	void btnConfigure_actionPerformed( ActionEvent e)
	{
		String dsn = table.getSelectDSN();
		// Each stored DSN entry is used as an ordered map from property name to value, and its
		// "dbtype" value chooses which wizard page to edit it on.
		LinkedHashMap<String, String> dsnInfo = (LinkedHashMap<String, String>) MAConfigUtils.getConfUtils().getDSNs().get(dsn);

		String dbtype = dsnInfo.get("dbtype");

		int jm_step = -1;
		// Takes the first wizard step, in dbWrapper's iteration order, whose wrapper has the same
		// dbtype as the entry.
		for (Map.Entry<Integer, JdbcGUIWrapper> cur : frmwizard.dbWrapper.entrySet()) {
			if (cur.getValue().dbtype.equals(dbtype)) {
				jm_step = cur.getKey();
				break;
			}
		}

		// The wrapper's fields are filled from the stored entry before the wizard is shown, so the
		// page opens with the current values.
		frmwizard.dbWrapper.get(jm_step).loadDSNInfo(dsn, dsnInfo);
		
		frmwizard.m_bIsConfig = true;
		frmwizard.setStep(jm_step);
		frmwizard.setVisible(true);
	}
	
	/**
	 * getSelectedRow returns -1 when nothing is selected, and that case disables both row actions.
	 */
	public void validButton(){
		int r = table.getSelectedRow();
		System.out.println(r);
 	    if (r < 0) {
 	        btnConfigure.setEnabled(false);
 	        btnRemove.setEnabled(false);
 	    } else {
 	    	btnConfigure.setEnabled(true);
 	        btnRemove.setEnabled(true);
 	    }
	    
	}
	
 public class JDSNTable extends JTable { 
    
	private static final long serialVersionUID = -8188829625244343581L;
	
	public boolean init = true;
    
    JDSNTable(Object[][] data, Object[] column) 
    {
       super(data, column);
    }
    
    public JDSNTable(DefaultTableModel model) {
		super(model);
	}
    
    @Override
    public boolean isCellEditable(int row, int column)
    {                
        // Every cell is read-only; values change only through addRow and the removal methods.
        return false;               
    };
    /**
     * Only the name cell of the selected row is drawn as selected. A selection at row 2, column 0
     * highlights only that cell, while a selection at row 2, column 1 highlights nothing.
     */
    @Override
	public boolean isCellSelected(int row, int column) {

		boolean selected = false;

		//Only a cell of the first column can be shown as selected
		if (column == 0  && 0 == this.getSelectedColumn() && row == this.getSelectedRow()) {
			selected = true;
		}       

		return selected;
	}

    /**
     * Returns the name only when the selected cell is in column 0, and "" otherwise.
     */
    public String getSelectDSN(){
        int row = this.getSelectedRow();
        int c = this.getSelectedColumn();
        if (c == 0  && this.getSelectedRow() != -1){
            return (String) this.getValueAt(row, c);
        }
        else
            return "";
    }
 }
}
