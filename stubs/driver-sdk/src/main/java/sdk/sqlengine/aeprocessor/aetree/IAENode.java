package sdk.sqlengine.aeprocessor.aetree;

/** Stand-in (driver SDK): a node of the algebraic expression tree a query is built into. */
public interface IAENode
{
    IAENode getParent();

    void setParent(IAENode parent);

    int getNumChildren();

    IAENode getChild(int index);
}
