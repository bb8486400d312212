package lv.fenbetix.tda.kernel.corba;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server-side skeleton for IRepository. A concrete subclass supplies the IRepositoryOperations
 * methods. The ORB calls _invoke, which unpacks each request, calls the matching method and packs
 * its result. This class holds no instance state of its own.
 */
public abstract class IRepositoryPOA extends Servant implements IRepositoryOperations, InvokeHandler {
  // Operation names mapped to dispatch indices
  private static Hashtable methods = new Hashtable();
  static {
    // Each key must be the IDL operation name, and each value must equal a case label in _invoke.
    // Renumbering only affects this class, as long as the table and the case labels change
    // together. A repeated key would overwrite the earlier put and leave its case unreachable. A
    // value with no case falls to default and raises BAD_OPERATION at call time.
    methods.put("exists",  Integer.valueOf(0));
    methods.put("open",  Integer.valueOf(1));
    methods.put("close",  Integer.valueOf(2));
    methods.put("startSave",  Integer.valueOf(3));
    methods.put("finishSave",  Integer.valueOf(4));
    methods.put("cancelSave",  Integer.valueOf(5));
    methods.put("drop",  Integer.valueOf(6));
    methods.put("findPrimitiveDataType",  Integer.valueOf(7));
    methods.put("getPrimitiveDataTypeName",  Integer.valueOf(8));
    methods.put("isPrimitiveDataType",  Integer.valueOf(9));
    methods.put("createClass",  Integer.valueOf(10));
    methods.put("findClass",  Integer.valueOf(11));
    methods.put("getClassName",  Integer.valueOf(12));
    methods.put("deleteClass",  Integer.valueOf(13));
    methods.put("getIteratorForClasses",  Integer.valueOf(14));
    methods.put("createGeneralization",  Integer.valueOf(15));
    methods.put("deleteGeneralization",  Integer.valueOf(16));
    methods.put("getIteratorForDirectSuperClasses",  Integer.valueOf(17));
    methods.put("getIteratorForDirectSubClasses",  Integer.valueOf(18));
    methods.put("isClass",  Integer.valueOf(19));
    methods.put("isDirectSubClass",  Integer.valueOf(20));
    methods.put("isDerivedClass",  Integer.valueOf(21));
    methods.put("createObject",  Integer.valueOf(22));
    methods.put("deleteObject",  Integer.valueOf(23));
    methods.put("includeObjectInClass",  Integer.valueOf(24));
    methods.put("excludeObjectFromClass",  Integer.valueOf(25));
    methods.put("moveObject",  Integer.valueOf(26));
    methods.put("getIteratorForAllClassObjects",  Integer.valueOf(27));
    methods.put("getIteratorForDirectClassObjects",  Integer.valueOf(28));
    methods.put("getIteratorForDirectObjectClasses",  Integer.valueOf(29));
    methods.put("isTypeOf",  Integer.valueOf(30));
    methods.put("isKindOf",  Integer.valueOf(31));
    methods.put("createAttribute",  Integer.valueOf(32));
    methods.put("findAttribute",  Integer.valueOf(33));
    methods.put("deleteAttribute",  Integer.valueOf(34));
    methods.put("getIteratorForAllAttributes",  Integer.valueOf(35));
    methods.put("getIteratorForDirectAttributes",  Integer.valueOf(36));
    methods.put("getAttributeName",  Integer.valueOf(37));
    methods.put("getAttributeDomain",  Integer.valueOf(38));
    methods.put("getAttributeType",  Integer.valueOf(39));
    methods.put("isAttribute",  Integer.valueOf(40));
    methods.put("setAttributeValue",  Integer.valueOf(41));
    methods.put("getAttributeValue",  Integer.valueOf(42));
    methods.put("deleteAttributeValue",  Integer.valueOf(43));
    methods.put("getIteratorForObjectsByAttributeValue",  Integer.valueOf(44));
    methods.put("createAssociation",  Integer.valueOf(45));
    methods.put("createDirectedAssociation",  Integer.valueOf(46));
    methods.put("createAdvancedAssociation",  Integer.valueOf(47));
    methods.put("findAssociationEnd",  Integer.valueOf(48));
    methods.put("deleteAssociation",  Integer.valueOf(49));
    methods.put("getIteratorForAllOutgoingAssociationEnds",  Integer.valueOf(50));
    methods.put("getIteratorForDirectOutgoingAssociationEnds",  Integer.valueOf(51));
    methods.put("getIteratorForAllIngoingAssociationEnds",  Integer.valueOf(52));
    methods.put("getIteratorForDirectIngoingAssociationEnds",  Integer.valueOf(53));
    methods.put("getInverseAssociationEnd",  Integer.valueOf(54));
    methods.put("getSourceClass",  Integer.valueOf(55));
    methods.put("getTargetClass",  Integer.valueOf(56));
    methods.put("getRoleName",  Integer.valueOf(57));
    methods.put("isComposition",  Integer.valueOf(58));
    methods.put("isAdvancedAssociation",  Integer.valueOf(59));
    methods.put("isAssociationEnd",  Integer.valueOf(60));
    methods.put("createLink",  Integer.valueOf(61));
    methods.put("createOrderedLink",  Integer.valueOf(62));
    methods.put("deleteLink",  Integer.valueOf(63));
    methods.put("linkExists",  Integer.valueOf(64));
    methods.put("getIteratorForLinkedObjects",  Integer.valueOf(65));
    methods.put("getLinkedObjectPosition",  Integer.valueOf(66));
    methods.put("resolveIteratorFirst",  Integer.valueOf(67));
    methods.put("resolveIteratorNext",  Integer.valueOf(68));
    methods.put("getIteratorLength",  Integer.valueOf(69));
    methods.put("resolveIterator",  Integer.valueOf(70));
    methods.put("freeIterator",  Integer.valueOf(71));
    methods.put("freeReference",  Integer.valueOf(72));
    methods.put("serializeReference",  Integer.valueOf(73));
    methods.put("deserializeReference",  Integer.valueOf(74));
    methods.put("getIteratorForLinguisticClasses",  Integer.valueOf(75));
    methods.put("getIteratorForDirectLinguisticInstances",  Integer.valueOf(76));
    methods.put("getIteratorForAllLinguisticInstances",  Integer.valueOf(77));
    methods.put("getLinguisticClassFor",  Integer.valueOf(78));
    methods.put("isLinguistic",  Integer.valueOf(79));
    // The table is filled once, here, during class initialisation, and is only read afterwards. It
    // holds 81 entries with indices 0 to 80 and no gaps.
    methods.put("callSpecificOperation",  Integer.valueOf(80));
}
  /**
   * These are the repository IDs this servant reports through _all_interfaces; the first names
   * IRepository itself. A Servant's default is_a check compares against this list, so an is_a
   * query for any of these three IDs answers true for this object.
   */
  private static String[] __ids = {
    "IDL:lv/fenbetix/tda/kernel/corba/IRepository:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/IRepositoryManagement:1.0",
    "IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0"
  };
  
  // Methods
  public OutputStream _invoke(
    String method, 
    InputStream input, 
    ResponseHandler handler
  ) {
    // Stays null only on paths that throw.
    OutputStream out = null;
    // The ORB passes the operation name exactly as it arrived in the request, and only exact,
    // case-sensitive matches against the keys of methods are found. The number that comes back is
    // used only inside this class; the wire carries names, not these indices.
    Integer methodNumber = (Integer)methods.get(method);
    if (methodNumber == null) {
      // An unknown name is rejected before anything is read from input or any reply is created, so
      // no implementation method runs. The caller sees minor code 0 with COMPLETED_MAYBE.
      throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    // The switch runs on the int index from the table, so each case label must stay equal to its
    // table value.
    switch (methodNumber.intValue()) {
      case 0 : {
        // boolean exists (wstring location)
        String location = UnicodeStringHelper.read(input);
        // The implementation runs before createReply. If it throws, no reply has been started here
        // and the exception leaves _invoke. The false default is always overwritten by the call
        // before anything is written.
        boolean _arg_result = false;
        // call method implementation
        _arg_result = exists(location);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 1 : {
        // boolean open (wstring location)
        String location = UnicodeStringHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = open(location);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      // close takes no arguments, so nothing is read from input before the call.
      case 2 : {
        // void close ()
        // call method implementation
        close();
        // prepare output
        out = handler.createReply();
        // A void operation still creates a reply, even with an empty body. Without it, out would
        // stay null and _invoke would return null.
        break;
      }
      case 3 : {
        // boolean startSave ()
        boolean _arg_result = false;
        // call method implementation
        _arg_result = startSave();
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 4 : {
        // boolean finishSave ()
        boolean _arg_result = false;
        // call method implementation
        _arg_result = finishSave();
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 5 : {
        // boolean cancelSave ()
        boolean _arg_result = false;
        // call method implementation
        _arg_result = cancelSave();
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 6 : {
        // boolean drop (wstring location)
        String location = UnicodeStringHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = drop(location);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 7 : {
        // unsigned long long findPrimitiveDataType (wstring name)
        String name = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = findPrimitiveDataType(name);
        // prepare output
        out = handler.createReply();
        // IDL unsigned long long has no unsigned Java counterpart, so references travel as a Java
        // long. write_ulonglong sends the same 64 bits unchanged. A value at or above 2^63, such
        // as 2^64 - 1, shows up in Java as a negative number (-1 in that case).
        out.write_ulonglong(_arg_result);
        break;
      }
      case 8 : {
        // wstring getPrimitiveDataTypeName (unsigned long long rDataType)
        long rDataType = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = getPrimitiveDataTypeName(rDataType);
        // prepare output
        out = handler.createReply();
        // String results go through wstring_nullableHelper in every case that returns a string (8,
        // 12, 37, 42, 57, 73 and 80). String arguments are read with UnicodeStringHelper. A new
        // string result should use the same helper as these cases.
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 9 : {
        // boolean isPrimitiveDataType (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isPrimitiveDataType(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 10 : {
        // unsigned long long createClass (wstring name)
        String name = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = createClass(name);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 11 : {
        // unsigned long long findClass (wstring name)
        String name = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = findClass(name);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 12 : {
        // wstring getClassName (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = getClassName(rClass);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 13 : {
        // boolean deleteClass (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteClass(rClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 14 : {
        // unsigned long long getIteratorForClasses ()
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForClasses();
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 15 : {
        // boolean createGeneralization (unsigned long long rSubClass, unsigned long long rSuperClass)
        long rSubClass = ReferenceHelper.read(input);
        // Arguments are read from input strictly in IDL parameter order, because the request body
        // is a sequential stream with no names in it. Swapping these two reads would not fail; it
        // would silently pass the superclass as the subclass.
        long rSuperClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = createGeneralization(rSubClass, rSuperClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 16 : {
        // boolean deleteGeneralization (unsigned long long rSubClass, unsigned long long rSuperClass)
        long rSubClass = ReferenceHelper.read(input);
        long rSuperClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteGeneralization(rSubClass, rSuperClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 17 : {
        // unsigned long long getIteratorForDirectSuperClasses (unsigned long long rSubClass)
        long rSubClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectSuperClasses(rSubClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 18 : {
        // unsigned long long getIteratorForDirectSubClasses (unsigned long long rSuperClass)
        long rSuperClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectSubClasses(rSuperClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 19 : {
        // boolean isClass (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isClass(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 20 : {
        // boolean isDirectSubClass (unsigned long long rSubClass, unsigned long long rSuperClass)
        long rSubClass = ReferenceHelper.read(input);
        long rSuperClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isDirectSubClass(rSubClass, rSuperClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 21 : {
        // boolean isDerivedClass (unsigned long long rDirectlyOrIndirectlyDerivedClass, unsigned long long rSuperClass)
        long rDirectlyOrIndirectlyDerivedClass = ReferenceHelper.read(input);
        long rSuperClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isDerivedClass(rDirectlyOrIndirectlyDerivedClass, rSuperClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 22 : {
        // unsigned long long createObject (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = createObject(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 23 : {
        // boolean deleteObject (unsigned long long rObject)
        long rObject = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteObject(rObject);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 24 : {
        // boolean includeObjectInClass (unsigned long long rObject, unsigned long long rClass)
        long rObject = ReferenceHelper.read(input);
        long rClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = includeObjectInClass(rObject, rClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 25 : {
        // boolean excludeObjectFromClass (unsigned long long rObject, unsigned long long rClass)
        long rObject = ReferenceHelper.read(input);
        long rClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = excludeObjectFromClass(rObject, rClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 26 : {
        // boolean moveObject (unsigned long long rObject, unsigned long long rToClass)
        long rObject = ReferenceHelper.read(input);
        long rToClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = moveObject(rObject, rToClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 27 : {
        // unsigned long long getIteratorForAllClassObjects (unsigned long long rClassOrAdvancedAssociation)
        long rClassOrAdvancedAssociation = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForAllClassObjects(rClassOrAdvancedAssociation);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 28 : {
        // unsigned long long getIteratorForDirectClassObjects (unsigned long long rClassOrAdvancedAssociation)
        long rClassOrAdvancedAssociation = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectClassObjects(rClassOrAdvancedAssociation);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 29 : {
        // unsigned long long getIteratorForDirectObjectClasses (unsigned long long rObjectOrAdvancedLink)
        long rObjectOrAdvancedLink = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectObjectClasses(rObjectOrAdvancedLink);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 30 : {
        // boolean isTypeOf (unsigned long long rObject, unsigned long long rClass)
        long rObject = ReferenceHelper.read(input);
        long rClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isTypeOf(rObject, rClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 31 : {
        // boolean isKindOf (unsigned long long rObject, unsigned long long rClass)
        long rObject = ReferenceHelper.read(input);
        long rClass = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isKindOf(rObject, rClass);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 32 : {
        // unsigned long long createAttribute (unsigned long long rClass, wstring name, unsigned long long rPrimitiveType)
        long rClass = ReferenceHelper.read(input);
        // The name sits between the two references on the wire, so the reads switch helpers in the
        // middle and must keep this exact order.
        String name = UnicodeStringHelper.read(input);
        long rPrimitiveType = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = createAttribute(rClass, name, rPrimitiveType);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 33 : {
        // unsigned long long findAttribute (unsigned long long rClass, wstring name)
        long rClass = ReferenceHelper.read(input);
        String name = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = findAttribute(rClass, name);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 34 : {
        // boolean deleteAttribute (unsigned long long rAttribute)
        long rAttribute = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteAttribute(rAttribute);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 35 : {
        // unsigned long long getIteratorForAllAttributes (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForAllAttributes(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 36 : {
        // unsigned long long getIteratorForDirectAttributes (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectAttributes(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 37 : {
        // wstring getAttributeName (unsigned long long rAttribute)
        long rAttribute = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = getAttributeName(rAttribute);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 38 : {
        // unsigned long long getAttributeDomain (unsigned long long rAttribute)
        long rAttribute = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getAttributeDomain(rAttribute);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 39 : {
        // unsigned long long getAttributeType (unsigned long long rAttribute)
        long rAttribute = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getAttributeType(rAttribute);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 40 : {
        // boolean isAttribute (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isAttribute(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 41 : {
        // boolean setAttributeValue (unsigned long long rObject, unsigned long long rAttribute, wstring value)
        long rObject = ReferenceHelper.read(input);
        long rAttribute = ReferenceHelper.read(input);
        // The order is object, then attribute, then value. The string comes last, after both
        // 64-bit references.
        String value = UnicodeStringHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = setAttributeValue(rObject, rAttribute, value);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 42 : {
        // wstring getAttributeValue (unsigned long long rObject, unsigned long long rAttribute)
        long rObject = ReferenceHelper.read(input);
        long rAttribute = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = getAttributeValue(rObject, rAttribute);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 43 : {
        // boolean deleteAttributeValue (unsigned long long rObject, unsigned long long rAttribute)
        long rObject = ReferenceHelper.read(input);
        long rAttribute = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteAttributeValue(rObject, rAttribute);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 44 : {
        // unsigned long long getIteratorForObjectsByAttributeValue (unsigned long long rAttribute, wstring value)
        long rAttribute = ReferenceHelper.read(input);
        String value = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForObjectsByAttributeValue(rAttribute, value);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 45 : {
        // unsigned long long createAssociation (unsigned long long rSourceClass, unsigned long long rTargetClass, wstring sourceRoleName, wstring targetRoleName, boolean isComposition)
        long rSourceClass = ReferenceHelper.read(input);
        long rTargetClass = ReferenceHelper.read(input);
        String sourceRoleName = UnicodeStringHelper.read(input);
        String targetRoleName = UnicodeStringHelper.read(input);
        // The boolean flag is the last item in the body, after both role names. Reading it earlier
        // would decode bytes that belong to the strings.
        boolean isComposition = input.read_boolean();
        long _arg_result = 0;
        // call method implementation
        _arg_result = createAssociation(rSourceClass, rTargetClass, sourceRoleName, targetRoleName, isComposition);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 46 : {
        // unsigned long long createDirectedAssociation (unsigned long long rSourceClass, unsigned long long rTargetClass, wstring targetRoleName, boolean isComposition)
        long rSourceClass = ReferenceHelper.read(input);
        long rTargetClass = ReferenceHelper.read(input);
        String targetRoleName = UnicodeStringHelper.read(input);
        boolean isComposition = input.read_boolean();
        long _arg_result = 0;
        // call method implementation
        _arg_result = createDirectedAssociation(rSourceClass, rTargetClass, targetRoleName, isComposition);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 47 : {
        // unsigned long long createAdvancedAssociation (wstring name, boolean nAry, boolean associationClass)
        String name = UnicodeStringHelper.read(input);
        // nAry is read before associationClass, and both come after name, matching the IDL order.
        boolean nAry = input.read_boolean();
        boolean associationClass = input.read_boolean();
        long _arg_result = 0;
        // call method implementation
        _arg_result = createAdvancedAssociation(name, nAry, associationClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 48 : {
        // unsigned long long findAssociationEnd (unsigned long long rSourceClass, wstring targetRoleName)
        long rSourceClass = ReferenceHelper.read(input);
        String targetRoleName = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = findAssociationEnd(rSourceClass, targetRoleName);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 49 : {
        // boolean deleteAssociation (unsigned long long rAssociationEndOrAdvancedAssociation)
        long rAssociationEndOrAdvancedAssociation = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteAssociation(rAssociationEndOrAdvancedAssociation);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 50 : {
        // unsigned long long getIteratorForAllOutgoingAssociationEnds (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForAllOutgoingAssociationEnds(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 51 : {
        // unsigned long long getIteratorForDirectOutgoingAssociationEnds (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectOutgoingAssociationEnds(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 52 : {
        // unsigned long long getIteratorForAllIngoingAssociationEnds (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForAllIngoingAssociationEnds(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 53 : {
        // unsigned long long getIteratorForDirectIngoingAssociationEnds (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectIngoingAssociationEnds(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 54 : {
        // unsigned long long getInverseAssociationEnd (unsigned long long rAssociationEnd)
        long rAssociationEnd = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getInverseAssociationEnd(rAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 55 : {
        // unsigned long long getSourceClass (unsigned long long rTargetAssociationEnd)
        long rTargetAssociationEnd = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getSourceClass(rTargetAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 56 : {
        // unsigned long long getTargetClass (unsigned long long rTargetAssociationEnd)
        long rTargetAssociationEnd = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getTargetClass(rTargetAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 57 : {
        // wstring getRoleName (unsigned long long rAssociationEnd)
        long rAssociationEnd = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = getRoleName(rAssociationEnd);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 58 : {
        // boolean isComposition (unsigned long long rTargetAssociationEnd)
        long rTargetAssociationEnd = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isComposition(rTargetAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 59 : {
        // boolean isAdvancedAssociation (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isAdvancedAssociation(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 60 : {
        // boolean isAssociationEnd (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isAssociationEnd(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 61 : {
        // boolean createLink (unsigned long long rSourceObject, unsigned long long rTargetObject, unsigned long long rAssociationEnd)
        long rSourceObject = ReferenceHelper.read(input);
        long rTargetObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = createLink(rSourceObject, rTargetObject, rAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 62 : {
        // boolean createOrderedLink (unsigned long long rSourceObject, unsigned long long rTargetObject, unsigned long long rAssociationEnd, long targetPosition)
        long rSourceObject = ReferenceHelper.read(input);
        long rTargetObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        // IDL long maps to Java int, so targetPosition is 32 bits. It is read after the three
        // references, in that order.
        int targetPosition = input.read_long();
        boolean _arg_result = false;
        // call method implementation
        _arg_result = createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 63 : {
        // boolean deleteLink (unsigned long long rSourceObject, unsigned long long rTargetObject, unsigned long long rAssociationEnd)
        long rSourceObject = ReferenceHelper.read(input);
        long rTargetObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = deleteLink(rSourceObject, rTargetObject, rAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 64 : {
        // boolean linkExists (unsigned long long rSourceObject, unsigned long long rTargetObject, unsigned long long rAssociationEnd)
        long rSourceObject = ReferenceHelper.read(input);
        long rTargetObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = linkExists(rSourceObject, rTargetObject, rAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 65 : {
        // unsigned long long getIteratorForLinkedObjects (unsigned long long rObject, unsigned long long rAssociationEnd)
        long rObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForLinkedObjects(rObject, rAssociationEnd);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 66 : {
        // long getLinkedObjectPosition (unsigned long long rSourceObject, unsigned long long rTargetObject, unsigned long long rAssociationEnd)
        long rSourceObject = ReferenceHelper.read(input);
        long rTargetObject = ReferenceHelper.read(input);
        long rAssociationEnd = ReferenceHelper.read(input);
        int _arg_result = 0;
        // call method implementation
        _arg_result = getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd);
        // prepare output
        out = handler.createReply();
        // The position goes back as a 32-bit IDL long through write_long, not as an unsigned
        // 64-bit reference.
        out.write_long(_arg_result);
        break;
      }
      case 67 : {
        // unsigned long long resolveIteratorFirst (Iterator it)
        long it = IteratorHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = resolveIteratorFirst(it);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 68 : {
        // unsigned long long resolveIteratorNext (Iterator it)
        long it = IteratorHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = resolveIteratorNext(it);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 69 : {
        // long getIteratorLength (Iterator it)
        long it = IteratorHelper.read(input);
        int _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorLength(it);
        // prepare output
        out = handler.createReply();
        // The length is a 32-bit IDL long, written with write_long like the position in
        // getLinkedObjectPosition.
        out.write_long(_arg_result);
        break;
      }
      case 70 : {
        // unsigned long long resolveIterator (Iterator it, long position)
        long it = IteratorHelper.read(input);
        // The position is read after the iterator and is a 32-bit int.
        int position = input.read_long();
        long _arg_result = 0;
        // call method implementation
        _arg_result = resolveIterator(it, position);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 71 : {
        // void freeIterator (Iterator it)
        long it = IteratorHelper.read(input);
        // call method implementation
        freeIterator(it);
        // prepare output
        out = handler.createReply();
        break;
      }
      case 72 : {
        // void freeReference (unsigned long long r)
        long r = ReferenceHelper.read(input);
        // call method implementation
        freeReference(r);
        // prepare output
        out = handler.createReply();
        break;
      }
      case 73 : {
        // wstring serializeReference (unsigned long long r)
        long r = ReferenceHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = serializeReference(r);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      case 74 : {
        // unsigned long long deserializeReference (wstring r)
        String r = UnicodeStringHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = deserializeReference(r);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 75 : {
        // unsigned long long getIteratorForLinguisticClasses ()
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForLinguisticClasses();
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 76 : {
        // unsigned long long getIteratorForDirectLinguisticInstances (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForDirectLinguisticInstances(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 77 : {
        // unsigned long long getIteratorForAllLinguisticInstances (unsigned long long rClass)
        long rClass = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getIteratorForAllLinguisticInstances(rClass);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 78 : {
        // unsigned long long getLinguisticClassFor (unsigned long long r)
        long r = ReferenceHelper.read(input);
        long _arg_result = 0;
        // call method implementation
        _arg_result = getLinguisticClassFor(r);
        // prepare output
        out = handler.createReply();
        out.write_ulonglong(_arg_result);
        break;
      }
      case 79 : {
        // boolean isLinguistic (unsigned long long r)
        long r = ReferenceHelper.read(input);
        boolean _arg_result = false;
        // call method implementation
        _arg_result = isLinguistic(r);
        // prepare output
        out = handler.createReply();
        out.write_boolean(_arg_result);
        break;
      }
      case 80 : {
        // wstring callSpecificOperation (wstring operationName, wstring arguments)
        String operationName = UnicodeStringHelper.read(input);
        String arguments = UnicodeStringHelper.read(input);
        String _arg_result = null;
        // call method implementation
        _arg_result = callSpecificOperation(operationName, arguments);
        // prepare output
        out = handler.createReply();
        wstring_nullableHelper.write(out, _arg_result);
        break;
      }
      // Only reached if methods holds an index that has no case here. With the table as filled
      // above, every index from 0 to 80 has a case.
      default : {
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
      }
    }
    // Every case that does not throw assigns out through handler.createReply before its break. A
    // normal return therefore always carries a reply stream.
    return out;
  }
  public String[] _all_interfaces(POA poa, byte[] objId) {
    // clone gives each caller its own array, so changing the result cannot alter __ids for later
    // calls. The String elements are shared, and Java strings are immutable.
    return (String[])__ids.clone();
  }
  /**
   * The no-argument form needs the servant to already have a delegate, for example during a
   * request it is serving. The reference it obtains is narrowed to IRepository.
   */
  public IRepository _this() {
    return IRepositoryHelper.narrow(
      super._this_object());
  }
  /**
   * This form first associates the servant with orb, so it can produce a reference before any
   * request has arrived.
   */
  public IRepository _this(ORB orb) {
    return IRepositoryHelper.narrow(
      super._this_object(orb));
  }
}
