/*
 * Extends ColumnMetadata with a free-text comment that starts empty. The comment is part of
 * hashing and equality, so two columns with the same base metadata but different comments compare
 * unequal.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;

public class HiveCommonColumnMetadata extends ColumnMetadata
{
    private String m_comment;
    
    public HiveCommonColumnMetadata(
        TypeMetadata typeMetadata) throws NullPointerException
    {
        super(typeMetadata);
        // Starts empty rather than null, though setComment can still store null; hashCode and
        // equals both handle that case.
        m_comment="";
    }

    public String getComment() {

        return m_comment;
    }
    
    public void setComment(String comment)
    {
        m_comment=comment;
    }
    
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + ((m_comment == null) ? 0 : m_comment.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Demands the exact same runtime class, so a plain ColumnMetadata or any other subclass is
        // never equal to this one.
        if (getClass() != obj.getClass())
            return false;
        HiveCommonColumnMetadata other = (HiveCommonColumnMetadata) obj;
        if (m_comment == null) {
            if (other.m_comment != null)
                return false;
        } else if (!m_comment.equals(other.m_comment))
            return false;
        return true;
    }
}
