/*
 * Builds the General tab for one database type. It is a JdbcGUIBasicPanel for the "general" group
 * and adds a description label above the inherited fields. The type's description, driver and
 * prefix are read once from the config's DB property entry in the constructor. getAsMap adds the
 * type's fixed values on top of the field values. validTestButton checks that no enabled text
 * input is left blank.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.event.KeyListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JdbcGUIGeneral extends JdbcGUIBasicPanel{
	
	private static final long serialVersionUID = 6637557520629448950L;
	String dbtype;
	String driver;
	String description;
	String prefix;

	public String getDSNName()
	{
		return ((JTextField)componentMap.get("dsn")).getText(); 
	}
	public JdbcGUIGeneral(String dbtype, Map conflict, Map visible){
		
		super(dbtype, "general", conflict, visible);
		
		// All three values come from the GUIDBProperty stored under dbtype.
		description = ((GUIDBProperty)MAConfigUtils.getConfUtils().getDBProperty().get(dbtype)).description;
		driver = ((GUIDBProperty)MAConfigUtils.getConfUtils().getDBProperty().get(dbtype)).driver;
		prefix = ((GUIDBProperty)MAConfigUtils.getConfUtils().getDBProperty().get(dbtype)).prefix;
		
		this.dbtype = dbtype;
	}

	public boolean loadComponents() throws Exception{

		super.add(new JLabel(description), new XYConstraints(28, 10, 558, 36));

		return super.loadComponents();
	
	}
	
	public Map getAsMap(){
		Map<String, String> map =  new LinkedHashMap<String, String>();
		
		map.put("dbtype", dbtype.trim());
		if(driver != null)
			map.put("driver", driver.trim());
		if(prefix != null)
			map.put("prefix", prefix.trim());
		
		Map<String, String> rMap = super.getAsMap();
		// Putting the fixed values last means dbtype, driver and prefix override any field values
		// with the same keys; driver and prefix are left out when null.
		rMap.putAll(map);
		return rMap;
	}
	
    public void setKeyListener(KeyListener l)
    {
        for (JComponent e : componentMap.values())
        {
            e.addKeyListener(l);
        }
    }
    
    /**
     * Returns false as soon as any enabled text field or text area is blank after trimming, so an
     * enabled field holding "  " fails the check. Other component types leave txt null and are
     * skipped.
     */
    public boolean validTestButton()
    {
        for (JComponent e : componentMap.values())
        {
            if (e.isEnabled()) {
                String txt = null;
                if(e instanceof JTextField) {
                      txt = ((JTextField)e).getText().trim();
                  }
                  else if (e instanceof JTextArea) {
                      txt = ((JTextArea)e).getText().trim();
                  }
                if ("".equals(txt)) {
                    return false;
                }
            }
        }
        return true;
    }
	
}
