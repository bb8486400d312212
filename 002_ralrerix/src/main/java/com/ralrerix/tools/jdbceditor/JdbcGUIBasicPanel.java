/*
 * Builds one tab of inputs for a database type from its general or advanced option table in
 * GUIDBProperty, and moves values between those inputs and a string map. The constructor picks the
 * table. loadComponents creates a label and an input for each option and records the input in
 * componentMap under the option key; setToDefault, getAsMap and loadDSNInfo then walk
 * componentMap. loadComponents must therefore run first, or componentMap is null. Conflict and
 * visibility groups are written into maps passed in by the caller.
 */
package com.ralrerix.tools.jdbceditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JdbcGUIBasicPanel extends JPanel {
   
	private static final long serialVersionUID = -5172426215417698875L;
	// option set
    protected LinkedHashMap<String,LinkedHashMap<String,String>> setting;
	//store the components object
	protected LinkedHashMap<String, JComponent> componentMap;
    //used to check what is the type of the tab panel(general or advanced)
	private String tabtype ;

	//the active status of each value
	private HashMap<String, ArrayList<JTextField>> conflict;
	/**
	 * Visibility groups are keyed by group name; a key component sits at index 0 and member
	 * components follow it.
	 */
	private HashMap<String ,ArrayList<JComponent>> visible;
    
    /** Creates the panel for the given database type and tab type */
    public JdbcGUIBasicPanel(String dbType, String tabtype_name, Map conflictMap, Map visibleMap) {
    	this.setBackground(SystemColor.menu);
    	tabtype = tabtype_name;
    	// The advanced table gets a GridBagLayout here; any other tab type reads the general
    	// table.
    	if(tabtype.equals("advanced")){
    		setting=((GUIDBProperty) MAConfigUtils.getConfUtils().getDBProperty().get(dbType)).advanced;
    		this.setLayout(new GridBagLayout());
    	}else{
    		setting=((GUIDBProperty) MAConfigUtils.getConfUtils().getDBProperty().get(dbType)).general; 
    	}
    	// The caller's maps are kept by reference and filled in place, so every panel given the
    	// same maps adds to the same groups.
    	conflict=(HashMap<String, ArrayList<JTextField>>) conflictMap;
    	visible=(HashMap<String, ArrayList<JComponent>>) visibleMap;
    }
    
    /**
     * Creates a label and an input component for every option of the tab.
     * Returns false if the tab has no options.
     */
    public boolean loadComponents() throws Exception {
    	JLabel[] label = new JLabel[setting.size()];
    	componentMap=new LinkedHashMap<String, JComponent>();
    	Set<Entry<String, LinkedHashMap<String, String>>>  entries=setting.entrySet();
    	Iterator<Entry<String, LinkedHashMap<String, String>>> entryIt= entries.iterator();
    	int j=0;
    	GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 1;

    	while(entryIt.hasNext()){
    		Entry<String, LinkedHashMap<String, String>> entry=entryIt.next();
    		String key=entry.getKey();
    		LinkedHashMap<String,String> values = entry.getValue();
    		String displayname=values.get("displayname");
    		String type= values.get("type");
    		String defaultstr=values.get("default");
    		if(displayname==null)displayname=key;
    		label[j]= new JLabel(displayname);
    		JComponent obj;
    		JComponent panel;

    		// Every option needs a type, because equals is called on it directly. For combo,
    		// default is a comma list: "true, false" gives the items true and false, with the
    		// first one selected.
    		if(type.equals("combo")){
    			obj=new JComboBox();
    			String [] options=defaultstr.trim().split(",");
    			for(String optionStr: options){
    				((JComboBox)obj).addItem(optionStr.trim());
    			} 
    			panel=obj;
    		}else if(type.equals("textarea")){
    			// The text area itself goes into componentMap, while its scroll pane is what gets
    			// added to the panel.
    			obj=new JTextArea(defaultstr);
    			((JTextArea)obj).setLineWrap(true);
    			((JTextArea)obj).setWrapStyleWord(true);
    			((JTextArea)obj).setRows(5);
    			((JTextArea)obj).setColumns(20);
    			panel=new JScrollPane((JTextArea)obj,
    		    		   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    		    		   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    		}else{
    			obj=new JTextField();
    			// The document is set before the default text, so the default is inserted through
    			// it.
    			if(type.equals("number")){
    				((JTextField)obj).setDocument(new NumericDoc());
    			}
    			if(defaultstr!=null)((JTextField)obj).setText(defaultstr);
    			((JTextField)obj).setColumns(20);
    			panel=obj;
   
                // A text field may name several conflict groups, separated by commas. It joins
                // each group's shared list and gets a ConflictListener holding that list, so
                // fields added to the group later are included too.
                if( values.get("conflict") != null){
                		String[] confs=values.get("conflict").split(",");
                		for(String conf:confs){
                			if(conflict.get(conf)==null){
                				ArrayList<JTextField> jTextFieldList=new ArrayList<JTextField>();
                				conflict.put(conf,jTextFieldList);
                			}
                			conflict.get(conf).add((JTextField)obj);
                			((JTextField)obj).getDocument().addDocumentListener(new ConflictListener(conflict.get(conf)));
                		} 
                }
    		}
    		
    		// The visible value has the form group,role. Role key puts this component at index 0
    		// of the group and attaches a VisibleListener, which requires a JTextField; any other
    		// role appends it. A value without a comma fails on condition[1].
    		if(values.get("visible")!=null){
    			String []condition=values.get("visible").split(",");
    			if(visible.get(condition[0])==null){
    				ArrayList<JComponent> panelList=new ArrayList<JComponent>();
    				visible.put(condition[0], panelList);
    			}
    			if(condition[1].equals("key")){
    				visible.get(condition[0]).add(0, obj);
    				((JTextField) obj).getDocument().addDocumentListener(new VisibleListener(visible.get(condition[0])));
    			}else{
    				visible.get(condition[0]).add(obj);
    			}
    		}
    		//get the tabtype in order to create different layout
            if(tabtype.equals("general")){
              // Rows are 30 px apart: for j=2 the label sits at y=105 and the field at y=106.
              XYConstraints lc = new XYConstraints(37, 45+(j*30), 174, 22);
              XYConstraints rc = new XYConstraints(210, 46+(j*30), 291, -1);
      			super.add(label[j], lc);
      			super.add(panel, rc);
            }else{
            	// GridBagLayout copies the constraints on add, so one constraints object can be
            	// reused for every cell.
            	c.gridx=0; c.gridy=j;
            	super.add(label[j], c);
            	c.gridx=1; c.gridy=j;
            	super.add(panel, c);
            }
            
            componentMap.put(key, obj);
            j++;
    	}
    	// An empty table adds nothing and returns false.
    	if(setting.size()==0)return false;
    	return true; 		
    }

    /**
     * A missing default clears a text input. Combos go back to their first item, whatever their
     * default says.
     */
    public void setToDefault(){
    	Set<Entry<String, LinkedHashMap<String, String>>>  entries=setting.entrySet();
    	Iterator<Entry<String, LinkedHashMap<String, String>>> entryIt= entries.iterator();
    	while(entryIt.hasNext()){
    		Entry<String, LinkedHashMap<String, String>> entry=entryIt.next();
    		String key=entry.getKey();
    		LinkedHashMap<String,String> values = entry.getValue();
    		JComponent obj=componentMap.get(key);
    		String defaultstr=values.get("default");
    		if(defaultstr==null)defaultstr="";
    		if(obj instanceof JTextField){
    			((JTextField)obj).setText(defaultstr);
    		}else if(obj instanceof JTextArea){
    			((JTextArea)obj).setText(defaultstr);
    		}
    		else{
    			((JComboBox)obj).setSelectedIndex(0);
    		}
    	}
    }

    public Map getAsMap(){
    	Map settings=new LinkedHashMap<String,String >();
    	Set<Entry<String, JComponent>>  entries=componentMap.entrySet();
    	Iterator<Entry<String, JComponent>> entryIt= entries.iterator();
    	while(entryIt.hasNext()){
    		Entry<String,JComponent> entry=entryIt.next();
    		String key=entry.getKey();
    		JComponent obj = entry.getValue();
    		// Components whose own visibility flag is off are skipped. A component inside a hidden
    		// parent still counts, since JComponent.isVisible reads only its own flag.
    		if(!obj.isVisible())continue;
    		String value=null;
    		if(obj instanceof JTextField){
    			value=((JTextField)entry.getValue()).getText().trim();
    		}else if(obj instanceof JTextArea){
    			value=((JTextArea)entry.getValue()).getText().trim();
    		}
    		else{
    			value=(String)((JComboBox)entry.getValue()).getSelectedItem();
    		}
    		// Text is trimmed and empty values are dropped, so "  5432 " is stored as 5432 and a
    		// blank field adds no key.
    		if(!value.equals(""))settings.put(key,value);
    	}
    	return settings;
    }
	

    public void clearTxtFileds() {
		setToDefault();
		
	}
    
    public void loadDSNInfo(String dsnName, LinkedHashMap<String, String> jdbcSetting){

    	Set<Entry<String, JComponent>>  entries=componentMap.entrySet();
    	Iterator<Entry<String, JComponent>> entryIt= entries.iterator();
    	while(entryIt.hasNext()){
    		Entry<String,JComponent> entry=entryIt.next();
    		String key=entry.getKey();
    		String value=jdbcSetting.get(key);
    		if(value==null)value="";
    		// The dsn option always shows dsnName, whatever the settings map holds.
    		if(key.equals("dsn"))value=dsnName;
    		JComponent obj=entry.getValue();
    		if(obj instanceof JTextField){
    			((JTextField)entry.getValue()).setText(value);
    		}else if(obj instanceof JTextArea){
    			((JTextArea)entry.getValue()).setText(value);
    		}
    		else{
    			// An empty value selects the first item. A value not in the list leaves a
    			// non-editable combo's selection unchanged.
    			if(value.equals(""))((JComboBox)entry.getValue()).setSelectedIndex(0);
    			else ((JComboBox)entry.getValue()).setSelectedItem(value);
    		}
    	}

    }    

  
   
}
