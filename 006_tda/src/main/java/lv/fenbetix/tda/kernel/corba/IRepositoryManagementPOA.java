/*
 * Dispatches incoming CORBA requests for the repository management interface to the abstract
 * operations that a subclass supplies. _invoke maps the operation name to a case index through a
 * static table and reads a string argument with UnicodeStringHelper where the operation takes one.
 * It then calls the matching method on this servant and creates the reply only after that call
 * returns. Operations with a boolean result write it into the reply. The _this methods turn the
 * servant's object reference into a typed IRepositoryManagement through the helper's narrow.
 */
package lv.fenbetix.tda.kernel.corba;

import java.util.Hashtable;

import org.omg.CORBA.portable.OutputStream;

public abstract class IRepositoryManagementPOA extends org.omg.PortableServer.Servant
        implements IRepositoryManagementOperations, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps operation names to switch cases and is filled once when the class loads. A new
     * operation needs both an entry here and a matching case in _invoke; an entry alone reaches
     * the default branch and throws BAD_OPERATION.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put("exists", Integer.valueOf(0));
        _methods.put("open", Integer.valueOf(1));
        _methods.put("close", Integer.valueOf(2));
        _methods.put("startSave", Integer.valueOf(3));
        _methods.put("finishSave", Integer.valueOf(4));
        _methods.put("cancelSave", Integer.valueOf(5));
        _methods.put("drop", Integer.valueOf(6));
    }

    /**
     * Repository id returned by _all_interfaces as the single interface this servant supports.
     */
    private static String[] __ids = {"IDL:lv/fenbetix/tda/kernel/corba/IRepositoryManagement:1.0"};

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler) {
        OutputStream out = null;
        // A name missing from the table, such as a misspelled operation, yields null and is
        // rejected with BAD_OPERATION before any argument is read.
        Integer index = (Integer) _methods.get(method);
        if (index == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (index) {
            // methods from lv::fenbetix::tda::kernel::corba::IRepositoryManagement
            case 0: {// exists
                String location = UnicodeStringHelper.read(in);
                boolean result = false;
                result = this.exists(location);
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            case 1: {// open
                String location = UnicodeStringHelper.read(in);
                boolean result = false;
                result = this.open(location);
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            case 2: {// close
                // close returns nothing, so its reply carries no body.
                this.close();
                out = handler.createReply();
                break;
            }
            case 3: {// startSave
                boolean result = false;
                result = this.startSave();
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            case 4: {// finishSave
                boolean result = false;
                result = this.finishSave();
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            case 5: {// cancelSave
                boolean result = false;
                result = this.cancelSave();
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            case 6: {// drop
                String location = UnicodeStringHelper.read(in);
                boolean result = false;
                result = this.drop(location);
                out = handler.createReply();
                out.write_boolean(result);
                break;
            }
            // Reached only if the table holds an index that has no case below.
            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return out;
    } // _invoke

    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a copy so callers cannot change the shared static array.
        return __ids.clone();
    } // _all_interfaces

    // these methods return a reference to the CORBA object
    public IRepositoryManagement _this() {
        return IRepositoryManagementHelper.narrow(super._this_object());
    }

    public IRepositoryManagement _this(org.omg.CORBA.ORB orb) {
        return IRepositoryManagementHelper.narrow(super._this_object(orb));
    }

} // class IRepositoryManagementPOA
