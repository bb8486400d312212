/*
 * Declares seven repository-file calls; all but close return boolean, and three take a location
 * string.
 */
package lv.fenbetix.tda.kernel.corba;

public interface IRepositoryManagementOperations
{

	// -- Managing the Repository file.
	//
	boolean exists(String location); 
	boolean open(String location);
	void close();
	boolean startSave();
	boolean finishSave();
	boolean cancelSave();
	boolean drop(String location);
}
