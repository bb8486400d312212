package lv.fenbetix.tda.kernel.corba;

/**
 * Adds connect and disconnect on top of the management and RAAPI operations.
 */
public interface ICorbaRepositoryOperations extends IRepositoryManagementOperations, RAAPIOperations
{
	// -- Connecting the repository to a UML interpreter.
	//
	boolean connect(String location, String tdaKernelIOR, long correspondingRepositoryInTDAKernel); 

	// -- Disconnect the repository from the UML interpreter.
	//
	void disconnect(String tdaKernelIOR); 
}
