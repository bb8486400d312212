/*
 * Marshals RAAPI object references to and from CORBA streams and Any values, and turns generic
 * CORBA objects into RAAPI references. read takes an object reference from a stream and passes it
 * through narrow. narrow returns an object that already implements RAAPI unchanged and otherwise
 * wraps its delegate in a new _RAAPIStub.
 */
package lv.fenbetix.tda.kernel.corba;

abstract public class RAAPIHelper {
    private static String _id = "IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0";

    public static void insert(org.omg.CORBA.Any a, lv.fenbetix.tda.kernel.corba.RAAPI that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        // The reference is first written to a temporary stream, and that stream is then read back
        // so the Any holds the marshalled value together with its type code.
        a.read_value(out.create_input_stream(), type());
    }

    public static lv.fenbetix.tda.kernel.corba.RAAPI extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Built on the first call and reused afterwards; synchronized so that concurrent first calls
     * create it only once.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(lv.fenbetix.tda.kernel.corba.RAAPIHelper.id(), "RAAPI");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static lv.fenbetix.tda.kernel.corba.RAAPI read(org.omg.CORBA.portable.InputStream istream) {
        return lv.fenbetix.tda.kernel.corba.RAAPIHelper.narrow(istream.read_Object(lv.fenbetix.tda.kernel.corba._RAAPIStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, lv.fenbetix.tda.kernel.corba.RAAPI value) {
        ostream.write_Object(value);
    }

    /**
     * A null input gives null, and an object that fails the _is_a check for this id throws
     * BAD_PARAM.
     */
    public static lv.fenbetix.tda.kernel.corba.RAAPI narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof lv.fenbetix.tda.kernel.corba.RAAPI)
            return (lv.fenbetix.tda.kernel.corba.RAAPI) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The cast requires obj to be an ObjectImpl; any other class throws
            // ClassCastException.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            lv.fenbetix.tda.kernel.corba._RAAPIStub stub = new lv.fenbetix.tda.kernel.corba._RAAPIStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Works like narrow but skips the _is_a check, so an object of another type still gets a stub
     * and any mismatch shows up only when an operation is later called on it.
     */
    public static lv.fenbetix.tda.kernel.corba.RAAPI unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof lv.fenbetix.tda.kernel.corba.RAAPI)
            return (lv.fenbetix.tda.kernel.corba.RAAPI) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            lv.fenbetix.tda.kernel.corba._RAAPIStub stub = new lv.fenbetix.tda.kernel.corba._RAAPIStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
