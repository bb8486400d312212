/*
 * Turns the repository-file management operations into a CORBA object interface.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.CORBA.portable.IDLEntity;

public interface IRepositoryManagement extends IRepositoryManagementOperations, org.omg.CORBA.Object, IDLEntity
{

}
