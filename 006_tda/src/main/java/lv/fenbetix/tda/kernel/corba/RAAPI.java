package lv.fenbetix.tda.kernel.corba;

/**
 * TDA RAAPI operations (L2 layer)
 */
public interface RAAPI
        extends lv.fenbetix.tda.raapi.RAAPI, lv.fenbetix.tda.kernel.corba.RAAPIOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
} // interface RAAPI
