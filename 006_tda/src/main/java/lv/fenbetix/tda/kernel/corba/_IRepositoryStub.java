package lv.fenbetix.tda.kernel.corba;


/**
 * Client stub for IRepository, marshaling each operation as IRepositoryPOA reads it. Its RAAPI
 * operations travel exactly as RAAPI's do, so they are inherited from _RAAPIStub.
 */
public class _IRepositoryStub extends _RAAPIStub implements lv.fenbetix.tda.kernel.corba.IRepository
{

  /**
   * Same wire shape as IRepositoryManagement's exists. The name "exists" must match what
   * IRepositoryPOA dispatches on, because the skeleton sees only the name and the marshaled
   * arguments.
   */
  public boolean exists (String location)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("exists", true);
                // The location is written with UnicodeStringHelper, so the server must read it
                // back with the same helper.
                UnicodeStringHelper.write ($out, location);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // Keeping the exception's stream in $in lets the finally block release it as well.
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                // No user exceptions are declared, so any one received surfaces as MARSHAL with
                // its repository id.
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The ORB asked for a resend. Recursion repeats the whole request and argument
                // marshaling against the new target.
                return exists (location);
            } finally {
                // $in remains null if _invoke threw before a reply existed.
                _releaseReply ($in);
            }
  } // exists

  public boolean open (String location)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("open", true);
                UnicodeStringHelper.write ($out, location);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return open (location);
            } finally {
                _releaseReply ($in);
            }
  } // open

  /**
   * Sends no arguments and reads no result. Only success or a system exception comes back.
   */
  public void close ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("close", true);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The void resend returns normally, so control then falls out of the method.
                close ();
            } finally {
                _releaseReply ($in);
            }
  } // close

  public boolean startSave ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("startSave", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return startSave ();
            } finally {
                _releaseReply ($in);
            }
  } // startSave

  public boolean finishSave ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("finishSave", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return finishSave ();
            } finally {
                _releaseReply ($in);
            }
  } // finishSave

  public boolean cancelSave ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("cancelSave", true);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return cancelSave ();
            } finally {
                _releaseReply ($in);
            }
  } // cancelSave

  public boolean drop (String location)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("drop", true);
                UnicodeStringHelper.write ($out, location);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return drop (location);
            } finally {
                _releaseReply ($in);
            }
  } // drop

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:lv/fenbetix/tda/kernel/corba/IRepository:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/IRepositoryManagement:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0"};

  /**
   * The most-derived id comes first. Listing IRepositoryManagement and RAAPI as well lets a
   * reference held through this stub answer is_a checks, and be narrowed, for any of the three
   * interfaces.
   */
  public String[] _ids ()
  {
    // A copy is returned so the static id list cannot be changed by callers.
    return (String[])__ids.clone ();
  }

} // class _IRepositoryStub
