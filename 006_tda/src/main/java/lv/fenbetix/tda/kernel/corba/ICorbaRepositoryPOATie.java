/*
 * Serves any ICorbaRepositoryOperations implementation through a POA without that implementation
 * having to extend the skeleton class: every repository method here forwards its arguments
 * unchanged to the delegate held in _impl and returns the delegate's result unchanged. The tie
 * keeps no state beyond _impl and an optional _poa, so all checking, ordering, handle bookkeeping
 * and error reporting happen inside the delegate. _impl may be replaced at any time through
 * _delegate(...), which redirects all later requests.
 */
package lv.fenbetix.tda.kernel.corba;

import org.omg.PortableServer.POA;

public class ICorbaRepositoryPOATie extends ICorbaRepositoryPOA
{
  /**
   * Target of every forwarded call; it is read anew on each request, so a replacement takes effect
   * immediately.
   */
  private ICorbaRepositoryOperations _impl;
  /**
   * Stays null when the one-argument constructor is used, which makes _default_POA fall back to
   * the superclass.
   */
  private POA _poa;

  // Constructors

  public ICorbaRepositoryPOATie (ICorbaRepositoryOperations delegate)
  {
    // A null delegate is accepted here; every forwarded call then throws NullPointerException
    // until _delegate(...) supplies one.
    this._impl = delegate;
  }
  public ICorbaRepositoryPOATie (ICorbaRepositoryOperations delegate, POA poa)
  {
    this._impl = delegate;
    this._poa = poa;
  }

  // return the delegate
  public ICorbaRepositoryOperations _delegate ()
  {
    return this._impl;
  }

  /**
   * Swaps the target for later requests; handles already returned by the old delegate then reach
   * the new one as plain numbers, since the tie keeps no mapping of its own.
   */
  public void _delegate (ICorbaRepositoryOperations delegate)
  {
    this._impl = delegate;
  }

  // return the default POA for the tie
  @Override
  public POA _default_POA ()
  {
    // A POA given to the constructor takes precedence; otherwise the decision is left to the
    // superclass.
    if (this._poa != null)
      return this._poa;
    else
      return super._default_POA ();
  }
  /**
   * The kernel IOR string and the repository number are passed through as given; the tie neither
   * parses the IOR nor checks the number, and the boolean is the delegate's own verdict.
   */
  public boolean connect (String location, String tdaKernelIOR, long correspondingRepositoryInTDAKernel)
  {
    return this._impl.connect (location, tdaKernelIOR, correspondingRepositoryInTDAKernel);
  } // connect

  public void disconnect (String tdaKernelIOR)
  {
    this._impl.disconnect (tdaKernelIOR);
  } // disconnect

  /**
   * exists, open and drop pass the location string through untouched, so a null location reaches
   * the delegate as null.
   */
  public boolean exists (String location)
  {
    return this._impl.exists (location);
  } // exists

  public boolean open (String location)
  {
    return this._impl.open (location);
  } // open

  public void close ()
  {
    this._impl.close ();
  } // close

  /**
   * startSave, finishSave and cancelSave are forwarded independently; the tie tracks no save in
   * progress, so any order they require is enforced only by the delegate.
   */
  public boolean startSave ()
  {
    return this._impl.startSave ();
  } // startSave

  public boolean finishSave ()
  {
    return this._impl.finishSave ();
  } // finishSave

  public boolean cancelSave ()
  {
    return this._impl.cancelSave ();
  } // cancelSave

  public boolean drop (String location)
  {
    return this._impl.drop (location);
  } // drop

  /**
   * From here on, classes, objects, attributes, associations, data types and iterators are all
   * Java long values produced by the delegate; the tie forwards them without interpreting or
   * range-checking them, so a stale or foreign number is judged by the delegate alone.
   */
  public long findPrimitiveDataType (String name)
  {
    return this._impl.findPrimitiveDataType (name);
  } // findPrimitiveDataType

  public String getPrimitiveDataTypeName (long dataType)
  {
    return this._impl.getPrimitiveDataTypeName (dataType);
  } // getPrimitiveDataTypeName

  public boolean isPrimitiveDataType (long something)
  {
    return this._impl.isPrimitiveDataType (something);
  } // isPrimitiveDataType

  /**
   * The returned number comes straight from the delegate and is not recorded here, so the tie
   * cannot later free or validate it.
   */
  public long createClass (String name)
  {
    return this._impl.createClass (name);
  } // createClass

  public long findClass (String name)
  {
    return this._impl.findClass (name);
  } // findClass

  public String getClassName (long c)
  {
    return this._impl.getClassName (c);
  } // getClassName

  public boolean deleteClass (long c)
  {
    return this._impl.deleteClass (c);
  } // deleteClass

  public long getIteratorForClasses ()
  {
    return this._impl.getIteratorForClasses ();
  } // getIteratorForClasses

  /**
   * Argument order is subClass then superClass, matching the delegate's signature; since neither
   * value is checked, swapping them at a call site is not caught here.
   */
  public boolean createGeneralization (long subClass, long superClass)
  {
    return this._impl.createGeneralization (subClass, superClass);
  } // createGeneralization

  public boolean deleteGeneralization (long subClass, long superClass)
  {
    return this._impl.deleteGeneralization (subClass, superClass);
  } // deleteGeneralization

  public long getIteratorForDirectSuperClasses (long subClass)
  {
    return this._impl.getIteratorForDirectSuperClasses (subClass);
  } // getIteratorForDirectSuperClasses

  public long getIteratorForDirectSubClasses (long superClass)
  {
    return this._impl.getIteratorForDirectSubClasses (superClass);
  } // getIteratorForDirectSubClasses

  public boolean isClass (long something)
  {
    return this._impl.isClass (something);
  } // isClass

  public boolean isDirectSubClass (long subClass, long superClass)
  {
    return this._impl.isDirectSubClass (subClass, superClass);
  } // isDirectSubClass

  /**
   * The direct-or-indirect test is computed by the delegate on each call; the tie caches no part
   * of the class hierarchy.
   */
  public boolean isDerivedClass (long directlyOrIndirectlyDerivedClass, long superClass)
  {
    return this._impl.isDerivedClass (directlyOrIndirectlyDerivedClass, superClass);
  } // isDerivedClass

  public long createObject (long c)
  {
    return this._impl.createObject (c);
  } // createObject

  public boolean deleteObject (long obj)
  {
    return this._impl.deleteObject (obj);
  } // deleteObject

  public boolean includeObjectInClass (long obj, long c)
  {
    return this._impl.includeObjectInClass (obj, c);
  } // includeObjectInClass

  public boolean excludeObjectFromClass (long obj, long c)
  {
    return this._impl.excludeObjectFromClass (obj, c);
  } // excludeObjectFromClass

  public boolean moveObject (long obj, long toClass)
  {
    return this._impl.moveObject (obj, toClass);
  } // moveObject

  public long getIteratorForAllClassObjects (long classOrAdvancedAssociation)
  {
    return this._impl.getIteratorForAllClassObjects (classOrAdvancedAssociation);
  } // getIteratorForAllClassObjects

  public long getIteratorForDirectClassObjects (long classOrAdvancedAssociation)
  {
    return this._impl.getIteratorForDirectClassObjects (classOrAdvancedAssociation);
  } // getIteratorForDirectClassObjects

  public long getIteratorForDirectObjectClasses (long objectOrAdvancedLink)
  {
    return this._impl.getIteratorForDirectObjectClasses (objectOrAdvancedLink);
  } // getIteratorForDirectObjectClasses

  public boolean isTypeOf (long obj, long c)
  {
    return this._impl.isTypeOf (obj, c);
  } // isTypeOf

  public boolean isKindOf (long obj, long c)
  {
    return this._impl.isKindOf (obj, c);
  } // isKindOf

  /**
   * Any long is accepted as primitiveType; the tie does not check it against findPrimitiveDataType
   * or isPrimitiveDataType.
   */
  public long createAttribute (long c, String name, long primitiveType)
  {
    return this._impl.createAttribute (c, name, primitiveType);
  } // createAttribute

  public long findAttribute (long c, String name)
  {
    return this._impl.findAttribute (c, name);
  } // findAttribute

  public boolean deleteAttribute (long a)
  {
    return this._impl.deleteAttribute (a);
  } // deleteAttribute

  public long getIteratorForAllAttributes (long c)
  {
    return this._impl.getIteratorForAllAttributes (c);
  } // getIteratorForAllAttributes

  public long getIteratorForDirectAttributes (long c)
  {
    return this._impl.getIteratorForDirectAttributes (c);
  } // getIteratorForDirectAttributes

  public String getAttributeName (long attribute)
  {
    return this._impl.getAttributeName (attribute);
  } // getAttributeName

  public long getAttributeDomain (long attribute)
  {
    return this._impl.getAttributeDomain (attribute);
  } // getAttributeDomain

  public long getAttributeType (long attribute)
  {
    return this._impl.getAttributeType (attribute);
  } // getAttributeType

  public boolean isAttribute (long something)
  {
    return this._impl.isAttribute (something);
  } // isAttribute

  /**
   * Attribute values cross this interface as Strings in both directions, here and in
   * getAttributeValue and getIteratorForObjectsByAttributeValue; any conversion to the attribute's
   * type happens in the delegate.
   */
  public boolean setAttributeValue (long obj, long attribute, String value)
  {
    return this._impl.setAttributeValue (obj, attribute, value);
  } // setAttributeValue

  public String getAttributeValue (long obj, long attribute)
  {
    return this._impl.getAttributeValue (obj, attribute);
  } // getAttributeValue

  public boolean deleteAttributeValue (long obj, long attribute)
  {
    return this._impl.deleteAttributeValue (obj, attribute);
  } // deleteAttributeValue

  public long getIteratorForObjectsByAttributeValue (long attribute, String value)
  {
    return this._impl.getIteratorForObjectsByAttributeValue (attribute, value);
  } // getIteratorForObjectsByAttributeValue

  /**
   * All five arguments keep their declared order, with the source role name before the target role
   * name; getting the two Strings backwards is not detected here.
   */
  public long createAssociation (long sourceClass, long targetClass, String sourceRoleName, String targetRoleName, boolean isComposition)
  {
    return this._impl.createAssociation (sourceClass, targetClass, sourceRoleName, targetRoleName, isComposition);
  } // createAssociation

  public long createDirectedAssociation (long sourceClass, long targetClass, String targetRoleName, boolean isComposition)
  {
    return this._impl.createDirectedAssociation (sourceClass, targetClass, targetRoleName, isComposition);
  } // createDirectedAssociation

  /**
   * Both flags are forwarded as given; the tie rejects no combination of them.
   */
  public long createAdvancedAssociation (String name, boolean nAry, boolean associationClass)
  {
    return this._impl.createAdvancedAssociation (name, nAry, associationClass);
  } // createAdvancedAssociation

  public long findAssociationEnd (long sourceClass, String targetRoleName)
  {
    return this._impl.findAssociationEnd (sourceClass, targetRoleName);
  } // findAssociationEnd

  public boolean deleteAssociation (long associationEndOrAdvancedAssociation)
  {
    return this._impl.deleteAssociation (associationEndOrAdvancedAssociation);
  } // deleteAssociation

  public long getIteratorForAllOutgoingAssociationEnds (long c)
  {
    return this._impl.getIteratorForAllOutgoingAssociationEnds (c);
  } // getIteratorForAllOutgoingAssociationEnds

  public long getIteratorForDirectOutgoingAssociationEnds (long c)
  {
    return this._impl.getIteratorForDirectOutgoingAssociationEnds (c);
  } // getIteratorForDirectOutgoingAssociationEnds

  public long getIteratorForAllIngoingAssociationEnds (long c)
  {
    return this._impl.getIteratorForAllIngoingAssociationEnds (c);
  } // getIteratorForAllIngoingAssociationEnds

  public long getIteratorForDirectIngoingAssociationEnds (long c)
  {
    return this._impl.getIteratorForDirectIngoingAssociationEnds (c);
  } // getIteratorForDirectIngoingAssociationEnds

  /**
   * Association-end handles given to this and the following queries are forwarded unchecked; any
   * other kind of handle is left for the delegate to deal with.
   */
  public long getInverseAssociationEnd (long rAssociationEnd)
  {
    return this._impl.getInverseAssociationEnd (rAssociationEnd);
  } // getInverseAssociationEnd

  public long getSourceClass (long rTargetAssociationEnd)
  {
    return this._impl.getSourceClass (rTargetAssociationEnd);
  } // getSourceClass

  public long getTargetClass (long rTargetAssociationEnd)
  {
    return this._impl.getTargetClass (rTargetAssociationEnd);
  } // getTargetClass

  public String getRoleName (long rAssociationEnd)
  {
    return this._impl.getRoleName (rAssociationEnd);
  } // getRoleName

  public boolean isComposition (long rTargetAssociationEnd)
  {
    return this._impl.isComposition (rTargetAssociationEnd);
  } // isComposition

  public boolean isAdvancedAssociation (long something)
  {
    return this._impl.isAdvancedAssociation (something);
  } // isAdvancedAssociation

  public boolean isAssociationEnd (long something)
  {
    return this._impl.isAssociationEnd (something);
  } // isAssociationEnd

  public boolean createLink (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return this._impl.createLink (rSourceObject, rTargetObject, rAssociationEnd);
  } // createLink

  /**
   * targetPosition is a Java int passed through even when negative or beyond the current link
   * count; how such positions are treated is up to the delegate.
   */
  public boolean createOrderedLink (long rSourceObject, long rTargetObject, long rAssociationEnd, int targetPosition)
  {
    return this._impl.createOrderedLink (rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
  } // createOrderedLink

  public boolean deleteLink (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return this._impl.deleteLink (rSourceObject, rTargetObject, rAssociationEnd);
  } // deleteLink

  public boolean linkExists (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return this._impl.linkExists (rSourceObject, rTargetObject, rAssociationEnd);
  } // linkExists

  public long getIteratorForLinkedObjects (long rSourceObject, long rAssociationEnd)
  {
    return this._impl.getIteratorForLinkedObjects (rSourceObject, rAssociationEnd);
  } // getIteratorForLinkedObjects

  /**
   * Returns the delegate's int as is; the tie adds no special value for a link that does not
   * exist.
   */
  public int getLinkedObjectPosition (long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return this._impl.getLinkedObjectPosition (rSourceObject, rTargetObject, rAssociationEnd);
  } // getLinkedObjectPosition

  /**
   * Iterators hold no state in the tie: resolveIteratorFirst, resolveIteratorNext,
   * getIteratorLength, resolveIterator and freeIterator only make sense with a handle that the
   * current delegate issued from one of the getIteratorFor methods.
   */
  public long resolveIteratorFirst (long it)
  {
    return this._impl.resolveIteratorFirst (it);
  } // resolveIteratorFirst

  public long resolveIteratorNext (long it)
  {
    return this._impl.resolveIteratorNext (it);
  } // resolveIteratorNext

  public int getIteratorLength (long it)
  {
    return this._impl.getIteratorLength (it);
  } // getIteratorLength

  /**
   * The int position is forwarded unchanged, so bounds against getIteratorLength are checked, if
   * at all, by the delegate.
   */
  public long resolveIterator (long it, int position)
  {
    return this._impl.resolveIterator (it, position);
  } // resolveIterator

  /**
   * Releasing is delegated entirely; the tie keeps no copy of iterator or reference handles, so it
   * has nothing of its own to clean up.
   */
  public void freeIterator (long it)
  {
    this._impl.freeIterator (it);
  } // freeIterator

  public void freeReference (long r)
  {
    this._impl.freeReference (r);
  } // freeReference

  /**
   * serializeReference and deserializeReference are forwarded separately; a String from one is
   * meaningful to the other only as far as the delegate makes it so.
   */
  public String serializeReference (long r)
  {
    return this._impl.serializeReference (r);
  } // serializeReference

  public long deserializeReference (String r)
  {
    return this._impl.deserializeReference (r);
  } // deserializeReference

  public long getIteratorForLinguisticClasses ()
  {
    return this._impl.getIteratorForLinguisticClasses ();
  } // getIteratorForLinguisticClasses

  /**
   * The long is forwarded whatever kind of element it denotes; the tie does not tell instances,
   * literals and linguistic types apart.
   */
  public long getIteratorForDirectLinguisticInstances (long instanceOrLiteralOrLinguisticType)
  {
    return this._impl.getIteratorForDirectLinguisticInstances (instanceOrLiteralOrLinguisticType);
  } // getIteratorForDirectLinguisticInstances

  public long getIteratorForAllLinguisticInstances (long instanceOrLiteralOrLinguisticType)
  {
    return this._impl.getIteratorForAllLinguisticInstances (instanceOrLiteralOrLinguisticType);
  } // getIteratorForAllLinguisticInstances

  public long getLinguisticClassFor (long elToBeClassified)
  {
    return this._impl.getLinguisticClassFor (elToBeClassified);
  } // getLinguisticClassFor

  public boolean isLinguistic (long something)
  {
    return this._impl.isLinguistic (something);
  } // isLinguistic

  /**
   * Both Strings go to the delegate unchanged and its String reply is returned unchanged, so the
   * meaning of operationIdentifier and the data format are defined entirely by the delegate.
   */
  public String callSpecificOperation (String operationIdentifier, String dataAsStringToSend)
  {
    return this._impl.callSpecificOperation (operationIdentifier, dataAsStringToSend);
  } // callSpecificOperation

} // class ICorbaRepositoryPOATie
