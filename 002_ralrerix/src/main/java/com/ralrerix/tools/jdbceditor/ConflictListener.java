package com.ralrerix.tools.jdbceditor;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ConflictListener implements DocumentListener
{
    private ArrayList<JTextField> conflict;

    public ConflictListener (ArrayList<JTextField> conflict) 
    {
        this.conflict = conflict;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Whenever text is inserted into any watched field, each field in the group is enabled
        // only if it already holds text, so empty ones lock out.
        for(JTextField text : conflict)
        {
            if(text.getText().length() > 0)
                text.setEnabled(true);
            else
                text.setEnabled(false);
        }
        
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // Fields are re-enabled only once every field in the group is empty; clearing just some of
        // them leaves the current states alone.
        boolean isEmpty = true;
        for(JTextField text : conflict)
        {
            if(text.getText().length() != 0)
            {
                isEmpty = false;
                break;
            }
        }
        
        if(isEmpty == true)
        {
            for(JTextField text : conflict)
            {
                text.setEnabled(true);
            }
        }
    }

}
