package com.ralrerix.tools.jdbceditor;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * VisibleListener listens changes in a text field.
 * When there is something in the field, hide all other related fields.
 * Related fields might be text fields as well as buttons
 * 
 *
 */
class VisibleListener implements DocumentListener {
    /**
     * Array of entities that are processed when changes in the source.
     */
    private ArrayList<JComponent> conflict;
    
    /**
     * Constructor of class VisibleListener
     * @param conflict (array of entities that are processed when changes in the source) 
     */
    public VisibleListener(ArrayList<JComponent> conflict) {
        this.conflict = conflict;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {    
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // The first element is the watched text field. Every other element is hidden while it
        // holds text and shown again once it is empty.
        JTextField source = (JTextField)conflict.get(0);        
        if (source.getText().length() > 0) {
            for (JComponent jc: conflict)
                if (!jc.equals(source)) 
                    jc.setVisible(false);                
        } else {
            for (JComponent jc: conflict)
                if (!jc.equals(source)) 
                    jc.setVisible(true);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        JTextField source = (JTextField)conflict.get(0);
        // Components are only shown again when the field becomes empty. Partial deletions leave
        // them hidden.
        if (source.getText().length() == 0) {
            for (JComponent jc: conflict)
                if (!jc.equals(source)) 
                    jc.setVisible(true);
        }
    }
}
