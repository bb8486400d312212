package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AETreeWalker;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives each table of a query that the query does not name (no correlation name) an alias of its
 * own, so that its columns can be qualified in the generated HiveQL: the table's name, followed by
 * _2, _3... where the name is already taken by another table or a correlation name of the query.
 */
public class TableAliasGenerator
{
    private final HashMap<AENamedRelationalExpr, String> m_generatedTableAlias = new HashMap<AENamedRelationalExpr, String>();

    public TableAliasGenerator(IAENode root)
    {
        // Names are stored lowercased, so clashes are found regardless of case.
        Set<String> taken = new HashSet<String>();
        // The first pass takes all correlation names, so a generated alias never equals one, even
        // one that comes later in the walk.
        for (AETreeWalker walker = new AETreeWalker(root); walker.hasNext();)
        {
            IAENode node = walker.next();
            if (node instanceof AENamedRelationalExpr && ((AENamedRelationalExpr) node).hasCorrelationName())
            {
                taken.add(((AENamedRelationalExpr) node).getCorrelationName().toLowerCase());
            }
        }
        for (AETreeWalker walker = new AETreeWalker(root); walker.hasNext();)
        {
            IAENode node = walker.next();
            if (node instanceof AETable && !((AETable) node).hasCorrelationName())
            {
                String name = ((AETable) node).getBaseTableName();
                String alias = name;
                // Two unnamed tables t, with T_2 already a correlation name: the first gets t, the
                // second t_3. The suffix goes on the base name, so aliases never become t_2_3.
                for (int i = 2; taken.contains(alias.toLowerCase()); i++)
                {
                    alias = name + "_" + i;
                }
                // Taken at once, so a later table of the same name gets the next suffix.
                taken.add(alias.toLowerCase());
                m_generatedTableAlias.put((AETable) node, alias);
            }
        }
    }

    /**
     * The map itself, not a copy; tables that have a correlation name are not in it.
     */
    public HashMap<AENamedRelationalExpr, String> getGeneratedTableAlias()
    {
        return m_generatedTableAlias;
    }
}
