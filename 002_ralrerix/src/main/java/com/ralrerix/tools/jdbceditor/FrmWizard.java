/*
 * A modal wizard dialog walks the user from choosing a database driver to filling in that driver's
 * settings, then stores them as a named DSN entry. m_iCurrStep holds the current step: 1 shows the
 * driver selection panel, and each key of dbWrapper is a step that shows that driver's detail
 * panel. setStep sets the title and buttons, and setVisibleStep swaps which panel is visible. Test
 * and Finish both go through createJdbcApple, which writes the settings into the shared DSN map
 * from MAConfigUtils and builds the connect URL, driver and driver location. Test writes under a
 * dummy key and removes it afterwards; Finish saves the map to disk and updates dbEditor.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main GUI for editing/adding Jdbc DSNs
 */
public class FrmWizard extends JDialog implements KeyListener, WindowListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 by Java default, so the constructor's setStep(1) counts as a change.
	 * setVisibleStep(0, false) then shows the banner and title, and the selection panel appears.
	 * Steps 0 and 10 are reached only through Next and Back.
	 */
	private int m_iCurrStep; // 0-initial, 1-driver selection, database
								// index-driver details

	public boolean m_bIsConfig; // true if the dialog gets opened in config mode

	/**
	 * Set to false in the constructor. exitApp reads it to choose between System.exit and dispose.
	 */
	private boolean m_bIsStandAloneApp; // true if exiting the form terminates
										// the process, false if it only
										// closes the dialog

	private JButton btnCancel;

	private JButton btnTest;

	private JButton btnBack;

	private JButton btnNext;

	private JButton btnFinish;

	private JLabel lblVertImage;

	private JLabel lblStepImage;

	private JLabel lblStepTitle;

	private JLabel lblOtherDrvsDesc;

	private JPanel pnlNavButtons;

	private JPanel pnlOtherDrivers;

	private JdbcGUISelection dbSelection;

	/**
	 * Must be assigned before the dialog can close or finish. exitApp, createJdbcApple and
	 * btnFinish_actionPerformed all call methods on it directly.
	 */
	public JdbcGUIEditor dbEditor;
	
	/**
	 * Holds the DSN name that was in the panel when a driver step was entered in config mode.
	 * Finish removes the dbEditor row with this name, so a renamed DSN does not keep its old row.
	 */
	private String oldDSNName;
	
	/**
	 * Keys are the step numbers of the driver detail steps and must match the case lists in
	 * setStep and setVisibleStep. Adding a driver means adding a key here and a case in both
	 * switches. The double-brace block builds an anonymous HashMap subclass, so jbInit and
	 * HideAllPanels visit the wrappers in hash order, not in the order written.
	 */
	public HashMap<Integer, JdbcGUIWrapper> dbWrapper = new HashMap<Integer, JdbcGUIWrapper>() {
		{
			put(2, new JdbcGUIWrapper("db2"));
			put(3, new JdbcGUIWrapper("db2iseries"));
			put(4, new JdbcGUIWrapper("db2osz"));
			put(15, new JdbcGUIWrapper("mysql"));
			put(17, new JdbcGUIWrapper("greenplum"));
			put(6, new JdbcGUIWrapper("informix"));
			put(8, new JdbcGUIWrapper("sqlserver"));
			put(5, new JdbcGUIWrapper("oracle"));
			put(16, new JdbcGUIWrapper("postgresql"));
			put(18, new JdbcGUIWrapper("sforce"));
			put(7, new JdbcGUIWrapper("sybase"));
			put(19, new JdbcGUIWrapper("hive"));
			put(20, new JdbcGUIWrapper("openedge"));
			put(9, new JdbcGUIWrapper("other"));
		}

	};

	FrmJdbcTestConn testDialog;

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public FrmWizard(JDialog parent) {
		// The dialog is modal and starts with an empty title; jbInit sets the real title.
		super(parent, "", true);

		// If initialization throws, the message is shown and Next and Back are disabled, leaving
		// Cancel as the way out. Construction then carries on.
		try
		{
			jbInit();
			
		}
		catch(Exception exc)
		{
			JOptionPane.showMessageDialog( this, exc.getMessage(), "Jdbc Editor Initialization Error", JOptionPane.ERROR_MESSAGE );
			btnNext.setEnabled( false );
			btnBack.setEnabled( false );
			btnCancel.setEnabled( true );
		}
			
	

		// Everything starts hidden, so the first setStep shows only the selection step. setStep(1)
		// also runs validTestButton, which keeps Test and Finish off because step 1 has no
		// wrapper.
		AlignAllPanels();
		HideAllPanels();
		btnFinish.setEnabled(false);
		btnBack.setEnabled(false);
		btnTest.setEnabled(false);

		setStep(1);
		m_bIsStandAloneApp = false;

		// Pressing Enter presses Next.
		getRootPane().setDefaultButton(this.btnNext);
		oldDSNName = "";
	}

	// ===========================================================================
	// Component initialization
	// ===========================================================================
	/**
	 * Component initialization.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The dialog listens to itself so that windowOpened can put focus on Next. Its own
		// windowClosing is empty; closing is handled by the adapter added below, which calls
		// exitForm.
		addWindowListener((WindowListener) this);
		MAConfigUtils.getConfUtils().setJDialog(this);

		// ========================================
		// Dialog
		// ========================================
		setResizable(false);
		setSize(new Dimension(625, 575));
		setTitle("RalreRix Jdbc Data Source Editor");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				FrmWizard.this.exitForm(e);
			}
		});
		// Children are placed at fixed coordinates through XYConstraints, inside a dialog whose
		// size is fixed because resizing is off.
		getContentPane().setLayout(new XYLayout());

		addKeyListener(this);

		// ========================================
		// Panels
		// ========================================
		pnlNavButtons = new JPanel();
		pnlOtherDrivers = new JPanel();
		dbSelection = new JdbcGUISelection();

		// ========================================
		// Vertical image
		// ========================================
		lblVertImage = new JLabel();
		lblVertImage.setBorder(BorderFactory.createEmptyBorder());
		lblVertImage.setMaximumSize(new Dimension(4, 4));
		lblVertImage.setMinimumSize(new Dimension(4, 4));
		lblVertImage.setIcon(MAConfigUtils.getConfUtils().getImageIcon(
				"mstrvertical_analytics.png"));

		// ========================================
		// Navigation buttons
		// ========================================
		pnlNavButtons.setBorder(BorderFactory.createEtchedBorder());
		pnlNavButtons.setLayout(new XYLayout());

		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnCancel.setPreferredSize(new Dimension(114, 40));

		btnTest = new JButton("Test");
		btnTest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnTest_actionPerformed(e);
			}
		});
		btnTest.setPreferredSize(new Dimension(114, 40));

		btnBack = new JButton("Back");
		btnBack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBack_actionPerformed(e);
			}
		});
		btnBack.setPreferredSize(new Dimension(114, 40));

		btnNext = new JButton("Next");
		btnNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNext_actionPerformed(e);
			}
		});
		btnNext.setPreferredSize(new Dimension(114, 40));

		btnFinish = new JButton("Finish");
		btnFinish.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnFinish_actionPerformed(e);
			}
		});
		btnFinish.setPreferredSize(new Dimension(114, 40));

		// ========================================
		// Horizontal image
		// ========================================
		lblStepImage = new JLabel();
		lblStepImage.setBorder(BorderFactory.createEtchedBorder());

		// The banner is scaled to 610x71 before it is set on the label, which sits in a 614x68
		// slot.
		ImageIcon topIcon = (ImageIcon) MAConfigUtils.getConfUtils()
				.getImageIcon("wizardhbar.gif");
		topIcon.setImage(topIcon.getImage().getScaledInstance(610, 71,
				Image.SCALE_DEFAULT));
		lblStepImage.setIcon(topIcon);
		lblStepImage.setIconTextGap(0);

		// ========================================
		// Driver details
		// ========================================
		for (JdbcGUIWrapper obj : dbWrapper.values()) {

			obj.setLayout(new XYLayout());
			getContentPane().add(obj.getTabbedPanel(),
					new XYConstraints(0, 70, 614, 432));
			obj.loadComponents();
			obj.setKeyListener(this);
		}

		// Other drivers
		pnlOtherDrivers.setLayout(new XYLayout());
		lblOtherDrvsDesc = new JLabel("IDS_MAMDCW_OTHER_DRIVERS");

		// ========================================
		// Driver selection
		// ========================================
		dbSelection.setLayout(new XYLayout());

		// ========================================
		// Title
		// ========================================
		lblStepTitle = new JLabel();
		lblStepTitle.setFont(new java.awt.Font("Dialog", 1, 12));
		lblStepTitle.setBackground(new Color(255, 255, 255, 0));

		// ============================//
		// Adding panels //
		// ============================//
		getContentPane().add(pnlNavButtons, new XYConstraints(1, 495, 614, 51));
		pnlNavButtons.add(btnCancel, new XYConstraints(130, 6, -1, -1));
		pnlNavButtons.add(btnTest, new XYConstraints(6, 6, -1, -1));
		pnlNavButtons.add(btnFinish, new XYConstraints(493, 6, -1, -1));
		pnlNavButtons.add(btnNext, new XYConstraints(373, 6, -1, -1));
		pnlNavButtons.add(btnBack, new XYConstraints(256, 6, -1, -1));

		getContentPane().add(pnlOtherDrivers,
				new XYConstraints(0, 70, 614, 432));
		pnlOtherDrivers.add(lblOtherDrvsDesc, new XYConstraints(28, 10, 558,
				36));

		dbSelection.loadComponents();
		getContentPane().add(lblStepTitle, new XYConstraints(28, 21, 335, 27));

		// ========================================
		// Adding top image
		// ========================================
		getContentPane().add(lblStepImage, new XYConstraints(1, 1, 614, 68));

		// The selection panel shares its area with the driver panels. HideAllPanels and
		// setVisibleStep keep only the current step's panel visible.
		getContentPane().add(dbSelection.getPanel(),
				new XYConstraints(0, 70, 614, 435));
	}

	// ===========================================================================
	// = Listeners
	// ===========================================================================

	/**
	 * Function for processing ESC events.
	 */
	public void processESCPressed() {
		exitApp();
	}

	/**
	 * Processes cancel button press.
	 * 
	 * @param e
	 *            Action Event associated with the press.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		exitApp();
	}

	private void AlignAllPanels() {
		pnlOtherDrivers.setLocation(0, 70);
		dbSelection.getPanel().setLocation(0, 70);
	}

	/**
	 * Hides all panels
	 */
	private void HideAllPanels() {
		lblStepImage.setVisible(false);
		lblStepTitle.setVisible(false);
		pnlOtherDrivers.setVisible(false);
		dbSelection.setVisible(false);
		for (JdbcGUIWrapper obj : dbWrapper.values()) {
			obj.setVisible(false);
		}
	}

	/**
	 * Sets the step of the JDBC Wizard
	 * 
	 * @param iStep
	 *            1-driver selection, database index-driver details
	 */
	public void setStep(int iStep) {
		// Button states are set first, from the requested step; steps 0 and 10, or any unknown
		// value, leave the buttons as they were. Example: at step 1, picking mysql gives step 15.
		// The title becomes Driver Details, Back turns on unless in config mode, Next turns off
		// and Finish turns on. Panel 1 is then hidden, wrapper 15 is shown and m_iCurrStep becomes
		// 15. Finally validTestButton may turn Finish off again until the wrapper reports valid
		// input.
		int iNewStep = iStep;
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		switch (iStep) {
		case 1:
			lblStepTitle.setText("Driver Selection");
			btnBack.setEnabled(false);
			btnNext.setEnabled(true);
			btnFinish.setEnabled(false);
			break;
		case 2:
		case 15:
		case 6:
		case 8:
		case 5:
		case 7:
		case 3:
		case 4:
		case 17:
		case 9:
		case 16:
		case 18:
		case 19:
		case 20:
			// remember the original DSN name so it can be replaced on finish
			if (m_bIsConfig) {
				oldDSNName = dbWrapper.get(iStep).getDSNName();
			}
			lblStepTitle.setText("Driver Details");
			// In config mode there is no way back to driver selection.
			btnBack.setEnabled(!m_bIsConfig);
			btnNext.setEnabled(false);
			btnFinish.setEnabled(true);
			break;
		default:
			break;

		}

		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// The old step's panel is hidden before the new one is shown. Calling setStep with the
		// current step skips the swap but still refreshes the buttons.
		if (iNewStep != m_iCurrStep) {
			setVisibleStep(m_iCurrStep, false);
			setVisibleStep(iStep, true);
			m_iCurrStep = iStep;
		}

		validTestButton();
	}

	/**
	 * Sets the visibility of various controls on the screen depending on the
	 * step.
	 * 
	 * @param iStep
	 *            The step for which the visibility is set.
	 * @param bVisible
	 *            true/false
	 */
	private void setVisibleStep(int iStep, boolean bVisible) {
		// Step 0 is inverted: hiding it shows the banner and title, and showing it hides them.
		// Step 10 has no panel and only moves focus. Unknown steps just print a message.
		switch (iStep) {
		case 0:
			lblStepImage.setVisible(!bVisible);
			lblStepTitle.setVisible(!bVisible);
			btnNext.requestFocus();
			break;
		case 1:
			dbSelection.setVisible(bVisible);
			btnNext.requestFocus();
			break;
		case 2:
		case 15:
		case 6:
		case 8:
		case 5:
		case 7:
		case 3:
		case 4:
		case 17:
		case 9:
		case 16:
		case 18:
		case 19:
		case 20:

			dbWrapper.get(iStep).setVisible(bVisible);
			break;
		case 10:
			btnNext.requestFocus();
			break;
		default:
			System.out.println("unsupported step");
		}
	}

	/**
	 * Goes to the next step of the JDBC Editor wizard
	 * 
	 * @param e
	 */
	void btnNext_actionPerformed(ActionEvent e) {
		// Next acts only from steps 0, 10 and 1, and does nothing from a driver step. From step 1,
		// the chosen driver's step number comes from dbSelection.
		switch (m_iCurrStep) {
		case 0:
			setStep(10);
			break;
		case 1: // Driver selection
			setStep(dbSelection.getSelectedStep());
			break;
		case 10:
			setStep(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Go back to previous step of the Jdbc Editor wizard
	 * 
	 * @param e
	 */
	void btnBack_actionPerformed(ActionEvent e) {
		// From any driver step, Back returns to selection (step 1). From step 1 it goes to 10, and
		// from 10 to 0, though setStep(1) turns Back off at step 1.
		switch (m_iCurrStep) {
		case 1:
			setStep(10);
			break;
		case 10:
			setStep(0);
			break;
		default:
			setStep(1);
			break;
		}
	}

	/**
	 * Test connection button in the Jdbc wizard.
	 * 
	 * @param e
	 */
	void btnTest_actionPerformed(ActionEvent e) {
		testConnection();
	}

	/**
	 * Exit form
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void exitForm(WindowEvent e) {
		exitApp();
	}

	// ===========================================================================
	// Application termination
	// ===========================================================================
	/**
	 * Exit the application
	 */
	private void exitApp() {
		// After System.exit, the validButton call is never reached. After dispose,
		// dbEditor.validButton runs, so dbEditor must be set by then.
		if (m_bIsStandAloneApp) {
			System.exit(0);
		} else {
			dispose();
		}

		dbEditor.validButton();
	}

	/**
	 * Test connection with the details provided
	 */
	private void testConnection() {

		int iOrientation = 0;

		// The dummy header is used as the map key instead of the panel's DSN name, so a test does
		// not write under the real name.
		String pszTestDSNEntry = MAConfigUtils.INI_SECTION_HEADER_DUMMY; // to
																			// make
																			// a
																			// dummy
																			// temp
																			// entry
		StringBuilder pszConnectUrl = new StringBuilder();
		StringBuilder pszDriver = new StringBuilder();
		StringBuilder pszDriverLocation = new StringBuilder();

		// Fills the three builders from the panel's settings through getDsnFromMap.
		createJdbcApple(pszTestDSNEntry, m_iCurrStep, pszConnectUrl,
				pszDriver, pszDriverLocation);
		FrmJdbcTestConn testDialog = new FrmJdbcTestConn(this, pszConnectUrl.toString(),
				pszDriver.toString(), pszDriverLocation.toString());
		if (iOrientation != 0) {
			testDialog.pack();
		} else {
			testDialog.validate();
		}

		// center the dialog
		Dimension centerSize = new Dimension(353, 208);

		testDialog.setSize(centerSize);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (centerSize.height > screenSize.height) {
			centerSize.height = screenSize.height;
		}

		if (centerSize.width > screenSize.width) {
			centerSize.width = screenSize.width;
		}

		testDialog.setLocation((screenSize.width - centerSize.width) / 2,
				(screenSize.height - centerSize.height) / 2);

		testDialog.show();

		// Runs once show returns and drops the dummy entry from the in-memory DSN map.
		removeJdbcApple(pszTestDSNEntry);
	}

	private void removeJdbcApple(String pszTestDSNEntry) {
		// remove the temp DB entry from memory
		MAConfigUtils.getConfUtils().getDSNs().remove(pszTestDSNEntry);
	}

	private void saveJdbcApple() {
		// flush the new DB entry into disk file
		MAConfigUtils.getConfUtils().saveDSNs();
	}

	/**
	 * An empty pszTestDSNEntry means the panel's DSN name is the key; any other value replaces it.
	 * If the key already exists the user is asked, with options in the order No, Yes. A result of
	 * 0 (No) or a closed prompt returns false with nothing changed, while Yes removes the old row
	 * from dbEditor. The settings, minus their dsn key since the name is the map key, then replace
	 * the map entry, and getDsnFromMap fills the builders and supplies the result.
	 */
	private boolean createJdbcApple(String pszTestDSNEntry, int iStep,
			StringBuilder pszConnectUrl, StringBuilder pszDriver,
			StringBuilder pszDriverLocation) {
		boolean bis_configured_DSN = false;
		// set dsn name key
		String dsn=dbWrapper.get(iStep).getDSNName();
		if(pszTestDSNEntry.length()!=0) dsn=pszTestDSNEntry;
		
		Map pszFullDSNMap= MAConfigUtils.getConfUtils().getDSNs();
		if(pszFullDSNMap.containsKey(dsn)){
			Object []options={"No","Yes"};
			int result=JOptionPane.showOptionDialog(FrmWizard.this,"There is a DSN using the same name. Do you want to overwrite? If you select No please go back in order to choose a new name.","RalreRix Jdbc Editor",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
			if(result==0 || result==JOptionPane.CLOSED_OPTION){
				return false;
			}
			dbEditor.removeRowByKey(dsn);
		}
		// The map returned by getSettingsAsMap must be a LinkedHashMap, because it is cast to one
		// below.
		Map<String,String> settings=dbWrapper.get(iStep).getSettingsAsMap();
		settings.remove("dsn");
	
		pszFullDSNMap.put(dsn, settings);
		bis_configured_DSN = MAConfigUtils.getConfUtils().getDsnFromMap(((LinkedHashMap)settings), pszConnectUrl, pszDriver, pszDriverLocation);

		return bis_configured_DSN;
	}

	
	public void setVisible(boolean b){
		super.setVisible(b);
	}

	
	private void clearTxtFlds() {
		for (JdbcGUIWrapper obj : dbWrapper.values()) {
			obj.clearTxtFileds();
		}
	}

	/**
	 * Creates a JDBC key from the details provided.
	 * 
	 * @param e
	 */
	void btnFinish_actionPerformed(ActionEvent e) {

		StringBuilder pszConnectUrl = new StringBuilder();
		StringBuilder pszDriver = new StringBuilder();
		StringBuilder pszDriverLocation = new StringBuilder();

		// Name and type are read up front for the dbEditor row. When createJdbcApple returns
		// false, nothing below runs and the dialog stays open.
		String pszDSNStr = dbWrapper.get(m_iCurrStep).getDSNName();
		String dbtype = dbWrapper.get(m_iCurrStep).dbtype;
		if (createJdbcApple("", m_iCurrStep, pszConnectUrl, pszDriver,
				pszDriverLocation)) {
			// save the new DB entry into disk file
			saveJdbcApple();
			// delete the key with the old name
			if (m_bIsConfig) {
				// In config mode, the row under the name seen when the driver step opened is
				// removed, so renaming replaces the old row.
				dbEditor.removeRowByKey(oldDSNName);
			}

			dbEditor.addRow(pszDSNStr, pszDriver.toString(), dbtype);

			JOptionPane.showMessageDialog(FrmWizard.this,
					"JDBC Data Source Name created successfully",
					"JDBC Data Source Created", JOptionPane.INFORMATION_MESSAGE);
			exitApp();
		}

	}

	/**
	 * Steps 0, 1 and 10 have no wrapper, so Test and Finish are off there. On a driver step both
	 * follow the wrapper's own check, which overrides the Finish state that setStep set.
	 */
	private void validTestButton() {
		boolean isvalid = false;
		if (dbWrapper.get(m_iCurrStep) != null) {
			isvalid = dbWrapper.get(m_iCurrStep).validTestButton();
		}
		btnTest.setEnabled(isvalid);
		btnFinish.setEnabled(isvalid);

	}

	/**
	 * Processes generic key press events.
	 * 
	 * @param e
	 *            Key Event instance associated with the key press.
	 */
	public void keyPressed(KeyEvent e) {

	}

	/**
	 * Processes generic key released events.
	 * 
	 * @param e
	 *            Key Event instance associated with the key release.
	 */
	public void keyReleased(KeyEvent e) {
		// Re-checking on every key release keeps Test and Finish in step with the fields as the
		// user types.
		validTestButton();

	}

	/**
	 * Processes generic key typed events.
	 * 
	 * @param e
	 *            Key Event instance associated with the key press.
	 */
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Set the cursor on next button when the panel is opened
	 */
	public void windowOpened(WindowEvent e) {
		btnNext.requestFocus();
		
	}

	public void windowDeactivated(WindowEvent e) {

	}

	public void windowActivated(WindowEvent e) {

	}

	public void windowClosed(WindowEvent e) {

	}

	public void windowDeiconified(WindowEvent e) {

	}

	public void windowIconified(WindowEvent e) {

	}

	public void windowClosing(WindowEvent e) {

	}

}
