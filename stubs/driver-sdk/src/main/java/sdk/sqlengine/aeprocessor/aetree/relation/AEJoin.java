package sdk.sqlengine.aeprocessor.aetree.relation;

/** Stand-in (driver SDK): the kinds of join a join handler is asked for; the table-scan engine joins nothing. */
public final class AEJoin
{
    public enum AEJoinType
    {
        INNER_JOIN, LEFT_OUTER_JOIN, RIGHT_OUTER_JOIN, FULL_OUTER_JOIN
    }

    private AEJoin()
    {
    }
}
