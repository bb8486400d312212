/*
 * Combines a General panel and an Advanced panel for one database type in a tabbed pane. Both
 * panels are built with the same conflict and visible maps. loadComponents must run before the
 * tabs exist, and it adds the Advanced tab, wrapped in a scroll pane, only when that panel's
 * loadComponents returns true. Settings, clearing and loading are passed on to both panels. The
 * key listener and the test-button check cover only the General fields.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class JdbcGUIWrapper {

	private JTabbedPane tbdPanel;
	private JdbcGUIBasicPanel pnldbAdvanced;
	private JdbcGUIGeneral pnldbGeneral;
	/**
	 * The same map instances are given to both panels in the constructor.
	 */
	private HashMap<String, ArrayList<JTextField>> conflict;
	private HashMap<String, ArrayList<JComponent>> visible;

	private boolean hasAdvanced = true;
	
	public String dbtype;

	public JdbcGUIWrapper(String dbtype){
		conflict = new HashMap<String, ArrayList<JTextField>>();
		visible = new HashMap<String, ArrayList<JComponent>>();

		tbdPanel = new JTabbedPane();

		pnldbAdvanced = new JdbcGUIBasicPanel(dbtype, "advanced", conflict, visible);
		pnldbGeneral = new JdbcGUIGeneral(dbtype, conflict, visible);
		
		this.dbtype = dbtype;
	}

	public void setLayout(XYLayout xylSelectionApple){
		pnldbGeneral.setLayout(xylSelectionApple);
	}
	
	public JTabbedPane getTabbedPanel(){
		return tbdPanel;
	}
	
	public void loadComponents() throws Exception{

		pnldbGeneral.loadComponents();
		hasAdvanced = pnldbAdvanced.loadComponents();
		
		tbdPanel.add("General", pnldbGeneral);
		if(hasAdvanced)
			tbdPanel.add("Advanced", new JScrollPane(pnldbAdvanced));
	}

	public void setVisible(boolean isVisible){
		tbdPanel.setVisible(isVisible);
	}

	public Map getSettingsAsMap(){
		Map pnldbAd_map = pnldbAdvanced.getAsMap();
		Map pnldbGe_map = pnldbGeneral.getAsMap();
		
		// Advanced values are added last, so they win on any key that both panels produce.
		pnldbGe_map.putAll(pnldbAd_map);
		
		return pnldbGe_map;
	}
	
	public String getDSNName()
	{
		return pnldbGeneral.getDSNName();
	}
	public void clearTxtFileds(){
		pnldbAdvanced.clearTxtFileds();
		pnldbGeneral.clearTxtFileds();
		// After clearing, the General tab is shown again.
		tbdPanel.setSelectedIndex(0);
	}
	
	public void setKeyListener(KeyListener l){
		// Only General fields receive the listener, which matches validTestButton checking only
		// the General panel.
		pnldbGeneral.setKeyListener(l);
	}
	public boolean validTestButton(){
		return pnldbGeneral.validTestButton();
	}
	
	public void loadDSNInfo(String DSN, LinkedHashMap<String, String> dsnInfo)
	{
		pnldbGeneral.loadDSNInfo(DSN, dsnInfo);
		pnldbAdvanced.loadDSNInfo(DSN, dsnInfo);
	}
}
