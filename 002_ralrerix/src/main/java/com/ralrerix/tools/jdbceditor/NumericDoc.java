/*
 * Swing text model that accepts an insertion only when the text it would produce still parses as
 * an int, and silently drops any other insertion.
 */
package com.ralrerix.tools.jdbceditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class defines a document model which only allow numeric inputs
 * 
 *
 */

class NumericDoc extends PlainDocument {
    private static final long serialVersionUID = -9130192196736622112L;

    public NumericDoc() {
        super();
    }
    
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return; 
        }
        
        String buff = null;
        String oldstring = getText(0, getLength());
        
        // An empty document simply takes the inserted text; otherwise it is spliced in at the
        // offset.
        if (oldstring == null || oldstring.equals("")) {
            buff = str;
        } else
            buff = oldstring.substring(0, offset) + str + oldstring.substring(offset);
        
        try { 
            // The appended 1 lets a lone "-" pass as "-1", while "12a" fails as "12a1"; it also
            // narrows the range, so "214748364" is accepted and "214748365" is rejected.
            Integer.parseInt(buff + "1");
            super.insertString(offset, str, a);
        } catch (NumberFormatException e) {
        }
        
    }
    
}
