package lv.fenbetix.tda.kernel.corba;

/**
 * Joins the connect operations with the management and RAAPI interfaces. Narrow to it with
 * ICorbaRepositoryHelper.
 */
public interface ICorbaRepository extends ICorbaRepositoryOperations, IRepositoryManagement, RAAPI
{
	// alias over "ICorbaRepositoryOperations" grouping all the operations
}
