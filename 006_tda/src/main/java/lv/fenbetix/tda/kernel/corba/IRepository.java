/*
 * Combines IRepositoryOperations, IRepositoryManagement and RAAPI into a single repository
 * interface.
 */
package lv.fenbetix.tda.kernel.corba;

public interface IRepository extends IRepositoryOperations, IRepositoryManagement, RAAPI
{
	// alias over "IRepositoryOperations"
}
