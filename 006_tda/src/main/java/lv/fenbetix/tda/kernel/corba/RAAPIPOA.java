/*
 * Receives CORBA requests for the RAAPI interface on the server side and turns each request into a
 * Java call on the abstract operations that a subclass supplies through RAAPIOperations. The ORB
 * hands _invoke an operation name, a stream of marshalled arguments and a response handler. The
 * name is mapped through the static methods table to a case number. That case unmarshals its
 * arguments, calls the operation and writes the return value into a reply stream created by the
 * handler. The ids array holds the one repository id this servant reports, and the two _this
 * methods narrow the activated servant to a RAAPI reference.
 */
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

/**
 * Concrete servants extend this class and implement the RAAPIOperations methods; this class only
 * supplies unmarshalling and dispatch, and none of the operation bodies live here. As an
 * InvokeHandler it is the object the ORB calls with the raw request, so _invoke must read
 * arguments and write results in exactly the order the caller marshalled them.
 */
public abstract class RAAPIPOA extends org.omg.PortableServer.Servant
	implements RAAPIOperations, InvokeHandler
{
	// Maps operation names to dispatch indices used in _invoke
	private static Hashtable methods = new Hashtable();
	/**
	 * Runs once when the class is loaded, before any request can reach _invoke, and the shown code
	 * never changes the table afterwards. The numbers run from 0 to 73 without gaps and must match
	 * the case labels in _invoke, so adding an operation means adding both a table entry and a
	 * case with the same number.
	 */
	static
	{
		// Keys are the exact operation names as they arrive in the request, so spelling and letter
		// case must match; a name that differs in any character finds no entry and the request
		// ends in BAD_OPERATION.
		methods.put("findPrimitiveDataType",new java.lang.Integer(0));
		methods.put("getPrimitiveDataTypeName",new java.lang.Integer(1));
		methods.put("isPrimitiveDataType",new java.lang.Integer(2));
		methods.put("createClass",new java.lang.Integer(3));
		methods.put("findClass",new java.lang.Integer(4));
		methods.put("getClassName",new java.lang.Integer(5));
		methods.put("deleteClass",new java.lang.Integer(6));
		methods.put("getIteratorForClasses",new java.lang.Integer(7));
		methods.put("createGeneralization",new java.lang.Integer(8));
		methods.put("deleteGeneralization",new java.lang.Integer(9));
		methods.put("getIteratorForDirectSuperClasses",new java.lang.Integer(10));
		methods.put("getIteratorForDirectSubClasses",new java.lang.Integer(11));
		methods.put("isClass",new java.lang.Integer(12));
		methods.put("isDirectSubClass",new java.lang.Integer(13));
		methods.put("isDerivedClass",new java.lang.Integer(14));
		methods.put("createObject",new java.lang.Integer(15));
		methods.put("deleteObject",new java.lang.Integer(16));
		methods.put("includeObjectInClass",new java.lang.Integer(17));
		methods.put("excludeObjectFromClass",new java.lang.Integer(18));
		methods.put("moveObject",new java.lang.Integer(19));
		methods.put("getIteratorForAllClassObjects",new java.lang.Integer(20));
		methods.put("getIteratorForDirectClassObjects",new java.lang.Integer(21));
		methods.put("getIteratorForDirectObjectClasses",new java.lang.Integer(22));
		methods.put("isTypeOf",new java.lang.Integer(23));
		methods.put("isKindOf",new java.lang.Integer(24));
		methods.put("createAttribute",new java.lang.Integer(25));
		methods.put("findAttribute",new java.lang.Integer(26));
		methods.put("deleteAttribute",new java.lang.Integer(27));
		methods.put("getIteratorForAllAttributes",new java.lang.Integer(28));
		methods.put("getIteratorForDirectAttributes",new java.lang.Integer(29));
		methods.put("getAttributeName",new java.lang.Integer(30));
		methods.put("getAttributeDomain",new java.lang.Integer(31));
		methods.put("getAttributeType",new java.lang.Integer(32));
		methods.put("isAttribute",new java.lang.Integer(33));
		methods.put("setAttributeValue",new java.lang.Integer(34));
		methods.put("getAttributeValue",new java.lang.Integer(35));
		methods.put("deleteAttributeValue",new java.lang.Integer(36));
		methods.put("getIteratorForObjectsByAttributeValue",new java.lang.Integer(37));
		methods.put("createAssociation",new java.lang.Integer(38));
		methods.put("createDirectedAssociation",new java.lang.Integer(39));
		methods.put("createAdvancedAssociation",new java.lang.Integer(40));
		methods.put("findAssociationEnd",new java.lang.Integer(41));
		methods.put("deleteAssociation",new java.lang.Integer(42));
		methods.put("getIteratorForAllOutgoingAssociationEnds",new java.lang.Integer(43));
		methods.put("getIteratorForDirectOutgoingAssociationEnds",new java.lang.Integer(44));
		methods.put("getIteratorForAllIngoingAssociationEnds",new java.lang.Integer(45));
		methods.put("getIteratorForDirectIngoingAssociationEnds",new java.lang.Integer(46));
		methods.put("getInverseAssociationEnd",new java.lang.Integer(47));
		methods.put("getSourceClass",new java.lang.Integer(48));
		methods.put("getTargetClass",new java.lang.Integer(49));
		methods.put("getRoleName",new java.lang.Integer(50));
		methods.put("isComposition",new java.lang.Integer(51));
		methods.put("isAdvancedAssociation",new java.lang.Integer(52));
		methods.put("isAssociationEnd",new java.lang.Integer(53));
		methods.put("createLink",new java.lang.Integer(54));
		methods.put("createOrderedLink",new java.lang.Integer(55));
		methods.put("deleteLink",new java.lang.Integer(56));
		methods.put("linkExists",new java.lang.Integer(57));
		methods.put("getIteratorForLinkedObjects",new java.lang.Integer(58));
		methods.put("getLinkedObjectPosition",new java.lang.Integer(59));
		methods.put("resolveIteratorFirst",new java.lang.Integer(60));
		methods.put("resolveIteratorNext",new java.lang.Integer(61));
		methods.put("getIteratorLength",new java.lang.Integer(62));
		methods.put("resolveIterator",new java.lang.Integer(63));
		methods.put("freeIterator",new java.lang.Integer(64));
		methods.put("freeReference",new java.lang.Integer(65));
		methods.put("serializeReference",new java.lang.Integer(66));
		methods.put("deserializeReference",new java.lang.Integer(67));
		methods.put("getIteratorForLinguisticClasses",new java.lang.Integer(68));
		methods.put("getIteratorForDirectLinguisticInstances",new java.lang.Integer(69));
		methods.put("getIteratorForAllLinguisticInstances",new java.lang.Integer(70));
		methods.put("getLinguisticClassFor",new java.lang.Integer(71));
		methods.put("isLinguistic",new java.lang.Integer(72));
		methods.put("callSpecificOperation",new java.lang.Integer(73));
	}

	/**
	 * This single repository id is what _all_interfaces returns, and it tells the ORB which IDL
	 * interface this servant implements, in the usual IDL:path:version form.
	 */
	private static String[] ids = {"IDL:lv/fenbetix/tda/kernel/corba/RAAPI:1.0"};

	/**
	 * The ORB calls this for an incoming request with the operation name, a stream positioned at
	 * the first argument and a handler for building the reply. It returns the reply stream,
	 * already holding the marshalled result, and the ORB sends it back. An exception thrown by an
	 * operation leaves _invoke before createReply is called, so no normal reply is built and the
	 * exception goes to the ORB instead.
	 */
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh)
	{
		OutputStream out = null;
		// Hashtable returns null for an unknown name; the cast is needed because the table is raw
		// and holds Object values.
		java.lang.Integer __method = (java.lang.Integer)methods.get($method);
		// COMPLETED_MAYBE is the CORBA completion status that tells the caller it cannot assume
		// whether the operation ran.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		// Each case reads its arguments in parameter order, calls the matching abstract operation,
		// then calls createReply and writes the result. The order of reads matters because the
		// stream carries no field names, so swapping two ReferenceHelper.read calls would silently
		// hand the operation the wrong references.
		switch (__method.intValue())
		{

			// Example: a request named findPrimitiveDataType maps to 0, so the name is read as a
			// string, and the returned reference goes back as an unsigned 64-bit value.
			case 0: // RAAPI/findPrimitiveDataType
			{
				String name = UnicodeStringHelper.read(in);
				// This zero is overwritten by the call on the next line; it only gives the local a
				// definite value.
				long $result = (long)0;
				$result = findPrimitiveDataType(name);
				out = $rh.createReply();
				// References are Java longs written as CORBA unsigned long long. The 64 bits go
				// out unchanged, so a reference with the top bit set is negative in Java but a
				// large positive number on the wire.
				out.write_ulonglong($result);
				break;
			}

			case 1: // RAAPI/getPrimitiveDataTypeName
			{
				long rDataType = ReferenceHelper.read(in);
				String $result = null;
				$result = getPrimitiveDataTypeName(rDataType);
				out = $rh.createReply();
				// String results go through wstring_nullableHelper rather than out.write_wstring,
				// and the same helper is used for every String result in this method. String
				// arguments, by contrast, are read with UnicodeStringHelper.
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 2: // RAAPI/isPrimitiveDataType
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isPrimitiveDataType(r);
				out = $rh.createReply();
				// Boolean results go out as a single CORBA boolean written directly on the stream,
				// with no helper.
				out.write_boolean($result);
				break;
			}

			case 3: // RAAPI/createClass
			{
				String name = UnicodeStringHelper.read(in);
				// The dispatcher adds no checks of its own, so what a duplicate or empty class
				// name returns is decided entirely by the subclass's createClass.
				long $result = (long)0;
				$result = createClass(name);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 4: // RAAPI/findClass
			{
				String name = UnicodeStringHelper.read(in);
				long $result = (long)0;
				$result = findClass(name);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 5: // RAAPI/getClassName
			{
				long rClass = ReferenceHelper.read(in);
				String $result = null;
				$result = getClassName(rClass);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 6: // RAAPI/deleteClass
			{
				long rClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteClass(rClass);
				out = $rh.createReply();
				// The boolean from deleteClass is sent back as it is; what true or false means is
				// up to the subclass.
				out.write_boolean($result);
				break;
			}

			case 7: // RAAPI/getIteratorForClasses
			{
				// getIteratorForClasses takes no arguments, so nothing is read from the stream
				// before the call.
				long $result = (long)0;
				$result = getIteratorForClasses();
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 8: // RAAPI/createGeneralization
			{
				// The subclass is read before the superclass, matching the parameter order of
				// createGeneralization. The same sub-then-super order holds for
				// deleteGeneralization, isDirectSubClass and isDerivedClass.
				long rSubClass = ReferenceHelper.read(in);
				long rSuperClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = createGeneralization(rSubClass, rSuperClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 9: // RAAPI/deleteGeneralization
			{
				long rSubClass = ReferenceHelper.read(in);
				long rSuperClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteGeneralization(rSubClass, rSuperClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 10: // RAAPI/getIteratorForDirectSuperClasses
			{
				long rSubClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectSuperClasses(rSubClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 11: // RAAPI/getIteratorForDirectSubClasses
			{
				long rSuperClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectSubClasses(rSuperClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 12: // RAAPI/isClass
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isClass(r);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 13: // RAAPI/isDirectSubClass
			{
				long rSubClass = ReferenceHelper.read(in);
				long rSuperClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isDirectSubClass(rSubClass, rSuperClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 14: // RAAPI/isDerivedClass
			{
				long rDirectlyOrIndirectlyDerivedClass = ReferenceHelper.read(in);
				long rSuperClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isDerivedClass(rDirectlyOrIndirectlyDerivedClass, rSuperClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 15: // RAAPI/createObject
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = createObject(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 16: // RAAPI/deleteObject
			{
				long rObject = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteObject(rObject);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 17: // RAAPI/includeObjectInClass
			{
				long rObject = ReferenceHelper.read(in);
				long rClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = includeObjectInClass(rObject, rClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 18: // RAAPI/excludeObjectFromClass
			{
				long rObject = ReferenceHelper.read(in);
				long rClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = excludeObjectFromClass(rObject, rClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 19: // RAAPI/moveObject
			{
				// moveObject receives the object first and the destination class second.
				long rObject = ReferenceHelper.read(in);
				long rToClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = moveObject(rObject, rToClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 20: // RAAPI/getIteratorForAllClassObjects
			{
				// The single reference may denote a class or an advanced association; the
				// dispatcher does not check which and passes the value through.
				long rClassOrAdvancedAssociation = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForAllClassObjects(rClassOrAdvancedAssociation);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 21: // RAAPI/getIteratorForDirectClassObjects
			{
				long rClassOrAdvancedAssociation = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectClassObjects(rClassOrAdvancedAssociation);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 22: // RAAPI/getIteratorForDirectObjectClasses
			{
				long rObjectOrAdvancedLink = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectObjectClasses(rObjectOrAdvancedLink);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 23: // RAAPI/isTypeOf
			{
				long rObject = ReferenceHelper.read(in);
				long rClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isTypeOf(rObject, rClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 24: // RAAPI/isKindOf
			{
				long rObject = ReferenceHelper.read(in);
				long rClass = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isKindOf(rObject, rClass);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 25: // RAAPI/createAttribute
			{
				// createAttribute mixes types in its argument list: a reference, a string, then
				// another reference, and they must be read in exactly that order.
				long rClass = ReferenceHelper.read(in);
				String name = UnicodeStringHelper.read(in);
				long rPrimitiveType = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = createAttribute(rClass, name, rPrimitiveType);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 26: // RAAPI/findAttribute
			{
				long rClass = ReferenceHelper.read(in);
				String name = UnicodeStringHelper.read(in);
				long $result = (long)0;
				$result = findAttribute(rClass, name);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 27: // RAAPI/deleteAttribute
			{
				long rAttribute = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteAttribute(rAttribute);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 28: // RAAPI/getIteratorForAllAttributes
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForAllAttributes(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 29: // RAAPI/getIteratorForDirectAttributes
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectAttributes(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 30: // RAAPI/getAttributeName
			{
				long rAttribute = ReferenceHelper.read(in);
				String $result = null;
				$result = getAttributeName(rAttribute);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 31: // RAAPI/getAttributeDomain
			{
				long rAttribute = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getAttributeDomain(rAttribute);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 32: // RAAPI/getAttributeType
			{
				long rAttribute = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getAttributeType(rAttribute);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 33: // RAAPI/isAttribute
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isAttribute(r);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 34: // RAAPI/setAttributeValue
			{
				// The value is read with UnicodeStringHelper like other string arguments, while
				// getAttributeValue in case 35 answers through wstring_nullableHelper, so inputs
				// and outputs use different string helpers.
				long rObject = ReferenceHelper.read(in);
				long rAttribute = ReferenceHelper.read(in);
				String value = UnicodeStringHelper.read(in);
				boolean $result = false;
				$result = setAttributeValue(rObject, rAttribute, value);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 35: // RAAPI/getAttributeValue
			{
				long rObject = ReferenceHelper.read(in);
				long rAttribute = ReferenceHelper.read(in);
				String $result = null;
				$result = getAttributeValue(rObject, rAttribute);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 36: // RAAPI/deleteAttributeValue
			{
				long rObject = ReferenceHelper.read(in);
				long rAttribute = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteAttributeValue(rObject, rAttribute);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 37: // RAAPI/getIteratorForObjectsByAttributeValue
			{
				long rAttribute = ReferenceHelper.read(in);
				String value = UnicodeStringHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForObjectsByAttributeValue(rAttribute, value);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 38: // RAAPI/createAssociation
			{
				long rSourceClass = ReferenceHelper.read(in);
				long rTargetClass = ReferenceHelper.read(in);
				String sourceRoleName = UnicodeStringHelper.read(in);
				String targetRoleName = UnicodeStringHelper.read(in);
				// After two references and two role names comes a plain boolean read directly from
				// the stream, with no helper; for example, a call with isComposition true has it
				// as the fifth value.
				boolean isComposition = in.read_boolean();
				long $result = (long)0;
				$result = createAssociation(rSourceClass, rTargetClass, sourceRoleName, targetRoleName, isComposition);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 39: // RAAPI/createDirectedAssociation
			{
				long rSourceClass = ReferenceHelper.read(in);
				long rTargetClass = ReferenceHelper.read(in);
				// Directed associations carry only the target role name, so one string fewer is
				// read here than in createAssociation.
				String targetRoleName = UnicodeStringHelper.read(in);
				boolean isComposition = in.read_boolean();
				long $result = (long)0;
				$result = createDirectedAssociation(rSourceClass, rTargetClass, targetRoleName, isComposition);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 40: // RAAPI/createAdvancedAssociation
			{
				// createAdvancedAssociation takes no class references, only a name and two
				// booleans, read in the order name, nAry, associationClass.
				String name = UnicodeStringHelper.read(in);
				boolean nAry = in.read_boolean();
				boolean associationClass = in.read_boolean();
				long $result = (long)0;
				$result = createAdvancedAssociation(name, nAry, associationClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 41: // RAAPI/findAssociationEnd
			{
				long rSourceClass = ReferenceHelper.read(in);
				String targetRoleName = UnicodeStringHelper.read(in);
				long $result = (long)0;
				$result = findAssociationEnd(rSourceClass, targetRoleName);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 42: // RAAPI/deleteAssociation
			{
				// One reference that may be an association end or an advanced association, passed
				// through unchecked.
				long rAssociationEndOrAdvancedAssociation = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteAssociation(rAssociationEndOrAdvancedAssociation);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 43: // RAAPI/getIteratorForAllOutgoingAssociationEnds
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForAllOutgoingAssociationEnds(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 44: // RAAPI/getIteratorForDirectOutgoingAssociationEnds
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectOutgoingAssociationEnds(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 45: // RAAPI/getIteratorForAllIngoingAssociationEnds
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForAllIngoingAssociationEnds(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 46: // RAAPI/getIteratorForDirectIngoingAssociationEnds
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectIngoingAssociationEnds(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 47: // RAAPI/getInverseAssociationEnd
			{
				long rAssociationEnd = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getInverseAssociationEnd(rAssociationEnd);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 48: // RAAPI/getSourceClass
			{
				// getSourceClass and getTargetClass both take the target end of an association, so
				// the same reference can be used to ask for either class.
				long rTargetAssociationEnd = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getSourceClass(rTargetAssociationEnd);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 49: // RAAPI/getTargetClass
			{
				long rTargetAssociationEnd = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getTargetClass(rTargetAssociationEnd);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 50: // RAAPI/getRoleName
			{
				long rAssociationEnd = ReferenceHelper.read(in);
				String $result = null;
				$result = getRoleName(rAssociationEnd);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 51: // RAAPI/isComposition
			{
				long rTargetAssociationEnd = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isComposition(rTargetAssociationEnd);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 52: // RAAPI/isAdvancedAssociation
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isAdvancedAssociation(r);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 53: // RAAPI/isAssociationEnd
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isAssociationEnd(r);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 54: // RAAPI/createLink
			{
				long rSourceObject = ReferenceHelper.read(in);
				long rTargetObject = ReferenceHelper.read(in);
				// Links are identified by source object, target object and association end, read
				// in that order here and in cases 55, 56, 57 and 59.
				long rAssociationEnd = ReferenceHelper.read(in);
				boolean $result = false;
				$result = createLink(rSourceObject, rTargetObject, rAssociationEnd);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 55: // RAAPI/createOrderedLink
			{
				long rSourceObject = ReferenceHelper.read(in);
				long rTargetObject = ReferenceHelper.read(in);
				long rAssociationEnd = ReferenceHelper.read(in);
				// The position is a CORBA long, which is 32 bits and maps to Java int, unlike the
				// 64-bit references read before it. Example: arguments (object A, object B, end E,
				// 2) are read as three 64-bit values followed by one 32-bit value.
				int targetPosition = in.read_long();
				boolean $result = false;
				$result = createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 56: // RAAPI/deleteLink
			{
				long rSourceObject = ReferenceHelper.read(in);
				long rTargetObject = ReferenceHelper.read(in);
				long rAssociationEnd = ReferenceHelper.read(in);
				boolean $result = false;
				$result = deleteLink(rSourceObject, rTargetObject, rAssociationEnd);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 57: // RAAPI/linkExists
			{
				long rSourceObject = ReferenceHelper.read(in);
				long rTargetObject = ReferenceHelper.read(in);
				long rAssociationEnd = ReferenceHelper.read(in);
				boolean $result = false;
				$result = linkExists(rSourceObject, rTargetObject, rAssociationEnd);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 58: // RAAPI/getIteratorForLinkedObjects
			{
				// getIteratorForLinkedObjects needs only the starting object and the end, not a
				// target object.
				long rObject = ReferenceHelper.read(in);
				long rAssociationEnd = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForLinkedObjects(rObject, rAssociationEnd);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 59: // RAAPI/getLinkedObjectPosition
			{
				long rSourceObject = ReferenceHelper.read(in);
				long rTargetObject = ReferenceHelper.read(in);
				long rAssociationEnd = ReferenceHelper.read(in);
				int $result = (int)0;
				$result = getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd);
				out = $rh.createReply();
				// Integer results such as this position and the length in case 62 are written with
				// write_long, the 32-bit CORBA type, not write_ulonglong.
				out.write_long($result);
				break;
			}

			case 60: // RAAPI/resolveIteratorFirst
			{
				// Iterator handles are read through IteratorHelper rather than ReferenceHelper,
				// though both yield a Java long; cases 60 to 64 are the only ones that take an
				// iterator.
				long it = IteratorHelper.read(in);
				long $result = (long)0;
				$result = resolveIteratorFirst(it);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 61: // RAAPI/resolveIteratorNext
			{
				long it = IteratorHelper.read(in);
				long $result = (long)0;
				$result = resolveIteratorNext(it);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 62: // RAAPI/getIteratorLength
			{
				long it = IteratorHelper.read(in);
				int $result = (int)0;
				$result = getIteratorLength(it);
				out = $rh.createReply();
				out.write_long($result);
				break;
			}

			case 63: // RAAPI/resolveIterator
			{
				long it = IteratorHelper.read(in);
				// resolveIterator takes the iterator first, then a 32-bit position.
				int position = in.read_long();
				long $result = (long)0;
				$result = resolveIterator(it, position);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 64: // RAAPI/freeIterator
			{
				long it = IteratorHelper.read(in);
				// freeIterator returns nothing, so the reply is created with no body. The reply is
				// still needed, because without it out would stay null and _invoke would return no
				// stream.
				freeIterator(it);
				out = $rh.createReply();
				break;
			}

			case 65: // RAAPI/freeReference
			{
				long r = ReferenceHelper.read(in);
				// As with freeIterator, there is no result to write, only an empty reply.
				freeReference(r);
				out = $rh.createReply();
				break;
			}

			case 66: // RAAPI/serializeReference
			{
				long r = ReferenceHelper.read(in);
				String $result = null;
				$result = serializeReference(r);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			case 67: // RAAPI/deserializeReference
			{
				// The serialized form arrives as a string and is turned back into a reference by
				// deserializeReference, the counterpart of serializeReference in case 66.
				String r = UnicodeStringHelper.read(in);
				long $result = (long)0;
				$result = deserializeReference(r);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 68: // RAAPI/getIteratorForLinguisticClasses
			{
				// No arguments are read for getIteratorForLinguisticClasses, as with
				// getIteratorForClasses in case 7.
				long $result = (long)0;
				$result = getIteratorForLinguisticClasses();
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 69: // RAAPI/getIteratorForDirectLinguisticInstances
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForDirectLinguisticInstances(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 70: // RAAPI/getIteratorForAllLinguisticInstances
			{
				long rClass = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getIteratorForAllLinguisticInstances(rClass);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 71: // RAAPI/getLinguisticClassFor
			{
				long r = ReferenceHelper.read(in);
				long $result = (long)0;
				$result = getLinguisticClassFor(r);
				out = $rh.createReply();
				out.write_ulonglong($result);
				break;
			}

			case 72: // RAAPI/isLinguistic
			{
				long r = ReferenceHelper.read(in);
				boolean $result = false;
				$result = isLinguistic(r);
				out = $rh.createReply();
				out.write_boolean($result);
				break;
			}

			case 73: // RAAPI/callSpecificOperation
			{
				// callSpecificOperation carries both the operation name and its arguments as
				// strings, so any further structure inside them is interpreted by the subclass,
				// not by this dispatcher.
				String operationName = UnicodeStringHelper.read(in);
				String arguments = UnicodeStringHelper.read(in);
				String $result = null;
				$result = callSpecificOperation(operationName, arguments);
				out = $rh.createReply();
				wstring_nullableHelper.write(out, $result);
				break;
			}

			// Reached only if the methods table maps a name to a number with no case here. With
			// the current table of 0 to 73, every entry has a case.
			default:
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		// The reply stream built by the chosen case goes back to the ORB, which sends it to the
		// caller.
		return out;
	}

	/**
	 * The poa and objectId arguments are ignored, so the same list is reported for any object this
	 * servant incarnates.
	 */
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		// Cloning gives the caller its own array, so a caller that writes into it cannot alter the
		// shared static ids.
		return (String[])ids.clone();
	}

	/**
	 * Narrows the reference from _this_object to RAAPI; which object and POA it refers to follows
	 * the standard servant rules for _this_object with no ORB argument.
	 */
	public RAAPI _this()
	{
		return RAAPIHelper.narrow(super._this_object());
	}

	/**
	 * This does the same narrowing, but passes the given ORB to _this_object, so a reference can
	 * be obtained through that ORB.
	 */
	public RAAPI _this(ORB orb)
	{
		return RAAPIHelper.narrow(super._this_object(orb));
	}

}
