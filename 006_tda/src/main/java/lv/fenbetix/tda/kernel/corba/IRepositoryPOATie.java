package lv.fenbetix.tda.kernel.corba;

import org.omg.PortableServer.POA;

/**
 * Tie servant for the combined interface: every operation, management and RAAPI alike, is
 * forwarded unchanged to one delegate.
 */
public class IRepositoryPOATie extends IRepositoryPOA {
    private IRepositoryOperations _impl;
    private POA _poa;

    /**
     * Without a POA argument, _default_POA falls back to the inherited default.
     */
    public IRepositoryPOATie(IRepositoryOperations delegate) {
        this._impl = delegate;
    }

    public IRepositoryPOATie(IRepositoryOperations delegate, POA poa) {
        this._impl = delegate;
        this._poa = poa;
    }

    public IRepositoryOperations _delegate() {
        return this._impl;
    }

    /**
     * Swapping the delegate redirects every call made after it on the same object reference.
     */
    public void _delegate(IRepositoryOperations delegate) {
        this._impl = delegate;
    }

    @Override
    public POA _default_POA() {
        // A POA given to the constructor takes precedence over the inherited default.
        if (_poa != null) {
            return _poa;
        } else {
            return super._default_POA();
        }
    }

    @Override
    public boolean exists(String aLocation) {
        // No null check: a tie built with a null delegate fails on the first forwarded call.
        return _impl.exists(aLocation);
    } // exists

    @Override
    public boolean open(String aLocation) {
        return _impl.open(aLocation);
    } // open

    /**
     * close the repository
     */
    @Override
    public void close() {
        // After close, whether further reference operations still work depends on the delegate.
        _impl.close();
    } // close

    /**
     * Start changing the repository
     */
    @Override
    public boolean startSave() {
        // startSave, finishSave and cancelSave are forwarded independently; this class does not
        // enforce any order among them.
        return _impl.startSave();
    } // startSave

    /**
     * Finish changing the repository
     */
    @Override
    public boolean finishSave() {
        return _impl.finishSave();
    } // finishSave

    /**
     * Cancel changing the repository
     */
    @Override
    public boolean cancelSave() {
        return _impl.cancelSave();
    } // cancelSave

    @Override
    public boolean drop(String aLocation) {
        return _impl.drop(aLocation);
    } // drop

    /**
     * finds primitive data type by name and return its reference;
     * returns 0 if such name is not found
     * @param aName primitive data type name
     */
    @Override
    public long findPrimitiveDataType(String aName) {
        // References are plain longs; 0 means not found, per the interface contract.
        return _impl.findPrimitiveDataType(aName);
    } // findPrimitiveDataType

    /**
     * returns primitive data type name by its reference;
     * returns NULL if reference is not a primitive data type
     */
    @Override
    public String getPrimitiveDataTypeName(long rDataType) {
        return _impl.getPrimitiveDataTypeName(rDataType);
    } // getPrimitiveDataTypeName

    /**
     * returns true if this reference refers to a primitive data type
     */
    @Override
    public boolean isPrimitiveDataType(long r) {
        return _impl.isPrimitiveDataType(r);
    } // isPrimitiveDataType

    /**
     * if class with this name does not exist,
     * creates a new class and returns its reference;
     * returns 0 if reference is not a true class name
     * @param aName class name
     */
    @Override
    public long createClass(String aName) {
        // Per the contract, an existing class name does not create a new class.
        return _impl.createClass(aName);
    } // createClass

    /**
     * finds class by name;
     * if class with this name does not exists, returns 0
     * @param aName class name
     */
    @Override
    public long findClass(String aName) {
        return _impl.findClass(aName);
    } // findClass

    /**
     * returns class' name;
     * returns NULL if reference is not a valid class
     */
    @Override
    public String getClassName(long rClass) {
        return _impl.getClassName(rClass);
    } // getClassName

    /**
     * deletes a class with all its links, objects and attributes;
     * returns TRUE on success
     */
    @Override
    public boolean deleteClass(long rClass) {
        // Per the contract this also deletes the class's objects, links and attributes, so
        // references to them should not be used afterwards.
        return _impl.deleteClass(rClass);
    } // deleteClass

    /**
     * returns iterator for all classes in the repository;
     * returns NULL if no classes found
     */
    @Override
    public long getIteratorForClasses() {
        // Iterators are references too; once they are no longer needed they are released with
        // freeIterator.
        return _impl.getIteratorForClasses();
    } // getIteratorForClasses

    /**
     * creates a generalization between two classes;
     * returns TRUE on success
     * @param rSubClass reference for sub-class;
     * @param rSuperClass reference for super-class.
     * First argument is class reference and second argument is super-class.
     */
    @Override
    public boolean createGeneralization(long rSubClass, long rSuperClass) {
        // Argument order matters: the sub-class comes first and the super-class second.
        return _impl.createGeneralization(rSubClass, rSuperClass);
    } // createGeneralization

    /**
     * deletes a generalization between two classes;
     * returns TRUE on success
     */
    @Override
    public boolean deleteGeneralization(long rSubClass, long rSuperClass) {
        return _impl.deleteGeneralization(rSubClass, rSuperClass);
    } // deleteGeneralization

    /**
     * returns iterator for all direct super-classes for a class;
     * returns NULL if no super-classes found
     */
    @Override
    public long getIteratorForDirectSuperClasses(long rSubClass) {
        return _impl.getIteratorForDirectSuperClasses(rSubClass);
    } // getIteratorForDirectSuperClasses

    /**
     * returns iterator for direct sub-classes for a class;
     * returns NULL if no sub-classes found
     */
    @Override
    public long getIteratorForDirectSubClasses(long rSuperClass) {
        return _impl.getIteratorForDirectSubClasses(rSuperClass);
    } // getIteratorForDirectSubClasses

    /**
     * returns true if this reference refers to a class
     */
    @Override
    public boolean isClass(long r) {
        return _impl.isClass(r);
    } // isClass

    /**
     * returns true if subClass is direct sub-class of superClass
     */
    @Override
    public boolean isDirectSubClass(long rSubClass, long rSuperClass) {
        return _impl.isDirectSubClass(rSubClass, rSuperClass);
    } // isDirectSubClass

    /**
     * returns true if rDirectlyOrIndirectlyDerivedClass is directly or indirectly derived from superClass
     */
    @Override
    public boolean isDerivedClass(long rDirectlyOrIndirectlyDerivedClass, long rSuperClass) {
        // Differs from isDirectSubClass by also accepting indirect ancestors.
        return _impl.isDerivedClass(rDirectlyOrIndirectlyDerivedClass, rSuperClass);
    } // isDerivedClass

    /**
     * creates a new object and adds it to class;
     * returns NULL on error
     */
    @Override
    public long createObject(long rClass) {
        // "NULL" in the contract for this long result means 0.
        return _impl.createObject(rClass);
    } // createObject

    /**
     * deletes the object;
     * returns TRUE on success
     */
    @Override
    public boolean deleteObject(long rObject) {
        return _impl.deleteObject(rObject);
    } // deleteObject

    /**
     * adds the object to class;
     * returns TRUE on success
     */
    @Override
    public boolean includeObjectInClass(long rObject, long rClass) {
        return _impl.includeObjectInClass(rObject, rClass);
    } // includeObjectInClass

    /**
     * removes the object from class;
     * returns TRUE on success
     */
    @Override
    public boolean excludeObjectFromClass(long rObject, long rClass) {
        return _impl.excludeObjectFromClass(rObject, rClass);
    } // excludeObjectFromClass

    /**
     * moves an object to another class;
     * returns TRUE on success
     */
    @Override
    public boolean moveObject(long rObject, long rToClass) {
        return _impl.moveObject(rObject, rToClass);
    } // moveObject

    /**
     * returns iterator for all class objects,
     * including objects from sub-classes and advanced link instances;
     * returns NULL on error
     */
    @Override
    public long getIteratorForAllClassObjects(long rClassOrAdvancedAssociation) {
        // Includes objects of sub-classes and advanced link instances, unlike
        // getIteratorForDirectClassObjects.
        return _impl.getIteratorForAllClassObjects(rClassOrAdvancedAssociation);
    } // getIteratorForAllClassObjects

    /**
     * returns iterator for direct class objects;
     * unlike above function, this does not return objects from sub-classes
     * and advanced link instances;
     * returns NULL on error
     */
    @Override
    public long getIteratorForDirectClassObjects(long rClassOrAdvancedAssociation) {
        return _impl.getIteratorForDirectClassObjects(rClassOrAdvancedAssociation);
    } // getIteratorForDirectClassObjects

    /**
     * returns iterator for direct object classes;
     * returns NULL on error
     */
    @Override
    public long getIteratorForDirectObjectClasses(long rObjectOrAdvancedLink) {
        return _impl.getIteratorForDirectObjectClasses(rObjectOrAdvancedLink);
    } // getIteratorForDirectObjectClasses

    /**
     * returns TRUE if object has class
     */
    @Override
    public boolean isTypeOf(long rObject, long rClass) {
        // isTypeOf accepts only the exact class; isKindOf also accepts sub-classes.
        return _impl.isTypeOf(rObject, rClass);
    } // isTypeOf

    /**
     * returns TRUE if object has class or sub-class
     */
    @Override
    public boolean isKindOf(long rObject, long rClass) {
        return _impl.isKindOf(rObject, rClass);
    } // isKindOf

    @Override
    public long createAttribute(long rClass, String aName, long rType) {
        // Forwarded unchanged; the result is a reference to the new attribute, in line with the
        // other create operations.
        return _impl.createAttribute(rClass, aName, rType);
    } // createAttribute

    @Override
    public long findAttribute(long rClass, String aName) {
        return _impl.findAttribute(rClass, aName);
    } // findAttribute

    @Override
    public boolean deleteAttribute(long rAttribute) {
        return _impl.deleteAttribute(rAttribute);
    } // deleteAttribute

    @Override
    public long getIteratorForAllAttributes(long rClass) {
        return _impl.getIteratorForAllAttributes(rClass);
    } // getIteratorForAllAttributes

    @Override
    public long getIteratorForDirectAttributes(long rClass) {
        return _impl.getIteratorForDirectAttributes(rClass);
    } // getIteratorForDirectAttributes

    @Override
    public String getAttributeName(long rAttribute) {
        return _impl.getAttributeName(rAttribute);
    } // getAttributeName

    @Override
    public long getAttributeDomain(long rAttribute) {
        return _impl.getAttributeDomain(rAttribute);
    } // getAttributeDomain

    @Override
    public long getAttributeType(long rAttribute) {
        return _impl.getAttributeType(rAttribute);
    } // getAttributeType

    @Override
    public boolean isAttribute(long r) {
        return _impl.isAttribute(r);
    } // isAttribute

    @Override
    public boolean setAttributeValue(long rObject, long rAttribute, String aValue) {
        // Attribute values travel as strings whatever the attribute type is.
        return _impl.setAttributeValue(rObject, rAttribute, aValue);
    } // setAttributeValue

    @Override
    public String getAttributeValue(long rObject, long rAttribute) {
        return _impl.getAttributeValue(rObject, rAttribute);
    } // getAttributeValue

    @Override
    public boolean deleteAttributeValue(long rObject, long rAttribute) {
        return _impl.deleteAttributeValue(rObject, rAttribute);
    } // deleteAttributeValue

    @Override
    public long getIteratorForObjectsByAttributeValue(long rAttribute, String aValue) {
        return _impl.getIteratorForObjectsByAttributeValue(rAttribute, aValue);
    } // getIteratorForObjectsByAttributeValue

    /**
     * creates an association between two classes
     * @param rSourceClass reference for source class;
     * @param rTargetClass reference for target class;
     * @param aSourceVPRName verb-phrase role name for source class;
     * @param aTargetVPRName verb-phrase role name for target class;
     * @param isComposition if TRUE then target association end is composition.
     */
    @Override
    public long createAssociation(long rSourceClass, long rTargetClass, String aSourceVPRName, String aTargetVPRName, boolean isComposition) {
        // isComposition refers to the target end of the association.
        return _impl.createAssociation(rSourceClass, rTargetClass, aSourceVPRName, aTargetVPRName, isComposition);
    } // createAssociation

    /**
     * creates a directed association between two classes;
     * TCL is used for single target role name (same as with attributes)
     * @param rSourceClass reference for source class;
     * @param rTargetClass reference for target class;
     * @param aTargetTCLRName common class language role name for target class;
     * @param isComposition if TRUE then target association end is composition.
     */
    @Override
    public long createDirectedAssociation(long rSourceClass, long rTargetClass, String aTargetTCLRName, boolean isComposition) {
        // A directed association has only a target role name.
        return _impl.createDirectedAssociation(rSourceClass, rTargetClass, aTargetTCLRName, isComposition);
    } // createDirectedAssociation

    /**
     * creates an advanced association with given name;
     * returns 0 on error
     * @param aName association name
     */
    @Override
    public long createAdvancedAssociation(String aName, boolean nAry, boolean associationClass) {
        return _impl.createAdvancedAssociation(aName, nAry, associationClass);
    } // createAdvancedAssociation

    /**
     * finds association end by source class reference and target role name;
     * returns 0 on error
     */
    @Override
    public long findAssociationEnd(long rSourceClass, String aTargetRoleName) {
        // The role name looked up is the target role name, not the source one.
        return _impl.findAssociationEnd(rSourceClass, aTargetRoleName);
    } // findAssociationEnd

    /**
     * delete association;
     * returns TRUE on success
     */
    @Override
    public boolean deleteAssociation(long rAssociationEndOrAdvancedAssociation) {
        return _impl.deleteAssociation(rAssociationEndOrAdvancedAssociation);
    } // deleteAssociation

    /**
     * returns iterator for all association ends originating from given class,
     * including association ends inherited from super-classes
     */
    @Override
    public long getIteratorForAllOutgoingAssociationEnds(long rClass) {
        return _impl.getIteratorForAllOutgoingAssociationEnds(rClass);
    } // getIteratorForAllOutgoingAssociationEnds

    /**
     * returns iterator for all direct association ends originating from given class
     */
    @Override
    public long getIteratorForDirectOutgoingAssociationEnds(long rClass) {
        return _impl.getIteratorForDirectOutgoingAssociationEnds(rClass);
    } // getIteratorForDirectOutgoingAssociationEnds

    /**
     * returns iterator for all association ends pointing to given class,
     * including association ends inherited from super-classes
     */
    @Override
    public long getIteratorForAllIngoingAssociationEnds(long rClass) {
        return _impl.getIteratorForAllIngoingAssociationEnds(rClass);
    } // getIteratorForAllIngoingAssociationEnds

    /**
     * returns iterator for all direct association ends pointing to given class
     */
    @Override
    public long getIteratorForDirectIngoingAssociationEnds(long rClass) {
        return _impl.getIteratorForDirectIngoingAssociationEnds(rClass);
    } // getIteratorForDirectIngoingAssociationEnds

    /**
     * returns inverse association end;
     * return 0 on error or if association end does not have inverse
     */
    @Override
    public long getInverseAssociationEnd(long rAssociationEnd) {
        // Returns 0 when the end has no inverse, as for directed associations.
        return _impl.getInverseAssociationEnd(rAssociationEnd);
    } // getInverseAssociationEnd

    /**
     * returns source class;
     * return NULL on error
     */
    @Override
    public long getSourceClass(long rTargetAssociationEnd) {
        return _impl.getSourceClass(rTargetAssociationEnd);
    } // getSourceClass

    /**
     * returns target class;
     * return NULL on error
     */
    @Override
    public long getTargetClass(long rTargetAssociationEnd) {
        return _impl.getTargetClass(rTargetAssociationEnd);
    } // getTargetClass

    /**
     * returns target verb-phrase role name;
     * return NULL on error or if direct association without target role name was created
     */
    @Override
    public String getRoleName(long rTargetAssociationEnd) {
        return _impl.getRoleName(rTargetAssociationEnd);
    } // getRoleName

    /**
     * returns TRUE if association end is composition
     */
    @Override
    public boolean isComposition(long rTargetAssociationEnd) {
        return _impl.isComposition(rTargetAssociationEnd);
    } // isComposition

    /**
     * returns TRUE if this reference refers to an advanced association,
     * and FALSE on error or if this reference refers to a binary association
     */
    @Override
    public boolean isAdvancedAssociation(long r) {
        return _impl.isAdvancedAssociation(r);
    } // isAdvancedAssociation

    /**
     * returns TRUE if this reference refers to an association end
     */
    @Override
    public boolean isAssociationEnd(long r) {
        return _impl.isAssociationEnd(r);
    } // isAssociationEnd

    /**
     * creates a link between two objects and returns TRUE on success
     * @param rSourceObject reference for a source object;
     * @param rTargetObject reference for a target object;
     * @param rAssociationEnd reference for a target association end.
     */
    @Override
    public boolean createLink(long rSourceObject, long rTargetObject, long rAssociationEnd) {
        // rAssociationEnd is the target end, seen from the source object.
        return _impl.createLink(rSourceObject, rTargetObject, rAssociationEnd);
    } // createLink

    @Override
    public boolean createOrderedLink(long rSourceObject, long rTargetObject, long rAssociationEnd, int aPosition) {
        // Forwarded unchanged; the meaning and range of aPosition come from the delegate.
        return _impl.createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, aPosition);
    } // createOrderedLink

    @Override
    public boolean deleteLink(long rSourceObject, long rTargetObject, long rAssociationEnd) {
        return _impl.deleteLink(rSourceObject, rTargetObject, rAssociationEnd);
    } // deleteLink

    @Override
    public boolean linkExists(long rSourceObject, long rTargetObject, long rAssociationEnd) {
        return _impl.linkExists(rSourceObject, rTargetObject, rAssociationEnd);
    } // linkExists

    /**
     * Returns iterator for objects linked to the given object by the association end
     */
    @Override
    public long getIteratorForLinkedObjects(long rObject, long rAssociationEnd) {
        // The returned iterator must be released with freeIterator.
        return _impl.getIteratorForLinkedObjects(rObject, rAssociationEnd);
    } // getIteratorForLinkedObjects

    /**
     * Returns position of a linked object
     */
    @Override
    public int getLinkedObjectPosition(long rSourceObject, long rTargetObject, long rAssociationEnd) {
        return _impl.getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd);
    } // getLinkedObjectPosition

    /**
     * Resolve iterators
     * Fetch first element of iterator (it must be previously created with
     * any of above functions that return collections);
     * return NULL if iterator is empty
     */
    @Override
    public long resolveIteratorFirst(long rIteratorOfAnything) {
        // Iteration is stateful: call First before Next on the same iterator.
        return _impl.resolveIteratorFirst(rIteratorOfAnything);
    } // resolveIteratorFirst

    /**
     * Fetch next element of iterator;
     * returns NULL if current element is the last element
     */
    @Override
    public long resolveIteratorNext(long rIteratorOfAnything) {
        return _impl.resolveIteratorNext(rIteratorOfAnything);
    } // resolveIteratorNext

    /**
     * Get iterator length
     */
    @Override
    public int getIteratorLength(long rIteratorOfAnything) {
        return _impl.getIteratorLength(rIteratorOfAnything);
    } // getIteratorLength

    /**
     * Get iterator element by index;
     * returns NULL on error;
     * NOTE: the first iterator element has index 1.
     */
    @Override
    public long resolveIterator(long rIteratorOfAnything, int index) {
        // Indexing is 1-based, so the valid range is 1 to getIteratorLength.
        return _impl.resolveIterator(rIteratorOfAnything, index);
    } // resolveIterator

    /**
     * free and reference serialization
     */
    @Override
    public void freeIterator(long rIteratorOfAnything) {
        // The iterator reference must not be used after it is freed.
        _impl.freeIterator(rIteratorOfAnything);
    } // freeIterator

    @Override
    public void freeReference(long r) {
        _impl.freeReference(r);
    } // freeReference

    @Override
    public String serializeReference(long r) {
        // serializeReference and deserializeReference are meant to round-trip a reference through
        // a string.
        return _impl.serializeReference(r);
    } // serializeReference

    @Override
    public long deserializeReference(String s) {
        return _impl.deserializeReference(s);
    } // deserializeReference

    /**
     * returns TAL extended binary layer classes iterator
     */
    @Override
    public long getIteratorForLinguisticClasses() {
        return _impl.getIteratorForLinguisticClasses();
    } // getIteratorForLinguisticClasses

    /**
     * returns direct TAL extended binary layer linguistic instances iterator for given linguistic class
     */
    @Override
    public long getIteratorForDirectLinguisticInstances(long rClass) {
        return _impl.getIteratorForDirectLinguisticInstances(rClass);
    } // getIteratorForDirectLinguisticInstances

    /**
     * returns all TAL extended binary layer linguistic instances iterator for given linguistic class
     */
    @Override
    public long getIteratorForAllLinguisticInstances(long rClass) {
        return _impl.getIteratorForAllLinguisticInstances(rClass);
    } // getIteratorForAllLinguisticInstances

    /**
     * returns linguistic class for any linguistic reference (int, string, class, instance, element or type)
     */
    @Override
    public long getLinguisticClassFor(long rLinguisticReference) {
        return _impl.getLinguisticClassFor(rLinguisticReference);
    } // getLinguisticClassFor

    /**
     * returns TRUE if this reference refers to either a class or an instance of a linguistic layer (L0..L3)
     */
    @Override
    public boolean isLinguistic(long r) {
        return _impl.isLinguistic(r);
    } // isLinguistic

    /**
     * returns NULL if can not execute
     */
    @Override
    public String callSpecificOperation(String aName, String aParameters) {
        // A null result means the operation could not be executed, not an empty string.
        return _impl.callSpecificOperation(aName, aParameters);
    } // callSpecificOperation


} // class IRepositoryPOATie
