/*
 * Carries a RAAPI reference for CORBA out and inout parameters and hands reading, writing and the
 * type code to RAAPIHelper. value stays null until it is set, either through the constructor or by
 * _read.
 */
package lv.fenbetix.tda.kernel.corba;

public final class RAAPIHolder implements org.omg.CORBA.portable.Streamable {
    public lv.fenbetix.tda.kernel.corba.RAAPI value = null;

    public RAAPIHolder() {
    }

    public RAAPIHolder(lv.fenbetix.tda.kernel.corba.RAAPI initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = lv.fenbetix.tda.kernel.corba.RAAPIHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        lv.fenbetix.tda.kernel.corba.RAAPIHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return lv.fenbetix.tda.kernel.corba.RAAPIHelper.type();
    }

}
