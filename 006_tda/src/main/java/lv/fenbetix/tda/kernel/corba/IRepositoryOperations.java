/*
 * Joins repository management operations and RAAPI operations into one interface.
 */
package lv.fenbetix.tda.kernel.corba;

public interface IRepositoryOperations
        extends lv.fenbetix.tda.kernel.corba.IRepositoryManagementOperations, lv.fenbetix.tda.kernel.corba.RAAPIOperations
{


} // interface IRepositoryOperations
