package lv.fenbetix.tda.kernel.corba;


/**
 * Client stub for RAAPI: each operation is marshaled in the argument order and with the
 * encodings that RAAPIPOA reads, and its result is read the way RAAPIPOA writes it.
 */
public class _RAAPIStub extends org.omg.CORBA.portable.ObjectImpl implements lv.fenbetix.tda.kernel.corba.RAAPI
{

  /**
   * Looks up a primitive data type by name. The name goes out through UnicodeStringHelper, and the
   * answer comes back as a CORBA unsigned long long held in a Java long. This method carries the
   * full notes on the call pattern that every operation in this stub repeats; the notes on the
   * other methods cover only what differs.
   */
  public long findPrimitiveDataType (String name)
  {
            // Starts as null so the finally block always has a value to release. It stays null
            // when _request or _invoke throws before any reply arrives, and it also stays null in
            // this frame when a retry takes over.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // The operation name is the only thing that selects the operation on the receiving
                // side, so it must match that side's name exactly, case included. The second
                // argument, true, makes the call two-way: _invoke waits for a reply, even for
                // operations that return nothing.
                org.omg.CORBA.portable.OutputStream $out = _request ("findPrimitiveDataType", true);
                // Arguments are written one after another with nothing between them. The receiving
                // side must read them in exactly this order and with the same encodings.
                // Reordering these writes, or changing a helper, breaks the call without any
                // compile error.
                UnicodeStringHelper.write ($out, name);
                // Sends the request and blocks until the reply arrives. The returned stream is
                // positioned at the result.
                $in = _invoke ($out);
                // The unsigned 64-bit value arrives in a signed Java long with the same bits, so
                // values of 2^63 and above look negative. For example, 2^63 reads as
                // -9223372036854775808 and 2^64 - 1 reads as -1. Compare such results only for
                // equality, or use Long.compareUnsigned and Long.toUnsignedString; ordinary < and
                // > give wrong answers for these values.
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // Stores the exception's reply stream in $in so the finally block releases that
                // stream too. Without this assignment, the stream that arrived with the exception
                // would never be handed back to the ORB.
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                // The Java method declares no user exceptions, so any user exception that arrives
                // becomes a MARSHAL system exception. Its message is the repository id; the
                // exception body is never read. Callers therefore see an unchecked exception, not
                // a typed one.
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // The ORB asks for the request to be built and sent again, for example after it
                // has been told to forward the call to another location. The method calls itself
                // with the same arguments and returns that call's result. Each retry builds a
                // fresh request and releases its own reply.
                return findPrimitiveDataType (name);
            } finally {
                // Runs on every path, including after a retry has returned. It hands back whatever
                // stream $in last held, which may be null.
                _releaseReply ($in);
            }
  } // findPrimitiveDataType

  /**
   * Returns the name of a primitive data type. String results are read with
   * wstring_nullableHelper, while string arguments are written with UnicodeStringHelper. Each
   * direction has to keep the helper that matches the other side, so the two helpers cannot be
   * swapped for one another.
   */
  public String getPrimitiveDataTypeName (long rDataType)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getPrimitiveDataTypeName", true);
                // Reference arguments always go through ReferenceHelper and iterator arguments
                // through IteratorHelper. In Java both are plain longs, so passing an iterator
                // where a reference is expected, or the reverse, still compiles.
                ReferenceHelper.write ($out, rDataType);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getPrimitiveDataTypeName (rDataType);
            } finally {
                _releaseReply ($in);
            }
  } // getPrimitiveDataTypeName

  /**
   * Asks whether r is a primitive data type; the reply is one CORBA boolean.
   */
  public boolean isPrimitiveDataType (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isPrimitiveDataType", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isPrimitiveDataType (r);
            } finally {
                _releaseReply ($in);
            }
  } // isPrimitiveDataType

  /**
   * Creates a class with the given name and returns its reference as an unsigned 64-bit value,
   * read the same way as in findPrimitiveDataType.
   */
  public long createClass (String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createClass", true);
                UnicodeStringHelper.write ($out, name);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createClass (name);
            } finally {
                _releaseReply ($in);
            }
  } // createClass

  /**
   * The request has the same shape as createClass: one name goes in and one reference comes out.
   * Only the operation name tells the two calls apart, so a typo in the name string would silently
   * turn a lookup into a different call, or into a failed one.
   */
  public long findClass (String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("findClass", true);
                UnicodeStringHelper.write ($out, name);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return findClass (name);
            } finally {
                _releaseReply ($in);
            }
  } // findClass

  /**
   * Returns the name of the class reference rClass, read with the nullable string helper.
   */
  public String getClassName (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getClassName", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getClassName (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getClassName

  /**
   * Deletes the class rClass; the boolean reply is returned unchanged.
   */
  public boolean deleteClass (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteClass", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteClass (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // deleteClass

  /**
   * Takes no arguments, so only the operation name goes out. The result is an iterator value read
   * as an unsigned long long. Iterators are returned to the server through freeIterator.
   */
  public long getIteratorForClasses ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForClasses", true);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForClasses ();
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForClasses

  /**
   * The subclass is written before the superclass. Both are longs, so swapping them at a call site
   * compiles and sends the relationship reversed.
   */
  public boolean createGeneralization (long rSubClass, long rSuperClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createGeneralization", true);
                ReferenceHelper.write ($out, rSubClass);
                ReferenceHelper.write ($out, rSuperClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createGeneralization (rSubClass, rSuperClass);
            } finally {
                _releaseReply ($in);
            }
  } // createGeneralization

  /**
   * Uses the same argument order as createGeneralization: subclass first, superclass second.
   */
  public boolean deleteGeneralization (long rSubClass, long rSuperClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteGeneralization", true);
                ReferenceHelper.write ($out, rSubClass);
                ReferenceHelper.write ($out, rSuperClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteGeneralization (rSubClass, rSuperClass);
            } finally {
                _releaseReply ($in);
            }
  } // deleteGeneralization

  /**
   * Sends one class reference and receives an iterator over its direct superclasses. The iterator
   * value is read as unsigned 64 bits.
   */
  public long getIteratorForDirectSuperClasses (long rSubClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectSuperClasses", true);
                ReferenceHelper.write ($out, rSubClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectSuperClasses (rSubClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectSuperClasses

  /**
   * The mirror of getIteratorForDirectSuperClasses: the superclass goes out, and an iterator over
   * its direct subclasses comes back.
   */
  public long getIteratorForDirectSubClasses (long rSuperClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectSubClasses", true);
                ReferenceHelper.write ($out, rSuperClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectSubClasses (rSuperClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectSubClasses

  public boolean isClass (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isClass", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isClass (r);
            } finally {
                _releaseReply ($in);
            }
  } // isClass

  /**
   * The subclass is written first and the superclass second, in the same order as
   * createGeneralization.
   */
  public boolean isDirectSubClass (long rSubClass, long rSuperClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isDirectSubClass", true);
                ReferenceHelper.write ($out, rSubClass);
                ReferenceHelper.write ($out, rSuperClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isDirectSubClass (rSubClass, rSuperClass);
            } finally {
                _releaseReply ($in);
            }
  } // isDirectSubClass

  /**
   * The possibly derived class is written first and the superclass second, matching
   * isDirectSubClass. Only the operation name distinguishes the direct test from this one.
   */
  public boolean isDerivedClass (long rDirectlyOrIndirectlyDerivedClass, long rSuperClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isDerivedClass", true);
                ReferenceHelper.write ($out, rDirectlyOrIndirectlyDerivedClass);
                ReferenceHelper.write ($out, rSuperClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isDerivedClass (rDirectlyOrIndirectlyDerivedClass, rSuperClass);
            } finally {
                _releaseReply ($in);
            }
  } // isDerivedClass

  /**
   * The class reference goes out; the reference of the new object comes back as unsigned 64 bits.
   */
  public long createObject (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createObject", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createObject (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // createObject

  public boolean deleteObject (long rObject)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteObject", true);
                ReferenceHelper.write ($out, rObject);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteObject (rObject);
            } finally {
                _releaseReply ($in);
            }
  } // deleteObject

  /**
   * The object is written before the class. includeObjectInClass, excludeObjectFromClass and
   * isTypeOf all use this order.
   */
  public boolean includeObjectInClass (long rObject, long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("includeObjectInClass", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return includeObjectInClass (rObject, rClass);
            } finally {
                _releaseReply ($in);
            }
  } // includeObjectInClass

  public boolean excludeObjectFromClass (long rObject, long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("excludeObjectFromClass", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return excludeObjectFromClass (rObject, rClass);
            } finally {
                _releaseReply ($in);
            }
  } // excludeObjectFromClass

  /**
   * The object goes first and the destination class second.
   */
  public boolean moveObject (long rObject, long rToClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("moveObject", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rToClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return moveObject (rObject, rToClass);
            } finally {
                _releaseReply ($in);
            }
  } // moveObject

  /**
   * The argument may be either a class or an advanced association. It is written with
   * ReferenceHelper in both cases, so nothing on this side separates the two kinds.
   */
  public long getIteratorForAllClassObjects (long rClassOrAdvancedAssociation)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForAllClassObjects", true);
                ReferenceHelper.write ($out, rClassOrAdvancedAssociation);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForAllClassObjects (rClassOrAdvancedAssociation);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForAllClassObjects

  /**
   * Sends the same request body as getIteratorForAllClassObjects; only the operation name differs.
   */
  public long getIteratorForDirectClassObjects (long rClassOrAdvancedAssociation)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectClassObjects", true);
                ReferenceHelper.write ($out, rClassOrAdvancedAssociation);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectClassObjects (rClassOrAdvancedAssociation);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectClassObjects

  /**
   * The argument may be an object or an advanced link and is encoded as a reference either way; an
   * iterator over classes comes back.
   */
  public long getIteratorForDirectObjectClasses (long rObjectOrAdvancedLink)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectObjectClasses", true);
                ReferenceHelper.write ($out, rObjectOrAdvancedLink);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectObjectClasses (rObjectOrAdvancedLink);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectObjectClasses

  /**
   * isTypeOf and isKindOf send identical bodies, object then class. Only the operation name
   * differs.
   */
  public boolean isTypeOf (long rObject, long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isTypeOf", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isTypeOf (rObject, rClass);
            } finally {
                _releaseReply ($in);
            }
  } // isTypeOf

  public boolean isKindOf (long rObject, long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isKindOf", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isKindOf (rObject, rClass);
            } finally {
                _releaseReply ($in);
            }
  } // isKindOf

  /**
   * The arguments mix encodings in this order: class reference, name as a Unicode string, then
   * primitive type reference. The two references are both longs, so swapping rClass and
   * rPrimitiveType still compiles.
   */
  public long createAttribute (long rClass, String name, long rPrimitiveType)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createAttribute", true);
                ReferenceHelper.write ($out, rClass);
                UnicodeStringHelper.write ($out, name);
                ReferenceHelper.write ($out, rPrimitiveType);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createAttribute (rClass, name, rPrimitiveType);
            } finally {
                _releaseReply ($in);
            }
  } // createAttribute

  /**
   * The class reference is written before the name. createAttribute uses the same order for its
   * first two arguments.
   */
  public long findAttribute (long rClass, String name)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("findAttribute", true);
                ReferenceHelper.write ($out, rClass);
                UnicodeStringHelper.write ($out, name);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return findAttribute (rClass, name);
            } finally {
                _releaseReply ($in);
            }
  } // findAttribute

  public boolean deleteAttribute (long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteAttribute", true);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteAttribute (rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // deleteAttribute

  /**
   * Returns an iterator over attributes; getIteratorForDirectAttributes sends the same body under
   * a different operation name.
   */
  public long getIteratorForAllAttributes (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForAllAttributes", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForAllAttributes (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForAllAttributes

  public long getIteratorForDirectAttributes (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectAttributes", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectAttributes (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectAttributes

  /**
   * Returns the attribute's name through the nullable string helper.
   */
  public String getAttributeName (long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributeName", true);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributeName (rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributeName

  /**
   * getAttributeDomain and getAttributeType send the same single reference and differ only in the
   * operation name.
   */
  public long getAttributeDomain (long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributeDomain", true);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributeDomain (rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributeDomain

  public long getAttributeType (long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributeType", true);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributeType (rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributeType

  public boolean isAttribute (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isAttribute", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isAttribute (r);
            } finally {
                _releaseReply ($in);
            }
  } // isAttribute

  /**
   * Written in this order: object reference, attribute reference, then the value as a Unicode
   * string. The value always travels as a string, whatever the attribute's primitive type.
   */
  public boolean setAttributeValue (long rObject, long rAttribute, String value)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("setAttributeValue", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rAttribute);
                UnicodeStringHelper.write ($out, value);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return setAttributeValue (rObject, rAttribute, value);
            } finally {
                _releaseReply ($in);
            }
  } // setAttributeValue

  /**
   * The object comes before the attribute, as in setAttributeValue. The value comes back as a
   * string.
   */
  public String getAttributeValue (long rObject, long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getAttributeValue", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getAttributeValue (rObject, rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // getAttributeValue

  /**
   * Uses the same argument order as getAttributeValue; the boolean reply is returned as received.
   */
  public boolean deleteAttributeValue (long rObject, long rAttribute)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteAttributeValue", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rAttribute);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteAttributeValue (rObject, rAttribute);
            } finally {
                _releaseReply ($in);
            }
  } // deleteAttributeValue

  /**
   * The attribute reference is written before the value string; the matching objects come back as
   * an iterator.
   */
  public long getIteratorForObjectsByAttributeValue (long rAttribute, String value)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForObjectsByAttributeValue", true);
                ReferenceHelper.write ($out, rAttribute);
                UnicodeStringHelper.write ($out, value);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForObjectsByAttributeValue (rAttribute, value);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForObjectsByAttributeValue

  /**
   * Written as two class references, then two role names, then the composition flag. The role
   * names are both Strings, so exchanging sourceRoleName and targetRoleName at a call site
   * compiles and sends them reversed. The same holds for the two class references.
   */
  public long createAssociation (long rSourceClass, long rTargetClass, String sourceRoleName, String targetRoleName, boolean isComposition)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createAssociation", true);
                ReferenceHelper.write ($out, rSourceClass);
                ReferenceHelper.write ($out, rTargetClass);
                UnicodeStringHelper.write ($out, sourceRoleName);
                UnicodeStringHelper.write ($out, targetRoleName);
                // The flag is a bare CORBA boolean written directly on the stream, with no helper
                // involved.
                $out.write_boolean (isComposition);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createAssociation (rSourceClass, rTargetClass, sourceRoleName, targetRoleName, isComposition);
            } finally {
                _releaseReply ($in);
            }
  } // createAssociation

  /**
   * Like createAssociation, but only the target role name is sent, between the class references
   * and the composition flag.
   */
  public long createDirectedAssociation (long rSourceClass, long rTargetClass, String targetRoleName, boolean isComposition)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createDirectedAssociation", true);
                ReferenceHelper.write ($out, rSourceClass);
                ReferenceHelper.write ($out, rTargetClass);
                UnicodeStringHelper.write ($out, targetRoleName);
                $out.write_boolean (isComposition);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createDirectedAssociation (rSourceClass, rTargetClass, targetRoleName, isComposition);
            } finally {
                _releaseReply ($in);
            }
  } // createDirectedAssociation

  /**
   * The name is written first, then nAry, then associationClass. Both flags are booleans, so
   * swapping them at a call site compiles and sends each flag in the other's place.
   */
  public long createAdvancedAssociation (String name, boolean nAry, boolean associationClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createAdvancedAssociation", true);
                UnicodeStringHelper.write ($out, name);
                $out.write_boolean (nAry);
                $out.write_boolean (associationClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createAdvancedAssociation (name, nAry, associationClass);
            } finally {
                _releaseReply ($in);
            }
  } // createAdvancedAssociation

  /**
   * The source class reference is written before the role name, and an association end reference
   * comes back.
   */
  public long findAssociationEnd (long rSourceClass, String targetRoleName)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("findAssociationEnd", true);
                ReferenceHelper.write ($out, rSourceClass);
                UnicodeStringHelper.write ($out, targetRoleName);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return findAssociationEnd (rSourceClass, targetRoleName);
            } finally {
                _releaseReply ($in);
            }
  } // findAssociationEnd

  /**
   * The argument may be an association end or an advanced association and is encoded as a
   * reference either way.
   */
  public boolean deleteAssociation (long rAssociationEndOrAdvancedAssociation)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteAssociation", true);
                ReferenceHelper.write ($out, rAssociationEndOrAdvancedAssociation);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteAssociation (rAssociationEndOrAdvancedAssociation);
            } finally {
                _releaseReply ($in);
            }
  } // deleteAssociation

  /**
   * The four outgoing and ingoing iterator calls send the same single class reference. They differ
   * only in the operation name.
   */
  public long getIteratorForAllOutgoingAssociationEnds (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForAllOutgoingAssociationEnds", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForAllOutgoingAssociationEnds (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForAllOutgoingAssociationEnds

  public long getIteratorForDirectOutgoingAssociationEnds (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectOutgoingAssociationEnds", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectOutgoingAssociationEnds (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectOutgoingAssociationEnds

  public long getIteratorForAllIngoingAssociationEnds (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForAllIngoingAssociationEnds", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForAllIngoingAssociationEnds (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForAllIngoingAssociationEnds

  public long getIteratorForDirectIngoingAssociationEnds (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectIngoingAssociationEnds", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectIngoingAssociationEnds (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectIngoingAssociationEnds

  /**
   * Maps one association end to the end on the other side; both travel as references.
   */
  public long getInverseAssociationEnd (long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getInverseAssociationEnd", true);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getInverseAssociationEnd (rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getInverseAssociationEnd

  /**
   * getSourceClass and getTargetClass send the same association end and differ only in the
   * operation name.
   */
  public long getSourceClass (long rTargetAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getSourceClass", true);
                ReferenceHelper.write ($out, rTargetAssociationEnd);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getSourceClass (rTargetAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getSourceClass

  public long getTargetClass (long rTargetAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getTargetClass", true);
                ReferenceHelper.write ($out, rTargetAssociationEnd);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getTargetClass (rTargetAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getTargetClass

  /**
   * Returns the role name of an association end through the nullable string helper.
   */
  public String getRoleName (long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRoleName", true);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getRoleName (rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getRoleName

  public boolean isComposition (long rTargetAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isComposition", true);
                ReferenceHelper.write ($out, rTargetAssociationEnd);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isComposition (rTargetAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // isComposition

  public boolean isAdvancedAssociation (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isAdvancedAssociation", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isAdvancedAssociation (r);
            } finally {
                _releaseReply ($in);
            }
  } // isAdvancedAssociation

  public boolean isAssociationEnd (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isAssociationEnd", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isAssociationEnd (r);
            } finally {
                _releaseReply ($in);
            }
  } // isAssociationEnd

  /**
   * The source object is written first, then the target object, then the association end.
   * deleteLink, linkExists and getLinkedObjectPosition use the same three-reference order. All
   * three are longs, so a misordered call compiles.
   */
  public boolean createLink (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createLink", true);
                ReferenceHelper.write ($out, rSourceObject);
                ReferenceHelper.write ($out, rTargetObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createLink (rSourceObject, rTargetObject, rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // createLink

  /**
   * Sends the same three references as createLink, followed by the target position.
   */
  public boolean createOrderedLink (long rSourceObject, long rTargetObject, long rAssociationEnd, int targetPosition)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("createOrderedLink", true);
                ReferenceHelper.write ($out, rSourceObject);
                ReferenceHelper.write ($out, rTargetObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                // A CORBA long is 32 bits signed and maps exactly onto a Java int, so the whole
                // int range, negatives included, goes out unchanged.
                $out.write_long (targetPosition);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return createOrderedLink (rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
            } finally {
                _releaseReply ($in);
            }
  } // createOrderedLink

  public boolean deleteLink (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deleteLink", true);
                ReferenceHelper.write ($out, rSourceObject);
                ReferenceHelper.write ($out, rTargetObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deleteLink (rSourceObject, rTargetObject, rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // deleteLink

  public boolean linkExists (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("linkExists", true);
                ReferenceHelper.write ($out, rSourceObject);
                ReferenceHelper.write ($out, rTargetObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return linkExists (rSourceObject, rTargetObject, rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // linkExists

  /**
   * The object is written before the association end; the linked objects come back as an iterator.
   */
  public long getIteratorForLinkedObjects (long rObject, long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForLinkedObjects", true);
                ReferenceHelper.write ($out, rObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForLinkedObjects (rObject, rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForLinkedObjects

  /**
   * The position comes back as a 32-bit CORBA long read into a Java int, not as an unsigned 64-bit
   * value like the references.
   */
  public int getLinkedObjectPosition (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getLinkedObjectPosition", true);
                ReferenceHelper.write ($out, rSourceObject);
                ReferenceHelper.write ($out, rTargetObject);
                ReferenceHelper.write ($out, rAssociationEnd);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getLinkedObjectPosition (rSourceObject, rTargetObject, rAssociationEnd);
            } finally {
                _releaseReply ($in);
            }
  } // getLinkedObjectPosition

  /**
   * Takes an iterator rather than a reference, written with IteratorHelper, and returns a
   * reference read as unsigned 64 bits.
   */
  public long resolveIteratorFirst (long it)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("resolveIteratorFirst", true);
                IteratorHelper.write ($out, it);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return resolveIteratorFirst (it);
            } finally {
                _releaseReply ($in);
            }
  } // resolveIteratorFirst

  /**
   * Same request shape as resolveIteratorFirst; only the operation name differs.
   */
  public long resolveIteratorNext (long it)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("resolveIteratorNext", true);
                IteratorHelper.write ($out, it);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return resolveIteratorNext (it);
            } finally {
                _releaseReply ($in);
            }
  } // resolveIteratorNext

  /**
   * The length comes back as a 32-bit CORBA long in a Java int.
   */
  public int getIteratorLength (long it)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorLength", true);
                IteratorHelper.write ($out, it);
                $in = _invoke ($out);
                int $result = $in.read_long ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorLength (it);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorLength

  /**
   * The iterator is written first and the position second, as a 32-bit CORBA long.
   */
  public long resolveIterator (long it, int position)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("resolveIterator", true);
                IteratorHelper.write ($out, it);
                $out.write_long (position);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return resolveIterator (it, position);
            } finally {
                _releaseReply ($in);
            }
  } // resolveIterator

  /**
   * Returns nothing, yet the call is still two-way. The call waits for the server's empty reply
   * before returning.
   */
  public void freeIterator (long it)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("freeIterator", true);
                IteratorHelper.write ($out, it);
                $in = _invoke ($out);
                // This return still passes through the finally block, which releases the empty
                // reply.
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // No return statement follows the retry because the method is void. Control
                // continues into the finally block, where $in is still null in this frame.
                freeIterator (it);
            } finally {
                _releaseReply ($in);
            }
  } // freeIterator

  /**
   * Follows the same void pattern as freeIterator, but sends a reference instead of an iterator.
   */
  public void freeReference (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("freeReference", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                freeReference (r);
            } finally {
                _releaseReply ($in);
            }
  } // freeReference

  /**
   * Turns a reference into a string, read through the nullable string helper.
   */
  public String serializeReference (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("serializeReference", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return serializeReference (r);
            } finally {
                _releaseReply ($in);
            }
  } // serializeReference

  /**
   * The reverse of serializeReference: a Unicode string goes out and a reference comes back as
   * unsigned 64 bits.
   */
  public long deserializeReference (String r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("deserializeReference", true);
                UnicodeStringHelper.write ($out, r);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return deserializeReference (r);
            } finally {
                _releaseReply ($in);
            }
  } // deserializeReference

  /**
   * Takes no arguments, like getIteratorForClasses; only the operation name goes out.
   */
  public long getIteratorForLinguisticClasses ()
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForLinguisticClasses", true);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForLinguisticClasses ();
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForLinguisticClasses

  /**
   * The direct and all variants of the linguistic-instance iterators send the same class reference
   * and differ only in the operation name.
   */
  public long getIteratorForDirectLinguisticInstances (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForDirectLinguisticInstances", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForDirectLinguisticInstances (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForDirectLinguisticInstances

  public long getIteratorForAllLinguisticInstances (long rClass)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getIteratorForAllLinguisticInstances", true);
                ReferenceHelper.write ($out, rClass);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getIteratorForAllLinguisticInstances (rClass);
            } finally {
                _releaseReply ($in);
            }
  } // getIteratorForAllLinguisticInstances

  /**
   * Sends one reference and returns a class reference read as unsigned 64 bits.
   */
  public long getLinguisticClassFor (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getLinguisticClassFor", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                long $result = $in.read_ulonglong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return getLinguisticClassFor (r);
            } finally {
                _releaseReply ($in);
            }
  } // getLinguisticClassFor

  public boolean isLinguistic (long r)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("isLinguistic", true);
                ReferenceHelper.write ($out, r);
                $in = _invoke ($out);
                boolean $result = $in.read_boolean ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return isLinguistic (r);
            } finally {
                _releaseReply ($in);
            }
  } // isLinguistic

  /**
   * Two Unicode strings go out, operation name first and arguments second, and one string comes
   * back. Both arguments are Strings, so swapping them at a call site compiles and sends them
   * reversed.
   */
  public String callSpecificOperation (String operationName, String arguments)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("callSpecificOperation", true);
                UnicodeStringHelper.write ($out, operationName);
                UnicodeStringHelper.write ($out, arguments);
                $in = _invoke ($out);
                String $result = wstring_nullableHelper.read ($in);
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                return callSpecificOperation (operationName, arguments);
            } finally {
                _releaseReply ($in);
            }
  } // callSpecificOperation

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0"};

  public String[] _ids ()
  {
    // Returns a copy because __ids is static and shared by every stub instance. A caller that
    // edits the returned array therefore cannot change the type ids that other stubs report.
    return (String[])__ids.clone ();
  }

} // class _RAAPIStub
