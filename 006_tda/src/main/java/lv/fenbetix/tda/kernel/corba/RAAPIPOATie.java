/*
 * Exposes the RAAPIOperations interface as a CORBA servant by forwarding each remote call to a
 * delegate held in _impl. Every operation method passes its arguments unchanged to the delegate
 * and returns its result unchanged. All repository behaviour, the meaning of handles and error
 * reporting therefore come from the delegate. The tie keeps only two pieces of state: the
 * delegate, which can be replaced at any time through _delegate(RAAPIOperations), and an optional
 * POA that _default_POA prefers over the inherited one. A delegate must be set before any
 * operation arrives, because nothing here checks _impl for null and a null delegate makes every
 * forwarded call throw NullPointerException.
 */
package lv.fenbetix.tda.kernel.corba;

/**
 * Because the implementation sits in a separate field rather than in a subclass, the delegate need
 * not extend RAAPIPOA; implementing RAAPIOperations is enough.
 */
public class RAAPIPOATie
  extends RAAPIPOA
{
  // Constructors
  
  public RAAPIPOATie (RAAPIOperations delegate)
  {
    // With this constructor _poa stays null, so _default_POA falls back to the inherited POA.
    _impl = delegate;
  }
   
  public RAAPIPOATie (RAAPIOperations delegate, org.omg.PortableServer.POA poa)
  {
    _impl = delegate;
    // A non-null poa here makes _default_POA return it instead of the inherited default; passing
    // null behaves exactly like the one-argument constructor.
    _poa = poa;
  }
   
  public RAAPIOperations _delegate()
  {
    // Returns whatever delegate is current, which is null if null was passed to a constructor or
    // to the setter.
    return _impl;
  }
   
  public void _delegate (RAAPIOperations delegate)
  {
    // Replaces the receiver of every later forwarded call; a call that has already read _impl
    // keeps running on the old delegate, since each method reads the field once.
    _impl = delegate;
  }
   
  public org.omg.PortableServer.POA _default_POA()
  {
    // The POA given to the two-argument constructor wins; otherwise the choice is left to the
    // superclass.
    if (_poa != null) {
      return _poa;
    }
    else {
      return super._default_POA();
    }
  }
   
  public long findPrimitiveDataType(java.lang.String name)
  {
    // From here on each method is a one-line pass-through with no argument checks, conversions or
    // caching, and any runtime exception from the delegate propagates to the caller unchanged.
    // Classes, objects, attributes, association ends and iterators all travel as long handles that
    // only the delegate creates and interprets.
    return _impl.findPrimitiveDataType(name);
  } // findPrimitiveDataType
   
  public java.lang.String getPrimitiveDataTypeName(long rDataType)
  {
    return _impl.getPrimitiveDataTypeName(rDataType);
  } // getPrimitiveDataTypeName
   
  public boolean isPrimitiveDataType(long rDataType)
  {
    return _impl.isPrimitiveDataType(rDataType);
  } // isPrimitiveDataType
   
  public long createClass(java.lang.String name)
  {
    // The returned long is whatever the delegate issues; the tie neither records nor validates it,
    // so a later deleteClass call is judged only by the delegate.
    return _impl.createClass(name);
  } // createClass
   
  public long findClass(java.lang.String name)
  {
    return _impl.findClass(name);
  } // findClass
   
  public java.lang.String getClassName(long rClass)
  {
    return _impl.getClassName(rClass);
  } // getClassName
   
  public boolean deleteClass(long rClass)
  {
    return _impl.deleteClass(rClass);
  } // deleteClass
   
  public long getIteratorForClasses()
  {
    // The tie keeps no record of iterator handles it hands out, so nothing here releases them; any
    // release has to come through an explicit freeIterator call.
    return _impl.getIteratorForClasses();
  } // getIteratorForClasses
   
  public boolean createGeneralization(long rSubClass, long rSuperClass)
  {
    return _impl.createGeneralization(rSubClass, rSuperClass);
  } // createGeneralization
   
  public boolean deleteGeneralization(long rSubClass, long rSuperClass)
  {
    return _impl.deleteGeneralization(rSubClass, rSuperClass);
  } // deleteGeneralization
   
  public long getIteratorForDirectSuperClasses(long rSubClass)
  {
    return _impl.getIteratorForDirectSuperClasses(rSubClass);
  } // getIteratorForDirectSuperClasses
   
  public long getIteratorForDirectSubClasses(long rSuperClass)
  {
    return _impl.getIteratorForDirectSubClasses(rSuperClass);
  } // getIteratorForDirectSubClasses
   
  public boolean isClass(long rClass)
  {
    return _impl.isClass(rClass);
  } // isClass
   
  public boolean isDirectSubClass(long rSubClass, long rSuperClass)
  {
    return _impl.isDirectSubClass(rSubClass, rSuperClass);
  } // isDirectSubClass
   
  public boolean isDerivedClass(long rDirectlyOrIndirectlyDerivedClass, long rSuperClass)
  {
    // The argument names distinguish this from isDirectSubClass, but both are forwarded
    // identically; the difference in meaning rests entirely in the delegate.
    return _impl.isDerivedClass(rDirectlyOrIndirectlyDerivedClass, rSuperClass);
  } // isDerivedClass
   
  public long createObject(long rClass)
  {
    return _impl.createObject(rClass);
  } // createObject
   
  public boolean deleteObject(long rObject)
  {
    return _impl.deleteObject(rObject);
  } // deleteObject
   
  public boolean includeObjectInClass(long rObject, long rClass)
  {
    return _impl.includeObjectInClass(rObject, rClass);
  } // includeObjectInClass
   
  public boolean excludeObjectFromClass(long rObject, long rClass)
  {
    return _impl.excludeObjectFromClass(rObject, rClass);
  } // excludeObjectFromClass
   
  public boolean moveObject(long rObject, long rToClass)
  {
    return _impl.moveObject(rObject, rToClass);
  } // moveObject
   
  public long getIteratorForAllClassObjects(long rClassOrAdvancedAssociation)
  {
    return _impl.getIteratorForAllClassObjects(rClassOrAdvancedAssociation);
  } // getIteratorForAllClassObjects
   
  public long getIteratorForDirectClassObjects(long rClassOrAdvancedAssociation)
  {
    return _impl.getIteratorForDirectClassObjects(rClassOrAdvancedAssociation);
  } // getIteratorForDirectClassObjects
   
  public long getIteratorForDirectObjectClasses(long rObjectOrAdvancedLink)
  {
    return _impl.getIteratorForDirectObjectClasses(rObjectOrAdvancedLink);
  } // getIteratorForDirectObjectClasses
   
  public boolean isTypeOf(long rObject, long rClass)
  {
    return _impl.isTypeOf(rObject, rClass);
  } // isTypeOf
   
  public boolean isKindOf(long rObject, long rClass)
  {
    return _impl.isKindOf(rObject, rClass);
  } // isKindOf
   
  public long createAttribute(long rClass, java.lang.String name, long rPrimitiveType)
  {
    // The three arguments reach the delegate in the same order; the name string is forwarded as
    // is, so how a null or duplicate name is handled is decided by the delegate.
    return _impl.createAttribute(rClass, name, rPrimitiveType);
  } // createAttribute
   
  public long findAttribute(long rClass, java.lang.String name)
  {
    return _impl.findAttribute(rClass, name);
  } // findAttribute
   
  public boolean deleteAttribute(long rAttribute)
  {
    return _impl.deleteAttribute(rAttribute);
  } // deleteAttribute
   
  public long getIteratorForAllAttributes(long rClass)
  {
    return _impl.getIteratorForAllAttributes(rClass);
  } // getIteratorForAllAttributes
   
  public long getIteratorForDirectAttributes(long rClass)
  {
    return _impl.getIteratorForDirectAttributes(rClass);
  } // getIteratorForDirectAttributes
   
  public java.lang.String getAttributeName(long rAttribute)
  {
    return _impl.getAttributeName(rAttribute);
  } // getAttributeName
   
  public long getAttributeDomain(long rAttribute)
  {
    return _impl.getAttributeDomain(rAttribute);
  } // getAttributeDomain
   
  public long getAttributeType(long rAttribute)
  {
    return _impl.getAttributeType(rAttribute);
  } // getAttributeType
   
  public boolean isAttribute(long rAttribute)
  {
    return _impl.isAttribute(rAttribute);
  } // isAttribute
   
  public boolean setAttributeValue(long rObject, long rAttribute, java.lang.String value)
  {
    // Attribute values travel as strings in both directions, here and in getAttributeValue; any
    // conversion to the attribute's primitive type happens in the delegate.
    return _impl.setAttributeValue(rObject, rAttribute, value);
  } // setAttributeValue
   
  public java.lang.String getAttributeValue(long rObject, long rAttribute)
  {
    return _impl.getAttributeValue(rObject, rAttribute);
  } // getAttributeValue
   
  public boolean deleteAttributeValue(long rObject, long rAttribute)
  {
    return _impl.deleteAttributeValue(rObject, rAttribute);
  } // deleteAttributeValue
   
  public long getIteratorForObjectsByAttributeValue(long rAttribute, java.lang.String value)
  {
    return _impl.getIteratorForObjectsByAttributeValue(rAttribute, value);
  } // getIteratorForObjectsByAttributeValue
   
  public long createAssociation(long rSourceClass, long rTargetClass, java.lang.String sourceRoleName, java.lang.String targetRoleName, boolean isComposition)
  {
    // Argument order matters: the source class comes before the target class and the source role
    // name before the target role name, and the tie forwards them in exactly that order.
    return _impl.createAssociation(rSourceClass, rTargetClass, sourceRoleName, targetRoleName, isComposition);
  } // createAssociation
   
  public long createDirectedAssociation(long rSourceClass, long rTargetClass, java.lang.String targetRoleName, boolean isComposition)
  {
    return _impl.createDirectedAssociation(rSourceClass, rTargetClass, targetRoleName, isComposition);
  } // createDirectedAssociation
   
  public long createAdvancedAssociation(java.lang.String name, boolean nAry, boolean associationClass)
  {
    return _impl.createAdvancedAssociation(name, nAry, associationClass);
  } // createAdvancedAssociation
   
  public long findAssociationEnd(long rSourceClass, java.lang.String targetRoleName)
  {
    return _impl.findAssociationEnd(rSourceClass, targetRoleName);
  } // findAssociationEnd
   
  public boolean deleteAssociation(long rAssociationEndOrAdvancedAssociation)
  {
    return _impl.deleteAssociation(rAssociationEndOrAdvancedAssociation);
  } // deleteAssociation
   
  public long getIteratorForAllOutgoingAssociationEnds(long rClass)
  {
    return _impl.getIteratorForAllOutgoingAssociationEnds(rClass);
  } // getIteratorForAllOutgoingAssociationEnds
   
  public long getIteratorForDirectOutgoingAssociationEnds(long rClass)
  {
    return _impl.getIteratorForDirectOutgoingAssociationEnds(rClass);
  } // getIteratorForDirectOutgoingAssociationEnds
   
  public long getIteratorForAllIngoingAssociationEnds(long rClass)
  {
    return _impl.getIteratorForAllIngoingAssociationEnds(rClass);
  } // getIteratorForAllIngoingAssociationEnds
   
  public long getIteratorForDirectIngoingAssociationEnds(long rClass)
  {
    return _impl.getIteratorForDirectIngoingAssociationEnds(rClass);
  } // getIteratorForDirectIngoingAssociationEnds
   
  public long getInverseAssociationEnd(long rAssociationEnd)
  {
    return _impl.getInverseAssociationEnd(rAssociationEnd);
  } // getInverseAssociationEnd
   
  public long getSourceClass(long rTargetAssociationEnd)
  {
    return _impl.getSourceClass(rTargetAssociationEnd);
  } // getSourceClass
   
  public long getTargetClass(long rTargetAssociationEnd)
  {
    return _impl.getTargetClass(rTargetAssociationEnd);
  } // getTargetClass
   
  public java.lang.String getRoleName(long rAssociationEnd)
  {
    return _impl.getRoleName(rAssociationEnd);
  } // getRoleName
   
  public boolean isComposition(long rTargetAssociationEnd)
  {
    return _impl.isComposition(rTargetAssociationEnd);
  } // isComposition
   
  public boolean isAdvancedAssociation(long rAdvancedAssociation)
  {
    return _impl.isAdvancedAssociation(rAdvancedAssociation);
  } // isAdvancedAssociation
   
  public boolean isAssociationEnd(long rAssociationEnd)
  {
    return _impl.isAssociationEnd(rAssociationEnd);
  } // isAssociationEnd
   
  public boolean createLink(long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return _impl.createLink(rSourceObject, rTargetObject, rAssociationEnd);
  } // createLink
   
  public boolean createOrderedLink(long rSourceObject, long rTargetObject, long rAssociationEnd, int targetPosition)
  {
    // targetPosition is passed as a plain int without any range check, so negative or too-large
    // positions are handled, or rejected, by the delegate.
    return _impl.createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, targetPosition);
  } // createOrderedLink
   
  public boolean deleteLink(long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return _impl.deleteLink(rSourceObject, rTargetObject, rAssociationEnd);
  } // deleteLink
   
  public boolean linkExists(long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    return _impl.linkExists(rSourceObject, rTargetObject, rAssociationEnd);
  } // linkExists
   
  public long getIteratorForLinkedObjects(long rObject, long rAssociationEnd)
  {
    return _impl.getIteratorForLinkedObjects(rObject, rAssociationEnd);
  } // getIteratorForLinkedObjects
   
  public int getLinkedObjectPosition(long rSourceObject, long rTargetObject, long rAssociationEnd)
  {
    // The position comes back as an int straight from the delegate; the tie adds no sentinel for a
    // missing link.
    return _impl.getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd);
  } // getLinkedObjectPosition
   
  public long resolveIteratorFirst(long iterator)
  {
    // The tie holds no cursor for the iterator methods below; any position advanced by
    // resolveIteratorFirst and resolveIteratorNext can only be kept by the delegate.
    return _impl.resolveIteratorFirst(iterator);
  } // resolveIteratorFirst
   
  public long resolveIteratorNext(long iterator)
  {
    return _impl.resolveIteratorNext(iterator);
  } // resolveIteratorNext
   
  public int getIteratorLength(long iterator)
  {
    return _impl.getIteratorLength(iterator);
  } // getIteratorLength
   
  public long resolveIterator(long iterator, int position)
  {
    // position is forwarded without checking it against getIteratorLength, so out-of-range
    // requests are answered by the delegate.
    return _impl.resolveIterator(iterator, position);
  } // resolveIterator
   
  public void freeIterator(long iterator)
  {
    // Returns nothing, so a failure to free can surface only as an exception thrown by the
    // delegate.
    _impl.freeIterator(iterator);
  } // freeIterator
   
  public void freeReference(long rReference)
  {
    _impl.freeReference(rReference);
  } // freeReference
   
  public java.lang.String serializeReference(long rReference)
  {
    // The string form is produced and later parsed by the delegate through deserializeReference;
    // the tie never inspects it.
    return _impl.serializeReference(rReference);
  } // serializeReference
   
  public long deserializeReference(java.lang.String serializedReference)
  {
    return _impl.deserializeReference(serializedReference);
  } // deserializeReference
   
  public long getIteratorForLinguisticClasses()
  {
    return _impl.getIteratorForLinguisticClasses();
  } // getIteratorForLinguisticClasses
   
  public long getIteratorForDirectLinguisticInstances(long rClass)
  {
    return _impl.getIteratorForDirectLinguisticInstances(rClass);
  } // getIteratorForDirectLinguisticInstances
   
  public long getIteratorForAllLinguisticInstances(long rClass)
  {
    return _impl.getIteratorForAllLinguisticInstances(rClass);
  } // getIteratorForAllLinguisticInstances
   
  public long getLinguisticClassFor(long rObject)
  {
    return _impl.getLinguisticClassFor(rObject);
  } // getLinguisticClassFor
   
  public boolean isLinguistic(long rReference)
  {
    return _impl.isLinguistic(rReference);
  } // isLinguistic
   
  public java.lang.String callSpecificOperation(java.lang.String operationName, java.lang.String arguments)
  {
    // Both the operation name and its arguments are opaque strings forwarded together; the tie
    // neither parses nor validates them, so any encoding of the arguments is defined by the
    // delegate.
    return _impl.callSpecificOperation(operationName, arguments);
  } // callSpecificOperation
   
  // Data
  private RAAPIOperations _impl;
  /**
   * Null means no POA was supplied; only the two-argument constructor assigns this field, and
   * nothing changes it afterwards.
   */
  private org.omg.PortableServer.POA _poa;

} // class RAAPIPOATie
