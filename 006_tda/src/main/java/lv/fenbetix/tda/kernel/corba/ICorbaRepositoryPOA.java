/*
 * Receives remote calls on a repository object through a CORBA POA, turns each one into a call on
 * an abstract Java method, and writes the result back to the caller. The ORB hands _invoke an
 * operation name and an input stream. The static methods table maps that name to a number, and the
 * switch then reads the arguments in the order the caller wrote them, using StringHelper,
 * ReferenceHelper, IteratorHelper or the stream's own read calls. It then calls the matching
 * operation, which a subclass must implement, and writes any result into the reply stream from the
 * ResponseHandler. _all_interfaces and the two _this forms give the ORB and callers the interface
 * ids and a typed object reference for the servant.
 */
package lv.fenbetix.tda.kernel.corba;

/**
 * The class is abstract because every repository operation called in the switch is left to a
 * subclass. Extending Servant lets an instance be activated in a POA, and InvokeHandler is the
 * hook through which the ORB passes each incoming request to _invoke.
 */
public abstract class ICorbaRepositoryPOA extends org.omg.PortableServer.Servant implements ICorbaRepositoryOperations, org.omg.CORBA.portable.InvokeHandler
{

  // This will check the method call and deligate it to a corresponding method.
  public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
  {
    // This stays null only when an exception is thrown. Every case that finishes assigns a reply
    // stream, including the cases for operations that return nothing.
    org.omg.CORBA.portable.OutputStream out = null;
    // The operation name is looked up exactly as the caller sent it, so the lookup is
    // case-sensitive. For example, "findClass" yields 13 while "FindClass" yields null.
    java.lang.Integer __method = (java.lang.Integer)methods.get ($method);
    // An unknown name throws BAD_OPERATION with minor code 0 before any argument is read, so the
    // input stream is left untouched. COMPLETED_MAYBE tells the caller nothing can be assumed
    // about whether any work was done.
    if (__method == null) {
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Each case reads its arguments, calls the operation and only then creates the reply. If the
    // operation throws, no reply stream is created here and the exception leaves _invoke for the
    // ORB to handle.
    switch (__method.intValue ())      {
      // connect
      case 0: 
        {
          // Arguments must be read in the exact order and with the same encodings the caller used
          // to write them. Here location goes through StringHelper while the IOR on the next line
          // uses the stream's plain read_string, so swapping the two reads or their helpers would
          // change what is decoded.
          String location = StringHelper.read(in);
          String tdaKernelIOR = in.read_string();
          // The repository reference is read by ReferenceHelper into a Java long. It is the third
          // and last connect argument, so nothing else remains on the stream for this request.
          long rRepositoryReferenceInTDAKernel = ReferenceHelper.read(in);
          // The false default is overwritten by the call on the next line; it only gives the local
          // a value before assignment, a pattern every result-bearing case repeats.
          boolean $result = false;
          $result = this.connect(location, tdaKernelIOR, rRepositoryReferenceInTDAKernel);
          // createReply gives the stream for a normal reply. It is called after the operation so
          // that a call which throws never starts one.
          out = $rh.createReply();
          // The one boolean is the whole reply body, and the caller reads exactly one boolean
          // back.
          out.write_boolean ($result);
          break;
        }

      // disconnect
      case 1: 
        {
          // Only the IOR string is read here, through the stream's read_string rather than
          // StringHelper, matching how connect reads the same argument.
          String tdaKernelIOR = in.read_string();
          this.disconnect(tdaKernelIOR);
          // The reply is created even though disconnect returns nothing, so the caller still gets
          // an empty normal reply to confirm the call finished.
          out = $rh.createReply();
          break;
        }

      // exists
      case 2: 
        {
          // One location string comes in and one boolean goes out. exists, open and drop all share
          // this same wire layout.
          String location = StringHelper.read(in);
          boolean $result = false;
          $result = this.exists(location);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // open
      case 3: 
        {
          String location = StringHelper.read(in);
          boolean $result = false;
          $result = this.open(location);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // close
      case 4: 
        {
          // close takes no arguments, so the input stream is not read at all before the call, and
          // the reply carries no body.
          this.close();
          out = $rh.createReply();
          break;
        }

      // startSave
      case 5: 
        {
          boolean $result = false;
          // startSave, finishSave and cancelSave each read nothing and reply with the single
          // boolean the subclass returns. They therefore differ on the wire only by operation
          // name.
          $result = this.startSave();
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // finishSave
      case 6: 
        {
          boolean $result = false;
          $result = this.finishSave();
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // cancelSave
      case 7: 
        {
          boolean $result = false;
          $result = this.cancelSave();
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // drop
      case 8: 
        {
          // drop reads its location the same way as exists and open, through StringHelper.
          String location = StringHelper.read(in);
          boolean $result = false;
          $result = this.drop(location);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // findPrimitiveDataType
      case 9: 
        {
          String name = StringHelper.read(in);
          // A reference result is a Java long sent as an IDL unsigned long long. A Java value of
          // -1 goes out as 18446744073709551615, and a receiver reading it back into a Java long
          // sees -1 again, so no bits are lost either way.
          long $result = (long)0;
          $result = this.findPrimitiveDataType(name);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getPrimitiveDataTypeName
      case 10: 
        {
          // The data type reference is read with ReferenceHelper, the same helper used for every
          // reference argument in this switch.
          long rDataType = ReferenceHelper.read(in);
          String $result = null;
          $result = this.getPrimitiveDataTypeName(rDataType);
          out = $rh.createReply();
          // String results go through wstring_nullableHelper rather than a direct write_string.
          // Whatever getPrimitiveDataTypeName returns, null included, is handed to that helper
          // unchanged.
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // isPrimitiveDataType
      case 11: 
        {
          // Each of the is... checks reads one reference and answers with one boolean.
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isPrimitiveDataType(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // createClass
      case 12: 
        {
          // createClass reads only a name. The new class's reference comes back in the reply as a
          // 64-bit unsigned value.
          String name = StringHelper.read(in);
          long $result = (long)0;
          $result = this.createClass(name);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // findClass
      case 13: 
        {
          // Traced through: the name "findClass" maps to 13 in methods, so this case reads one
          // string, calls findClass and writes the returned reference with write_ulonglong.
          String name = StringHelper.read(in);
          long $result = (long)0;
          $result = this.findClass(name);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getClassName
      case 14: 
        {
          // This case mirrors case 13: a reference goes in and a string comes out through
          // wstring_nullableHelper.
          long rClass = ReferenceHelper.read(in);
          String $result = null;
          $result = this.getClassName(rClass);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // deleteClass
      case 15: 
        {
          // deleteClass reports its outcome as a boolean rather than by throwing, so a caller must
          // check the reply value.
          long rClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteClass(rClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForClasses
      case 16: 
        {
          // An iterator comes back on the same unsigned long long wire form as a reference. The
          // caller later passes it to the resolve and free operations in cases 69 to 73, where it
          // is read with IteratorHelper.
          long $result = (long)0;
          $result = this.getIteratorForClasses();
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // createGeneralization
      case 17: 
        {
          // The subclass is read before the superclass. Reversing the two reads would hand the
          // caller's superclass to createGeneralization as the subclass.
          long rSubClass = ReferenceHelper.read(in);
          long rSuperClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.createGeneralization(rSubClass, rSuperClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // deleteGeneralization
      case 18: 
        {
          // deleteGeneralization uses the same subclass-then-superclass order as case 17, so one
          // caller-side encoding serves both.
          long rSubClass = ReferenceHelper.read(in);
          long rSuperClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteGeneralization(rSubClass, rSuperClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForDirectSuperClasses
      case 19: 
        {
          // Given a subclass, this returns an iterator over its direct superclasses; case 20 reads
          // a superclass and goes the other way.
          long rSubClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectSuperClasses(rSubClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectSubClasses
      case 20: 
        {
          long rSuperClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectSubClasses(rSuperClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // isClass
      case 21: 
        {
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isClass(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // isDirectSubClass
      case 22: 
        {
          // The argument order is subclass then superclass, the same as in cases 17 and 18.
          long rSubClass = ReferenceHelper.read(in);
          long rSuperClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isDirectSubClass(rSubClass, rSuperClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // isDerivedClass
      case 23: 
        {
          // The candidate derived class comes first and the superclass second, matching the order
          // of isDirectSubClass.
          long rDirectlyOrIndirectlyDerivedClass = ReferenceHelper.read(in);
          long rSuperClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isDerivedClass(rDirectlyOrIndirectlyDerivedClass, rSuperClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // createObject
      case 24: 
        {
          // createObject reads only the class reference; the new object's reference is the 64-bit
          // reply.
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.createObject(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // deleteObject
      case 25: 
        {
          long rObject = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteObject(rObject);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // includeObjectInClass
      case 26: 
        {
          // The object is read before the class. This same object-then-class order is used by
          // excludeObjectFromClass, isTypeOf and isKindOf.
          long rObject = ReferenceHelper.read(in);
          long rClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.includeObjectInClass(rObject, rClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // excludeObjectFromClass
      case 27: 
        {
          long rObject = ReferenceHelper.read(in);
          long rClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.excludeObjectFromClass(rObject, rClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // moveObject
      case 28: 
        {
          // The object comes first and the destination class second, and the result is a boolean.
          long rObject = ReferenceHelper.read(in);
          long rToClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.moveObject(rObject, rToClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForAllClassObjects
      case 29: 
        {
          // This single reference argument is read with ReferenceHelper whether it names a class
          // or an advanced association; the case itself does not tell the two apart.
          long rClassOrAdvancedAssociation = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForAllClassObjects(rClassOrAdvancedAssociation);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectClassObjects
      case 30: 
        {
          long rClassOrAdvancedAssociation = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectClassObjects(rClassOrAdvancedAssociation);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectObjectClasses
      case 31: 
        {
          // The reverse lookup of case 30 reads one object or link reference and returns an
          // iterator over its direct classes.
          long rObjectOrAdvancedLink = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectObjectClasses(rObjectOrAdvancedLink);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // isTypeOf
      case 32: 
        {
          // isTypeOf and isKindOf share an identical wire layout of object, class and boolean
          // reply, so only the operation name selects between them.
          long rObject = ReferenceHelper.read(in);
          long rClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isTypeOf(rObject, rClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // isKindOf
      case 33: 
        {
          long rObject = ReferenceHelper.read(in);
          long rClass = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isKindOf(rObject, rClass);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // createAttribute
      case 34: 
        {
          // Three arguments mix helpers in the order class reference, name string, primitive type
          // reference. A caller must write them in exactly this order.
          long rClass = ReferenceHelper.read(in);
          String name = StringHelper.read(in);
          long rPrimitiveType = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.createAttribute(rClass, name, rPrimitiveType);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // findAttribute
      case 35: 
        {
          // findAttribute reads the class before the name, unlike findClass, which reads only a
          // name.
          long rClass = ReferenceHelper.read(in);
          String name = StringHelper.read(in);
          long $result = (long)0;
          $result = this.findAttribute(rClass, name);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // deleteAttribute
      case 36: 
        {
          // deleteAttribute reads one attribute reference and replies with a boolean.
          long rAttribute = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteAttribute(rAttribute);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForAllAttributes
      case 37: 
        {
          // Cases 37 and 38 read the same single class reference and differ only in which iterator
          // the subclass builds.
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForAllAttributes(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectAttributes
      case 38: 
        {
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectAttributes(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getAttributeName
      case 39: 
        {
          // This string result travels through wstring_nullableHelper, like every string result in
          // this switch.
          long rAttribute = ReferenceHelper.read(in);
          String $result = null;
          $result = this.getAttributeName(rAttribute);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // getAttributeDomain
      case 40: 
        {
          // getAttributeDomain and getAttributeType each read one attribute reference and return a
          // 64-bit reference.
          long rAttribute = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getAttributeDomain(rAttribute);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getAttributeType
      case 41: 
        {
          long rAttribute = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getAttributeType(rAttribute);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // isAttribute
      case 42: 
        {
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isAttribute(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // setAttributeValue
      case 43: 
        {
          // The reads go object, attribute, then value. The value is passed as a string whatever
          // the attribute's type, and no conversion happens here.
          long rObject = ReferenceHelper.read(in);
          long rAttribute = ReferenceHelper.read(in);
          String value = StringHelper.read(in);
          boolean $result = false;
          $result = this.setAttributeValue(rObject, rAttribute, value);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getAttributeValue
      case 44: 
        {
          // This case reads the same object and attribute pair as case 43 and returns the stored
          // value as a string through wstring_nullableHelper.
          long rObject = ReferenceHelper.read(in);
          long rAttribute = ReferenceHelper.read(in);
          String $result = null;
          $result = this.getAttributeValue(rObject, rAttribute);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // deleteAttributeValue
      case 45: 
        {
          // deleteAttributeValue takes the object and attribute pair without a value and replies
          // with a boolean.
          long rObject = ReferenceHelper.read(in);
          long rAttribute = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteAttributeValue(rObject, rAttribute);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForObjectsByAttributeValue
      case 46: 
        {
          // The attribute reference is read before the value string, which is the reverse of the
          // string-last pattern only in that no object is read.
          long rAttribute = ReferenceHelper.read(in);
          String value = StringHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForObjectsByAttributeValue(rAttribute, value);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // createAssociation
      case 47: 
        {
          // Five fields are read: two class references, two role names, and a composition flag
          // read directly with read_boolean. Case 48 drops the source role name, so its wire
          // layout has four fields, not five.
          long rSourceClass = ReferenceHelper.read(in);
          long rTargetClass = ReferenceHelper.read(in);
          String sourceRoleName = StringHelper.read(in);
          String targetRoleName = StringHelper.read(in);
          boolean isComposition = in.read_boolean();
          long $result = (long)0;
          $result = this.createAssociation(rSourceClass, rTargetClass, sourceRoleName, targetRoleName, isComposition);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // createDirectedAssociation
      case 48: 
        {
          // The target role name follows the two class references, and the composition flag comes
          // last.
          long rSourceClass = ReferenceHelper.read(in);
          long rTargetClass = ReferenceHelper.read(in);
          String targetRoleName = StringHelper.read(in);
          boolean isComposition = in.read_boolean();
          long $result = (long)0;
          $result = this.createDirectedAssociation(rSourceClass, rTargetClass, targetRoleName, isComposition);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // createAdvancedAssociation
      case 49: 
        {
          // The name is read first, then two booleans in the order nAry, associationClass. Both
          // are plain booleans, so swapping them on the caller side would not fail but would
          // silently change their meaning.
          String name = StringHelper.read(in);
          boolean nAry = in.read_boolean();
          boolean associationClass = in.read_boolean();
          long $result = (long)0;
          $result = this.createAdvancedAssociation(name, nAry, associationClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // findAssociationEnd
      case 50: 
        {
          // The source class is read before the target role name, and the association end found
          // comes back as a 64-bit value.
          long rSourceClass = ReferenceHelper.read(in);
          String targetRoleName = StringHelper.read(in);
          long $result = (long)0;
          $result = this.findAssociationEnd(rSourceClass, targetRoleName);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // deleteAssociation
      case 51: 
        {
          // The one reference may name an association end or an advanced association, and it is
          // read the same way in both cases.
          long rAssociationEndOrAdvancedAssociation = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteAssociation(rAssociationEndOrAdvancedAssociation);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForAllOutgoingAssociationEnds
      case 52: 
        {
          // Cases 52 to 55 each read one class reference and return one iterator. They differ only
          // in outgoing versus ingoing direction and in all versus direct scope.
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForAllOutgoingAssociationEnds(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectOutgoingAssociationEnds
      case 53: 
        {
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectOutgoingAssociationEnds(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForAllIngoingAssociationEnds
      case 54: 
        {
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForAllIngoingAssociationEnds(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectIngoingAssociationEnds
      case 55: 
        {
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectIngoingAssociationEnds(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getInverseAssociationEnd
      case 56: 
        {
          // One association end goes in and its inverse end comes out, both as 64-bit references.
          long rAssociationEnd = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getInverseAssociationEnd(rAssociationEnd);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getSourceClass
      case 57: 
        {
          // getSourceClass and getTargetClass read the same single end reference and return a
          // class reference.
          long rTargetAssociationEnd = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getSourceClass(rTargetAssociationEnd);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getTargetClass
      case 58: 
        {
          long rTargetAssociationEnd = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getTargetClass(rTargetAssociationEnd);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getRoleName
      case 59: 
        {
          // getRoleName returns a string, so it goes through wstring_nullableHelper.
          long rAssociationEnd = ReferenceHelper.read(in);
          String $result = null;
          $result = this.getRoleName(rAssociationEnd);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // isComposition
      case 60: 
        {
          // isComposition reads one end reference and replies with a boolean.
          long rTargetAssociationEnd = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isComposition(rTargetAssociationEnd);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // isAdvancedAssociation
      case 61: 
        {
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isAdvancedAssociation(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // isAssociationEnd
      case 62: 
        {
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isAssociationEnd(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // createLink
      case 63: 
        {
          // Three references are read in the order source object, target object, association end.
          // createOrderedLink, deleteLink, linkExists and getLinkedObjectPosition all keep this
          // same order.
          long rSourceObject = ReferenceHelper.read(in);
          long rTargetObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.createLink(rSourceObject, rTargetObject, rAssociationEnd);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // createOrderedLink
      case 64: 
        {
          long rSourceObject = ReferenceHelper.read(in);
          long rTargetObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          // The position is an IDL long, read with read_long into a 32-bit signed Java int, unlike
          // the 64-bit references read before it.
          int targetPosition = in.read_long();
          boolean $result = false;
          $result = this.createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // deleteLink
      case 65: 
        {
          long rSourceObject = ReferenceHelper.read(in);
          long rTargetObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.deleteLink(rSourceObject, rTargetObject, rAssociationEnd);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // linkExists
      case 66: 
        {
          long rSourceObject = ReferenceHelper.read(in);
          long rTargetObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.linkExists(rSourceObject, rTargetObject, rAssociationEnd);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // getIteratorForLinkedObjects
      case 67: 
        {
          // The object is read before the association end, and the reply is an iterator over the
          // linked objects.
          long rObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForLinkedObjects(rObject, rAssociationEnd);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getLinkedObjectPosition
      case 68: 
        {
          long rSourceObject = ReferenceHelper.read(in);
          long rTargetObject = ReferenceHelper.read(in);
          long rAssociationEnd = ReferenceHelper.read(in);
          // The position result is written with write_long as a 32-bit value, matching the int
          // that createOrderedLink reads.
          int $result = (int)0;
          $result = this.getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd);
          out = $rh.createReply();
          out.write_long ($result);
          break;
        }

      // resolveIteratorFirst
      case 69: 
        {
          // Iterator arguments are read with IteratorHelper, not ReferenceHelper, even though they
          // travel back as the same 64-bit form in earlier replies.
          long it = IteratorHelper.read(in);
          long $result = (long)0;
          $result = this.resolveIteratorFirst(it);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // resolveIteratorNext
      case 70: 
        {
          // resolveIteratorNext reads the same iterator value as resolveIteratorFirst; any
          // position kept between these calls lives in the subclass, not in this servant.
          long it = IteratorHelper.read(in);
          long $result = (long)0;
          $result = this.resolveIteratorNext(it);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorLength
      case 71: 
        {
          long it = IteratorHelper.read(in);
          // The iterator length comes back as a 32-bit int through write_long.
          int $result = (int)0;
          $result = this.getIteratorLength(it);
          out = $rh.createReply();
          out.write_long ($result);
          break;
        }

      // resolveIterator
      case 72: 
        {
          long it = IteratorHelper.read(in);
          // The iterator is read first, then the int position read with read_long. The element at
          // that position is returned as a 64-bit reference.
          int position = in.read_long();
          long $result = (long)0;
          $result = this.resolveIterator(it, position);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // freeIterator
      case 73: 
        {
          // freeIterator returns nothing, so the reply is empty. The caller should not use the
          // iterator value once this reply arrives.
          long it = IteratorHelper.read(in);
          this.freeIterator(it);
          out = $rh.createReply();
          break;
        }

      // freeReference
      case 74: 
        {
          // freeReference, like freeIterator, replies with no body.
          long r = ReferenceHelper.read(in);
          this.freeReference(r);
          out = $rh.createReply();
          break;
        }

      // serializeReference
      case 75: 
        {
          // serializeReference turns a reference into a string result sent through
          // wstring_nullableHelper.
          long r = ReferenceHelper.read(in);
          String $result = null;
          $result = this.serializeReference(r);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // deserializeReference
      case 76: 
        {
          // This case is the wire reverse of case 75: a string is read with StringHelper and a
          // 64-bit reference is written back.
          String r = StringHelper.read(in);
          long $result = (long)0;
          $result = this.deserializeReference(r);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForLinguisticClasses
      case 77: 
        {
          // This iterator case reads no arguments before calling the subclass.
          long $result = (long)0;
          $result = this.getIteratorForLinguisticClasses();
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForDirectLinguisticInstances
      case 78: 
        {
          // Cases 78 and 79 read one class reference and differ only in direct versus all scope.
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForDirectLinguisticInstances(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getIteratorForAllLinguisticInstances
      case 79: 
        {
          long rClass = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getIteratorForAllLinguisticInstances(rClass);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // getLinguisticClassFor
      case 80: 
        {
          // getLinguisticClassFor reads one reference and returns another as a 64-bit value.
          long r = ReferenceHelper.read(in);
          long $result = (long)0;
          $result = this.getLinguisticClassFor(r);
          out = $rh.createReply();
          out.write_ulonglong ($result);
          break;
        }

      // isLinguistic
      case 81: 
        {
          long r = ReferenceHelper.read(in);
          boolean $result = false;
          $result = this.isLinguistic(r);
          out = $rh.createReply();
          out.write_boolean ($result);
          break;
        }

      // callSpecificOperation
      case 82: 
        {
          // Both the operation name and its arguments arrive as single strings. Any structure
          // inside the arguments string is left to the subclass, and the string result goes back
          // through wstring_nullableHelper.
          String operationName = StringHelper.read(in);
          String arguments = StringHelper.read(in);
          String $result = null;
          $result = this.callSpecificOperation(operationName, arguments);
          out = $rh.createReply();
          wstring_nullableHelper.write (out, $result);
          break;
        }

      // Every number from 0 to 82 stored in methods has a case, so this branch is reached only if
      // the table and the switch get out of step. Adding a table entry without a matching case
      // leads here.
      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // The reply stream is returned to the ORB, which sends its contents to the caller.
    return out;
  } // _invoke

  // Type strings for this class and its superclases
  private static final String _type_ids[] = {
    "IDL:lv/fenbetix/tda/kernel/corba/ICorbaRepository:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/IRepositoryManagement:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0"
  };

  /**
   * The same ids are returned for any POA and object id, since neither parameter is used.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A clone is returned so a caller that changes the array cannot alter the shared static list.
    // The clone copies only the array, and its String elements are immutable.
    return (String[])_type_ids.clone ();
  }

  /**
   * Narrows the servant's object reference through ICorbaRepositoryHelper, so callers get the
   * typed interface instead of a plain org.omg.CORBA.Object.
   */
  public ICorbaRepository _this() 
  {
    return ICorbaRepositoryHelper.narrow(
    super._this_object());
  }

  /**
   * Passes the given ORB to _this_object, for use when the servant is not yet tied to an ORB. The
   * result is then narrowed as in the no-argument form.
   */
  public ICorbaRepository _this(org.omg.CORBA.ORB orb) 
  {
    return ICorbaRepositoryHelper.narrow(
    super._this_object(orb));
  }


  /**
   * Maps each operation name to its case number in _invoke. The table uses raw types, so _invoke
   * casts each value back to Integer on lookup.
   */
  private static java.util.Hashtable methods = new java.util.Hashtable();
  /**
   * Fills the table once, when the class loads, before any instance can receive a request. After
   * this block the table is only read, and Hashtable's methods are synchronized for concurrent
   * lookups.
   */
  static
  {
    // Each number here must equal the case label in _invoke for the same operation; for example,
    // connect is 0 here and case 0 reads connect's arguments.
    methods.put("connect", new java.lang.Integer(0));
    methods.put("disconnect", new java.lang.Integer(1));
    methods.put("exists", new java.lang.Integer(2));
    methods.put("open", new java.lang.Integer(3));
    methods.put("close", new java.lang.Integer(4));
    methods.put("startSave", new java.lang.Integer(5));
    methods.put("finishSave", new java.lang.Integer(6));
    methods.put("cancelSave", new java.lang.Integer(7));
    methods.put("drop", new java.lang.Integer(8));
    methods.put("findPrimitiveDataType", new java.lang.Integer(9));
    methods.put("getPrimitiveDataTypeName", new java.lang.Integer(10));
    methods.put("isPrimitiveDataType", new java.lang.Integer(11));
    methods.put("createClass", new java.lang.Integer(12));
    methods.put("findClass", new java.lang.Integer(13));
    methods.put("getClassName", new java.lang.Integer(14));
    methods.put("deleteClass", new java.lang.Integer(15));
    methods.put("getIteratorForClasses", new java.lang.Integer(16));
    methods.put("createGeneralization", new java.lang.Integer(17));
    methods.put("deleteGeneralization", new java.lang.Integer(18));
    methods.put("getIteratorForDirectSuperClasses", new java.lang.Integer(19));
    methods.put("getIteratorForDirectSubClasses", new java.lang.Integer(20));
    methods.put("isClass", new java.lang.Integer(21));
    methods.put("isDirectSubClass", new java.lang.Integer(22));
    methods.put("isDerivedClass", new java.lang.Integer(23));
    methods.put("createObject", new java.lang.Integer(24));
    methods.put("deleteObject", new java.lang.Integer(25));
    methods.put("includeObjectInClass", new java.lang.Integer(26));
    methods.put("excludeObjectFromClass", new java.lang.Integer(27));
    methods.put("moveObject", new java.lang.Integer(28));
    methods.put("getIteratorForAllClassObjects", new java.lang.Integer(29));
    methods.put("getIteratorForDirectClassObjects", new java.lang.Integer(30));
    methods.put("getIteratorForDirectObjectClasses", new java.lang.Integer(31));
    methods.put("isTypeOf", new java.lang.Integer(32));
    methods.put("isKindOf", new java.lang.Integer(33));
    methods.put("createAttribute", new java.lang.Integer(34));
    methods.put("findAttribute", new java.lang.Integer(35));
    methods.put("deleteAttribute", new java.lang.Integer(36));
    methods.put("getIteratorForAllAttributes", new java.lang.Integer(37));
    methods.put("getIteratorForDirectAttributes", new java.lang.Integer(38));
    methods.put("getAttributeName", new java.lang.Integer(39));
    methods.put("getAttributeDomain", new java.lang.Integer(40));
    methods.put("getAttributeType", new java.lang.Integer(41));
    methods.put("isAttribute", new java.lang.Integer(42));
    methods.put("setAttributeValue", new java.lang.Integer(43));
    methods.put("getAttributeValue", new java.lang.Integer(44));
    methods.put("deleteAttributeValue", new java.lang.Integer(45));
    methods.put("getIteratorForObjectsByAttributeValue", new java.lang.Integer(46));
    methods.put("createAssociation", new java.lang.Integer(47));
    methods.put("createDirectedAssociation", new java.lang.Integer(48));
    methods.put("createAdvancedAssociation", new java.lang.Integer(49));
    methods.put("findAssociationEnd", new java.lang.Integer(50));
    methods.put("deleteAssociation", new java.lang.Integer(51));
    methods.put("getIteratorForAllOutgoingAssociationEnds", new java.lang.Integer(52));
    methods.put("getIteratorForDirectOutgoingAssociationEnds", new java.lang.Integer(53));
    methods.put("getIteratorForAllIngoingAssociationEnds", new java.lang.Integer(54));
    methods.put("getIteratorForDirectIngoingAssociationEnds", new java.lang.Integer(55));
    methods.put("getInverseAssociationEnd", new java.lang.Integer(56));
    methods.put("getSourceClass", new java.lang.Integer(57));
    methods.put("getTargetClass", new java.lang.Integer(58));
    methods.put("getRoleName", new java.lang.Integer(59));
    methods.put("isComposition", new java.lang.Integer(60));
    methods.put("isAdvancedAssociation", new java.lang.Integer(61));
    methods.put("isAssociationEnd", new java.lang.Integer(62));
    methods.put("createLink", new java.lang.Integer(63));
    methods.put("createOrderedLink", new java.lang.Integer(64));
    methods.put("deleteLink", new java.lang.Integer(65));
    methods.put("linkExists", new java.lang.Integer(66));
    methods.put("getIteratorForLinkedObjects", new java.lang.Integer(67));
    methods.put("getLinkedObjectPosition", new java.lang.Integer(68));
    methods.put("resolveIteratorFirst", new java.lang.Integer(69));
    methods.put("resolveIteratorNext", new java.lang.Integer(70));
    methods.put("getIteratorLength", new java.lang.Integer(71));
    methods.put("resolveIterator", new java.lang.Integer(72));
    methods.put("freeIterator", new java.lang.Integer(73));
    methods.put("freeReference", new java.lang.Integer(74));
    methods.put("serializeReference", new java.lang.Integer(75));
    methods.put("deserializeReference", new java.lang.Integer(76));
    methods.put("getIteratorForLinguisticClasses", new java.lang.Integer(77));
    methods.put("getIteratorForDirectLinguisticInstances", new java.lang.Integer(78));
    methods.put("getIteratorForAllLinguisticInstances", new java.lang.Integer(79));
    methods.put("getLinguisticClassFor", new java.lang.Integer(80));
    methods.put("isLinguistic", new java.lang.Integer(81));
    // This is the highest number in the table: 83 names map to 0 through 82 with no gaps or
    // duplicates. A new operation needs both a new entry here and a new case in _invoke.
    methods.put("callSpecificOperation", new java.lang.Integer(82));
  }

} // class ICorbaRepositoryPOA
