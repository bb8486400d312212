package com.ralrerix.impala.sqlengine.aeprocessor.aetree.value;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProcedure;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;

/**
 * Class for unreferenced parameters that are eventually filled in with
 * default values.
 */
public class AEDefaultParameter extends AEValueExpr {
    /**
     * AEValueExpr metadata
     */
    IColumn m_colMetadata = null;
    
    public AEDefaultParameter() throws ErrorException {

    } // end of AEDefaultParameter constructor 
    
    /**
     * The copy shares the metadata object of the original and gets no parent, so updateColumn()
     * must not be called on it until it has been placed under a list.
     */
    private AEDefaultParameter(AEDefaultParameter defaultParam) {        
        m_colMetadata = defaultParam.m_colMetadata;
    } // End of private AEDefaultParameter(AEDefaultParameter defaultParam)
     
    @Override    
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException {
        return visitor.visit(this);
    } // End of public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    
    @Override
    public Iterator<? extends IAENode> getChildItr() {        
        // A default parameter is a leaf, which matches getNumChildren() returning 0.
        return Collections.emptyList().iterator();
    } // End of public Iterator<? extends IAENode> getChildItr()
    
    @Override
    public int getNumChildren() {
        return 0;
    } // End of public int getNumChildren()
    
    @Override
    public boolean isEquivalent(IAENode node) {
        // Two default parameters with equal metadata are still not equivalent; only the same
        // instance matches, since each one stands for its own parameter slot.
        return (node == this);
    } // End of public boolean isEquivalent(IAENode node)
    
    @Override 
    public IColumn getColumn() {
        return m_colMetadata;
    } // End of public IColumn getColumn()
    
    @Override
    public AEValueExpr copy() {
        return new AEDefaultParameter(this);
    } // End of public AEValueExpr copy()
    
    /**
     * Calculates the returned metadata from the parent.
     * 
     * AEValueExprList - Parent's parent must be a AEProcedure, then use
     * metadata from the procparam in that index.
     */
    @Override
    public void updateColumn() throws ErrorException {
 
        /* Parent is AEValueExprList, and parent's parent
         * must be AEProcedure. Use getAllExpectedProcParamMeta
         * and translate ProcedureParameterMetadata to IColumn.
         */
        
        assert getParent() instanceof AEValueExprList;
        // These asserts are the only check on tree shape, and with assertions off a wrong parent
        // fails at the casts below with a ClassCastException.
        assert getParent().getParent() instanceof AEProcedure;
        
        AEValueExprList parent = (AEValueExprList) getParent();
        AEProcedure grandParent = (AEProcedure) parent.getParent();
        
        // The position of this node in the parent list is taken as the procedure parameter index,
        // so the list order must match the order of getAllExpectedProcParamMeta(); for example,
        // the third list entry reads the third expected parameter.
        int paramIndex = parent.findNode(this);
        
        ProcedureParameterMetadata param = (ProcedureParameterMetadata) 
                grandParent.getAllExpectedProcParamMeta().get(paramIndex);
        
        // Only the type metadata of the parameter is carried over into a new ColumnMetadata, so
        // getColumn() returns null until this method has run.
        m_colMetadata = new ColumnMetadata(param.getTypeMetadata());
    } // End of public void updateColumn() throws ErrorException
    
}
