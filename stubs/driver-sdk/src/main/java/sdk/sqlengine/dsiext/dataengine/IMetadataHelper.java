package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): walks the tables and procedures of a data source, one identifier at a time. */
public interface IMetadataHelper
{
    boolean getNextTable(Identifier tableIdentifier);

    boolean getNextProcedure(Identifier procIdentifier);
}
