package lv.fenbetix.tda.raapi;

/**
 * The repository access API as the engine code uses it: the same operations that the CORBA
 * interface lv.fenbetix.tda.kernel.corba.RAAPI carries, which extends this one.
 */
public interface RAAPI extends lv.fenbetix.tda.kernel.corba.RAAPIOperations {
}
