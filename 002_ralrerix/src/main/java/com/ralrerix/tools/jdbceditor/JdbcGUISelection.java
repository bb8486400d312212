/*
 * Builds the first wizard page, a column of radio buttons with one per driver choice, and turns
 * the chosen button into a wizard step number. All buttons share one ButtonGroup, so at most one
 * is selected, and the first is preselected. Moving keyboard focus onto a button also selects it.
 * setLayout sets the panel's XYLayout, and loadComponents places the description and the buttons
 * with XYConstraints. getSelectedStep maps the chosen index through stepDBs.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class JdbcGUISelection {

    /**
     * The order matters: index i labels radio button i and is paired with stepDBs[i].
     */
    private final String[] selectionDBs = new String[] {
            "RalreRix JDBC Driver for DB2 for Linux/Unix/Windows",
            "RalreRix JDBC Driver for DB2 for i",
            "RalreRix JDBC Driver for DB2 for z/OS",
            "RalreRix JDBC Driver for Greenplum Wire Protocol",
            "RalreRix JDBC Driver for Hive Wire Protocol",
            "RalreRix JDBC Driver for Progress OpenEdge Wire Protocol",
            "RalreRix JDBC Driver for Informix Wire Protocol",
            "RalreRix JDBC Driver for SQL Server Wire Protocol",
            "RalreRix JDBC Driver for MySQL Wire Protocol",
            "RalreRix JDBC Driver for Oracle Wire Protocol",
            "RalreRix JDBC Driver for PostgreSQL Wire Protocol",
            "RalreRix JDBC Driver for Salesforce",
            "RalreRix JDBC Driver for Sybase ASE Wire Protocol",
            "Other Ralational Databases"
    };
    // Wizard step for each entry of selectionDBs, in the same order
    private final int[] stepDBs = new int[] {
            2, // DB2
            3, // DB2ISERIES
            4, // DB2ZOS
            17, // GREENPLUM
            19, // HIVE
            20, // PROGRESS OPENEDGE
            6, // INFORMIX
            8, // MSSQL
            15, // MYSQL
            5, // ORACLE
            16, // POSTGRESQL
            18, // SALESFORCE
            7, // SYBASEASE
            9
    };
    
    private JPanel pnlDBSelectionApple = new JPanel();
    private ButtonGroup btngpPlatformApple ;
    private JRadioButton[] optPlatformDB;
    private JTextArea txaDBSelDescApple = new JTextArea();

    public JdbcGUISelection(){
        btngpPlatformApple = new ButtonGroup();
        optPlatformDB = new JRadioButton[selectionDBs.length];
        for (int i = 0; i < selectionDBs.length; ++i) {
            optPlatformDB[i] = new FocusSelectRadioButton(selectionDBs[i]);
            btngpPlatformApple.add(optPlatformDB[i]);
        }
        // Because the first button starts selected, getSelectedStep normally returns from inside
        // its loop.
        optPlatformDB[0].setSelected(true);
    }
    
    /**
     * Returns the step of the first selected button, so choosing the entry at index 8 returns 15.
     * If no button is selected, it falls back to the first entry's step, 2.
     */
    public int getSelectedStep(){
    	for (int i = 0; i < selectionDBs.length; ++i) {
    		if (optPlatformDB[i].isSelected())
    			return stepDBs[i];
    	}
    	
    	return stepDBs[0];
    }
    
    public void setLayout(XYLayout xylSelectionApple){
		pnlDBSelectionApple.setLayout(xylSelectionApple);
	}
    
    public JPanel getPanel(){
        return pnlDBSelectionApple;
    }
    
    public void loadComponents() throws Exception{
        txaDBSelDescApple.setLineWrap(true);
        txaDBSelDescApple.setWrapStyleWord(true);
        txaDBSelDescApple.setEditable(false);
        txaDBSelDescApple.setBorder(null);
        txaDBSelDescApple.setText("Select the driver for your target database platform. Confirm all settings with your database administrator.");
        pnlDBSelectionApple.add(txaDBSelDescApple, new XYConstraints(20, 10, 588, 37));
        // Buttons are stacked 25 pixels apart starting at y 53, so the last of the 14 entries
        // (index 13) sits at y 378.
        int x = 37;
        int y = 53;
        int n = 25;
        for (int i = 0; i < selectionDBs.length; ++i) {
            pnlDBSelectionApple.add(optPlatformDB[i], new XYConstraints(x, y + n * i, -1, -1));
        }
    }
    
    public void setVisible(boolean isVisible){
    	pnlDBSelectionApple.setVisible(isVisible);
    }

    /**
     * Selecting a button when it gains focus means tabbing onto an option chooses it without a
     * separate key press.
     */
    class FocusSelectRadioButton extends JRadioButton implements FocusListener {
        public FocusSelectRadioButton(String text) {
            super(text);
            addFocusListener(this);
        }
        public void focusGained(FocusEvent e) {
            this.setSelected(true);
        }

        public void focusLost(FocusEvent e) {
        }
    }
};
